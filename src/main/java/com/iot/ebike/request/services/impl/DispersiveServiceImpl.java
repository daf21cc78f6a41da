package com.iot.ebike.request.services.impl;

import com.iot.ebike.app.AppProfile;
import com.iot.ebike.request.RequestCore;
import com.iot.ebike.request.model.BannerItem;
import com.iot.ebike.request.model.ConfigUrls;
import com.iot.ebike.request.model.FeedBack;
import com.iot.ebike.request.model.NoticeMsg;
import com.iot.ebike.request.model.Result;
import com.iot.ebike.request.param.ParamNotice;
import com.iot.ebike.request.param.Report;
import com.iot.ebike.request.services.DispersiveService;
import com.iot.ebike.request.services.RequestService;
import com.iot.ebike.util.TimeUtil;
import com.galtavia.blelocker.library.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Fetches app config, banners and notices, and sends feedback and reports. Config URLs are saved
 * to preferences as they arrive. Notices are paged by time: each request asks from the updateDate
 * of the last loaded message, appends the page to a shared list and ends paging once a page has
 * fewer than PER_REQ_SIZE items. refreshNoticeMsgs empties the list and restarts paging.
 */
public class DispersiveServiceImpl extends RequestService<DispersiveService.API> implements DispersiveService {
    /**
     * The page size the paging logic expects; a shorter page means the end has been reached.
     */
    private static final int PER_REQ_SIZE = 10;

    private List<NoticeMsg> noticeMsgs;
    private boolean hasMoreNoticeMsgs = true;

    public DispersiveServiceImpl(RequestCore core) {
        super(core);
    }

    @Override
    public Observable<ConfigUrls> getUrls() {
        return getService()
                .getUrls()
                .map(Result::getData)
                .doOnNext(urls -> AppProfile.pref().saveConfigUrls(urls));
    }

    @Override
    public Observable<List<BannerItem>> getBanners() {
        return getService()
                .getBanners()
                .map(Result::getData);
    }

    @Override
    public Observable<Boolean> feedback(String param) {
        FeedBack feedBack = new FeedBack();
        feedBack.setOpinion(param);
        // Feedback is always sent with type 1.
        feedBack.setType(1);
        return getService()
                .feedback(feedBack)
                .map(rb -> true);
    }

    @Override
    public Observable<Boolean> report(Report report) {
        return getService()
                .report(report)
                .map(rb -> true);
    }

    @Override
    public Observable<Integer> requestMoreNoticeMsgs() {
        if (!hasMoreNoticeMsgs()) {
            // Once the end has been reached no request is made and 0 is reported, so callers can
            // treat 0 as "nothing new".
            return Observable.just(0);
        }
        // Page from the last loaded message, or from now when nothing is loaded yet
        NoticeMsg last = ListUtils.getLast(getNoticeMsgs());
        String time = last != null ? last.getUpdateDate() : TimeUtil.currentServerTime();
        return getService()
                .requestNoticeMsgs(new ParamNotice(time))
                .map(Result::getData)
                .doOnNext(this::updateNoticeMsgs)
                .map(ListUtils::size);
    }

    @Override
    public Observable<Integer> refreshNoticeMsgs() {
        // The first page again: on its arrival it replaces the loaded messages and paging restarts.
        return getService()
                .requestNoticeMsgs(new ParamNotice(TimeUtil.currentServerTime()))
                .map(Result::getData)
                .doOnNext(noticeMsgs -> {
                    // The list is cleared only when the response arrives, so the old messages stay
                    // visible while the request is in flight.
                    getNoticeMsgs().clear();
                    hasMoreNoticeMsgs = true;
                })
                .doOnNext(this::updateNoticeMsgs)
                .map(ListUtils::size);
    }

    private void updateNoticeMsgs(List<NoticeMsg> noticeMsgs) {
        if (noticeMsgs == null) {
            hasMoreNoticeMsgs = false;
            return;
        }

        // For example, a page of 7 sets hasMoreNoticeMsgs to false but its 7 messages are still
        // appended; a null page adds nothing.
        if (noticeMsgs.size() < PER_REQ_SIZE) {
            hasMoreNoticeMsgs = false;
        }
        getNoticeMsgs().addAll(noticeMsgs);
    }

    @Override
    public List<NoticeMsg> getNoticeMsgs() {
        // Created lazily so callers and the paging code always share one non-null list.
        if (noticeMsgs == null) {
            this.noticeMsgs = new ArrayList<>();
        }
        return noticeMsgs;
    }

    @Override
    public boolean hasMoreNoticeMsgs() {
        return hasMoreNoticeMsgs;
    }
}
