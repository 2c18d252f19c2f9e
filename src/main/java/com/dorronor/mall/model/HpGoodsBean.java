/*
 * Goods module keys "default" and "new", renamed because both are Java keywords.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

public class HpGoodsBean {
    @SerializedName("default")
    public String defaultX;
    @SerializedName("new")
    public HpItemsModuleBean.NewBean newX;
}
