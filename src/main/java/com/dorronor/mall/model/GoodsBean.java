package com.dorronor.mall.model;

import java.util.List;

/**
 * A goods list reply: the goods items plus the category entries in cate_items.
 */
public class GoodsBean {
    public List<ItemsBean> items;
    public List<MallCateBean.ItemsBean> cate_items;

    /** One goods entry of any goods list (rush buy, group buy, bargain, recommend, shop goods). */
    public static class ItemsBean {
        public String product_id;
        public String shop_id;
        public String title;
        public String photo;
        public String price;
        public String oldprice;
        public String sales;
        public String link;
    }
}
