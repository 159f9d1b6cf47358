/*
 * Result of URNRule's payment check: the adult flag, plus the order to pay.
 */
package com.xg.sdk.listener;

import com.xg.sdk.data.PayOrder;

public interface IPayRuleResult {
    public void onResult(boolean isAdult, PayOrder order);
}
