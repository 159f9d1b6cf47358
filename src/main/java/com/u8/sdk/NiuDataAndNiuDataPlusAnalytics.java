/*
 * Adapts the IAnalytics interface to the NiuDataAndNiuDataPlusSDK singleton. Only login, pay and
 * logout are forwarded to it; every other tracking hook has an empty body and sends nothing.
 */
package com.u8.sdk;

import android.app.Activity;
import android.util.Log;

public class NiuDataAndNiuDataPlusAnalytics implements IAnalytics {

    /**
     * The activity is not kept or used. Construction only writes a log line.
     */
    public NiuDataAndNiuDataPlusAnalytics(Activity act){
        Log.e("U8SDK", "NiuDataAnalytics =====");
    }

    @Override
    public void login(String user) {
        // The user string goes to the singleton unchanged, and the singleton sets it as the
        // NiuData user id.
        NiuDataAndNiuDataPlusSDK.getInstance().login(user);
    }

    @Override
    public void pay(String order, double money, int num) {
        // The order, amount and count are passed along, but the singleton only sends a fixed pay
        // event.
        NiuDataAndNiuDataPlusSDK.getInstance().pay(order, money, num);
    }

    @Override
    public void logout() {
        NiuDataAndNiuDataPlusSDK.getInstance().logout();
    }

    @Override
    public void payRequest(String orderID, String productID, double money, String currency) {

    }

    @Override
    public void buy(String item, int itemNumber, double priceInVirtualCurrency) {

    }

    @Override
    public void use(String item, int itemNumber, double priceInVirtualCurrency) {

    }

    @Override
    public void bonus(String item, int itemNumber, double priceInVirtualCurrency, int bonusReason) {

    }

    @Override
    public void startLevel(String level) {

    }

    @Override
    public void finishLevel(String level) {

    }

    @Override
    public void failLevel(String level) {

    }

    @Override
    public void startTask(String taskID, String taskName) {

    }

    @Override
    public void finishTask(String taskID) {

    }

    @Override
    public void failTask(String taskID) {

    }

    @Override
    public void levelup(int newLevel) {
    }

    /**
     * Returns true for any method name, including the hooks whose bodies are empty above.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
