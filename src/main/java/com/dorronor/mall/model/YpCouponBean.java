/*
 * A shop's titled coupon list; YpCouponsAdapter puts amount and limit_amount, both text, into
 * string formats.
 */
package com.dorronor.mall.model;

import java.util.List;

public class YpCouponBean {
    public String title;
    public String shop_id;
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String title;
        public String amount;
        public String limit_amount;
    }
}
