/*
 * A titled list of goods entries in GoodsBean's shared item shape.
 */
package com.dorronor.mall.model;

import java.util.List;

public class YpGroupBuyBean {
    public String title;
    public List<GoodsBean.ItemsBean> items;
}
