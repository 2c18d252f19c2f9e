/*
 * Shop module settings, from and youhui, both held as text.
 */
package com.dorronor.mall.model;

public class HpShopBean {
    public String from;
    public String youhui;
}
