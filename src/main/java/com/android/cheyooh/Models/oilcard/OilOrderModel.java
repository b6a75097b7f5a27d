/*
 * Holds one oil card order record: short and full order ids, total sum, account time and status,
 * money, package type, total and current term, company name, card type, card number, phone and
 * holder name. All of them are strings. It has one getter and setter per field and no parsing. It
 * is Serializable, so a whole order can be written with Java serialization.
 */
package com.android.cheyooh.Models.oilcard;

import java.io.Serializable;

public class OilOrderModel implements Serializable {
    /**
     * Field names use snake_case that matches their accessors; for example, short_order_id sits
     * behind getShort_order_id.
     */
    private String short_order_id;
    private String total_sum;
    private String account_time;
    private String account_status;
    private String money;
    private String package_type;
    private String order_id;
    /**
     * Term counts are text, so comparing cur_term with total_term needs numeric parsing first. As
     * strings, "10" sorts before "9".
     */
    private String total_term;
    private String cur_term;
    private String company_name;
    /**
     * getCard_type and setCard_type read and write this field, so it holds the card type under the
     * name type.
     */
    private String type;

    /**
     * Card number, phone and holder name are set only through their setters; nothing in the class
     * derives them.
     */
    private String card_no;
    private String phone;
    private String name;

    public String getShort_order_id() {
        return short_order_id;
    }

    public void setShort_order_id(String short_order_id) {
        this.short_order_id = short_order_id;
    }

    public String getTotal_sum() {
        return total_sum;
    }

    public void setTotal_sum(String total_sum) {
        this.total_sum = total_sum;
    }

    public String getAccount_time() {
        return account_time;
    }

    public void setAccount_time(String account_time) {
        this.account_time = account_time;
    }

    public String getAccount_status() {
        return account_status;
    }

    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPackage_type() {
        return package_type;
    }

    public void setPackage_type(String package_type) {
        this.package_type = package_type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTotal_term() {
        return total_term;
    }

    public void setTotal_term(String total_term) {
        this.total_term = total_term;
    }

    public String getCur_term() {
        return cur_term;
    }

    public void setCur_term(String cur_term) {
        this.cur_term = cur_term;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCard_type() {
        return type;
    }

    public void setCard_type(String card_type) {
        this.type = card_type;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
