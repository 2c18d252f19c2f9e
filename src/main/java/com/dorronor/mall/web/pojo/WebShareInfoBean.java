/*
 * Holds a share's image URL, title, description and link, all as strings.
 */
package com.dorronor.mall.web.pojo;

public class WebShareInfoBean {
    public String imgUrl;
    public String title;
    public String desc;
    public String link;
}
