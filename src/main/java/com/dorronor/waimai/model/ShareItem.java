package com.dorronor.waimai.model;

/** What a share offers: an image (a URL, or a drawable when there is none), title, description and link. */
public class ShareItem {
    private String logo;
    /**
     * Drawable resource for the image when logo is absent. It stays 0 until set.
     */
    private int REImageRocs;
    private String title;
    private String description;
    private String url;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getREImageRocs() {
        return REImageRocs;
    }

    public void setREImageRocs(int REImageRocs) {
        this.REImageRocs = REImageRocs;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * May be null. ShareDialog leaves out a null or empty title, description or url.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
