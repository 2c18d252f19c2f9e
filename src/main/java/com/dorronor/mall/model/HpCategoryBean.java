/*
 * Home category module; MallCateVpAdapter pages its content list into grids, and the JSON key
 * "default" maps to defaultX.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class HpCategoryBean {
    @SerializedName("default")
    public String defaultX;
    public List<ContentBean> content;

    public static class ContentBean {
        public String title;
        public String photo;
        public String link;
    }
}
