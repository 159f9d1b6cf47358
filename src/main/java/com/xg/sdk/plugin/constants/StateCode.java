/*
 * Holds shared integer status codes, grouped by nested class; PayStateCode values travel as the
 * "code" extra of the pay result broadcast sent by PurchaseHandler.
 */
package com.xg.sdk.plugin.constants;

/**
 * 描述: 各种状态码定义，主要放通用、全局的一些定义
 */
public class StateCode {

    /**
     * 支付结果状态码定义
     */
    public final class PayStateCode {
        public static final int PAY_SUCCESS = 0;
        public static final int PAY_FAILED = 1;
        public static final int PAY_CANCEL = 2;
        public static final int PAY_UNKNOWN = 3;
        public static final int PAY_UNOPEN = 4;
    }

}
