/*
 * Shops of a home page list; each entry has id, title, logo, score, orders, juli_label, pei_time
 * and the youhui strings.
 */
package com.dorronor.waimai.model;

import java.util.List;

public class HomeShopItems {
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String shop_id;
        public String title;
        public String logo;
        public String score;
        public String orders;
        public String juli_label;
        public String pei_time;
        public List<String> youhui;
    }
}
