/*
 * Home banner module: a list of banner images, each with its link.
 */
package com.dorronor.mall.model;

import java.util.List;

public class HpBannerBean {
    public String adminClass;
    public List<ContentBean> content;

    public static class ContentBean {
        public String banner;
        public String advlink;
    }
}
