package com.galtavia.blelocker.library.search.response;

import com.galtavia.blelocker.library.search.SearchResult;

/**
 * Each device is reported once per search. A search that cannot start ends with onSearchStopped;
 * a running one ends with onSearchCanceled on stopSearch or a new search.
 */
public interface SearchResponse {

    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    void onSearchStopped();

    void onSearchCanceled();
}
