/*
 * Holds the result of a successful recharge payment: order code, recharge number, card number,
 * amount, channel name and status, all as strings. It is a plain holder with setters and getters
 * and no parsing, so whatever creates it must fill each field.
 */
package com.android.cheyooh.Models.oilcard;

/**
 * @desc:充呗付款成功
 * @enclosing_type:ChongBeiPaySuccessModel
 */
public class ChongBeiPaySuccessModel {
    /**
     * Fields are declared next to their accessors rather than at the top. Each one stays null
     * until its setter runs.
     */
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    private String orderCode;//订单id
    public String getOrderCode() {
        return orderCode;
    }
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    private String phone;//充值号
    public String getOilcard() {
        return oilcard;
    }

    public void setOilcard(String oilcard) {
        this.oilcard = oilcard;
    }

    private String oilcard;//卡号
    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    private String pid; //金额

    public String getChannername() {
        return channername;
    }

    public void setChannername(String channername) {
        this.channername = channername;
    }

    private String channername; //超级话费渠道

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String status;//状态
}
