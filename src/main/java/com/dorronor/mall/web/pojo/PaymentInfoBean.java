/*
 * Holds an order_id, its amount and a rebackurl, all as strings.
 */
package com.dorronor.mall.web.pojo;

public class PaymentInfoBean {
    public String amount;
    public String order_id;
    public String rebackurl;
}
