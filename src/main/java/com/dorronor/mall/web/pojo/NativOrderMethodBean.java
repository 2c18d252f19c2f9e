/*
 * Pairs an order_function string with a ParamsBean of order fields. Every value is a String,
 * amounts, times, counts and status included, so callers parse numbers themselves.
 */
package com.dorronor.mall.web.pojo;

public class NativOrderMethodBean {
    public String order_function;
    public ParamsBean params;

    public static class ParamsBean {
        public String order_id;
        public String order_amount;
        public String order_create_time;
        public String order_end_time;
        public String order_status;
        public String from;
        public String log_id;
        public String product_id;
        public String stock_id;
        public String stock_name;
        public String number;
        public String solebuy;
        public String shop_title;
        public String pick_code;
        public String pick_end_time;
    }
}
