/*
 * Goods categories by id and title, as listed in goods and shop detail replies.
 */
package com.dorronor.mall.model;

import java.util.List;

public class MallCateBean {
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String cate_id;
        public String title;
    }
}
