/*
 * Plain holder of a product_id and its true_type, both kept as strings.
 */
package com.dorronor.mall.web.pojo;

public class GoodsInfoBean {
    public String true_type;
    public String product_id;
}
