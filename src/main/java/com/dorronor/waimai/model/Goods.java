/*
 * Holds one goods entry as parsed from the market reply. In ShopActivity, a Goods with only
 * cateNodeInfo set also serves as the header row of its category's group.
 */
package com.dorronor.waimai.model;

import java.util.List;

public class Goods {
    public String product_id;
    public String shop_id;
    public String cate_id;
    public String name;
    public String intro;
    public String price;
    public String sales;
    private String unit;
    public String is_discount;
    public int sale_sku;
    public ProductsEntity productsEntity;
    /**
     * Set only on a category's header row; on ordinary rows it is null, and the scroll listener
     * falls back to cate_id.
     */
    public CateNodeInfo cateNodeInfo;

    public String getProductId() {
        return product_id;
    }

    public String getUnit() {
        return unit;
    }

    public static class ProductsEntity {
        public String title;
        public String photo;
        public String price;
        public String oldprice;
        public String sales;
        public String unit;
        public String good;
        public String is_discount;
        public String disclabel;
        public String quotalabel;
        public int sale_sku;
        public List<Object> specs;
        public List<String> specification;
    }
}
