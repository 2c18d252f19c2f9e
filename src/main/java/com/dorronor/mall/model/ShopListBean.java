/*
 * A list of shops, each with id, title, logo, address and views as text.
 */
package com.dorronor.mall.model;

import java.util.List;

public class ShopListBean {
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String shop_id;
        public String title;
        public String logo;
        public String addr;
        public String views;
    }
}
