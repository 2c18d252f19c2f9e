package com.dorronor.waimai.model;

import java.util.ArrayList;

/** A category header of a shop's goods list, with the goods of the category and their sort state. */
public class CateNodeInfo {
    public String cate_id;
    public String parent_id;
    public String title;
    public int currentSortType;
    /**
     * The category's goods in the order of the reply, filled by ShopActivity.show().
     */
    public ArrayList<Goods> copyData = new ArrayList<>();
}
