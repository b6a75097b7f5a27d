/*
 * Each action receives only the id of the order it applies to.
 */
package com.android.cheyooh.interfaces;

/**
 * Actions on an agency order.
 */
public interface IAgencyOrderDelegate {

    void cancelOrder(String orderId);

    void payOrder(String orderId);

    void applyRefund(String orderId);
}
