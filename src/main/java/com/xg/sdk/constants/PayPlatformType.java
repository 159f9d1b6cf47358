/*
 * Four payment platform kinds; their declaration order fixes each ordinal().
 */
package com.xg.sdk.constants;

public enum PayPlatformType {
	
	ALIPAY, WEIXIN, UNION, XCOIN
}
