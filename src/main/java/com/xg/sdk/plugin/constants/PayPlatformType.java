/*
 * Payment channels; PayOrder stores one by ordinal, so order matters.
 */
package com.xg.sdk.plugin.constants;

/**
 * DESC： 支付类型：支付宝支付、微信支付、微信H5支付、银联支付、X币
 */
public enum PayPlatformType {
    ALIPAY,
    WEIXIN,
    WEIXIN_H5,
    UNION,
    XCOIN;
}
