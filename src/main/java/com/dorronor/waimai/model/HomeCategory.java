/*
 * The home page's category list: each item has an id and a title.
 */
package com.dorronor.waimai.model;

import java.util.List;

public class HomeCategory {
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String cate_id;
        public String title;
    }
}
