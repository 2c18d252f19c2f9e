/*
 * The same-city recommendation module: a title part with style, photo and link, then the entries
 * that SameCityTuijianAdapter lists.
 */
package com.dorronor.waimai.model;

import java.util.List;

public class HomeSameCityInfoRecommend {
    public TitleBean title;
    public List<ItemsBean> items;

    public static class TitleBean {
        public String style;
        public String photo;
        public String link;
    }

    public static class ItemsBean {
        public String title;
        public String photo;
        public String link;
    }
}
