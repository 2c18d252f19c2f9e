/*
 * Five public string fields describing one web payment.
 */
package com.dorronor.common.model;

public class WebPaymentJson {
    public String from;
    public String code;
    public String package_id;
    public String card_id;
    public String rebackurl;
}
