/*
 * Holds a single string field, shop_id, with no other data or behaviour.
 */
package com.dorronor.mall.web.pojo;

public class ShopInfoBean {
    public String shop_id;
}
