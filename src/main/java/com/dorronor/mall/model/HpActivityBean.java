/*
 * Home activity module fields; the JSON key "default" maps to defaultX, and title has the same
 * banner-and-link shape as the content entries.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class HpActivityBean {
    @SerializedName("default")
    public String defaultX;
    public String background_color;
    public ContentBean title;
    public List<ContentBean> content;

    public static class ContentBean {
        public String banner;
        public String advlink;
    }
}
