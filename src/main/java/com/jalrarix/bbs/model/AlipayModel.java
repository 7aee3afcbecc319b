/*
 * Has only getters: the fields are set without a constructor or setters, and each getter returns
 * its field unchanged.
 */
package com.jalrarix.bbs.model;

/** The Alipay order parameters the server signs for an order (payment.getPayInfo). */
public class AlipayModel {
    private String partner;
    private String seller;
    private String out_trade_no;
    private String notify_url;
    private String sign;

    public String getPartner() {
        return partner;
    }

    public String getSeller() {
        return seller;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getSign() {
        return sign;
    }
}
