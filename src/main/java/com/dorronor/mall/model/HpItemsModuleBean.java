package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The shape shared by the rush-buy, group-buy, bargain and recommend modules of the home page. */
public class HpItemsModuleBean {
    public TitleBean title;
    /**
     * JSON "default" and "new" are Java keywords, so these fields carry an X suffix.
     */
    @SerializedName("default")
    public String defaultX;
    @SerializedName("new")
    public NewBean newX;
    public String button;
    /**
     * Uses the same goods entry as every other goods list.
     */
    public List<GoodsBean.ItemsBean> items;

    public static class TitleBean {
        public String style;
        public String photo;
    }

    public static class NewBean {
        public String style;
        public String color;
    }
}
