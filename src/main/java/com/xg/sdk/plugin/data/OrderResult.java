/*
 * Carries a created order's result string together with the channel it belongs to; PurchaseHandler
 * receives one in message 110 and passes it to PayManager.callPayPlugin.
 */
package com.xg.sdk.plugin.data;

import com.xg.sdk.plugin.constants.PayPlatformType;

/**
 * DESC：  描述订单生成结果。
 */
public class OrderResult {
    
    /** 结果类型 */
    private PayPlatformType type;

    /** 结果 */
    private String result;
    
    /**
     * Leaves both fields null until the setters are called.
     */
    public OrderResult() {
        
    }
    
    public OrderResult(String result, PayPlatformType type) {
        this.result = result;
        this.type = type;
    }

    public String getResult() {
        return result;
    }
    
    public PayPlatformType getType() {
        return type;
    }
    
    public void setResult(String result) {
        this.result = result;
    }
    
    public void setType(PayPlatformType type) {
        this.type = type;
    }
}
