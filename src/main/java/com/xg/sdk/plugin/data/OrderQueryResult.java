/*
 * Plain holder filled through setters from an order query answer. Of its three values, only the
 * state can be read back.
 */
package com.xg.sdk.plugin.data;

/**
 * DESC：  订单查询结果，state 为 1 表示已支付。
 */
public class OrderQueryResult {

    private String orderId;

    private String transid;

    private int state;

    public int getState() {
        return state;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTransid(String transid) {
        this.transid = transid;
    }

    public void setState(int state) {
        this.state = state;
    }
}
