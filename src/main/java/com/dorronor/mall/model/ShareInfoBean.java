package com.dorronor.mall.model;

/** The share card of a shop, a bargain or a group buy: what the share sheet offers. */
public class ShareInfoBean {
    /**
     * Any field may be null; ActivityDetailDialog passes them on as they are.
     */
    public String title;
    public String desc;
    public String photo;
    public String link;
}
