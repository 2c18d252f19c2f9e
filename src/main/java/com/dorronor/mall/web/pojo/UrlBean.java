/*
 * Holds a single string field, url, with no other data or behaviour.
 */
package com.dorronor.mall.web.pojo;

public class UrlBean {
    public String url;
}
