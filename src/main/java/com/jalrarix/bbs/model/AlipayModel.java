package com.jalrarix.bbs.model;

/** The Alipay order parameters the server signs for an order (payment.getPayInfo). */
public class AlipayModel {
    private String partner;
    private String seller;
    private String out_trade_no;
    private String subject;
    private String body;
    private String total_fee;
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

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getSign() {
        return sign;
    }
}
