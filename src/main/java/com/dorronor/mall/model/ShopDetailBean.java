/*
 * Shop detail reply: id, title, logo, views and collects as text, and the shop's goods categories.
 */
package com.dorronor.mall.model;

import java.util.List;

public class ShopDetailBean {
    public DetailBean detail;

    public static class DetailBean {
        public String shop_id;
        public String title;
        public String logo;
        public String views;
        public String collects;
        public List<MallCateBean.ItemsBean> cates;
    }
}
