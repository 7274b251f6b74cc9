package com.talbelor.model;

/** One slider image, as the slider replies list them. */
public class BannerBean {
    private String bannerurl;

    public String getBannerurl() {
        return bannerurl;
    }

    public void setBannerurl(String bannerurl) {
        this.bannerurl = bannerurl;
    }
}
