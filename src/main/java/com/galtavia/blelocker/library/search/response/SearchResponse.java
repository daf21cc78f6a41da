package com.galtavia.blelocker.library.search.response;

import com.galtavia.blelocker.library.search.SearchResult;

/**
 * Each device is reported once per search. A search ends with onSearchStopped when its duration
 * is over, or onSearchCanceled on stopSearch.
 */
public interface SearchResponse {

    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    void onSearchStopped();

    void onSearchCanceled();
}
