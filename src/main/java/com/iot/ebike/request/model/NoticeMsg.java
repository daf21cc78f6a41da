/*
 * Read-only holder of a notice's title, noticeUrl and updateDate, with getters only.
 */
package com.iot.ebike.request.model;

public class NoticeMsg {

    private String title;
    private String noticeUrl;
    private String updateDate;// server time format

    public String getTitle() {
        return title;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getUpdateDate() {
        return updateDate;
    }
}
