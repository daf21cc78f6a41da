package com.iot.ebike.request.model;

public class BannerItem {
    String pic;
    String url;// the page the banner links to

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
