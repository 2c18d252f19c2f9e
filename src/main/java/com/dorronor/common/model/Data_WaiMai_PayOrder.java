package com.dorronor.common.model;

/** The pay order the backend makes for a payment code: what the payment is asked to settle. */
public class Data_WaiMai_PayOrder {
    public String order_id;
    /**
     * Passed to the payment client as text, unparsed.
     */
    public String amount;
}
