package com.u8.sdk.plugin;

import com.u8.sdk.IAnalytics;
import com.u8.sdk.U8SDK;

/**
 * Stand-in for the U8 framework's analytics front: init creates the analytics plugin the config
 * names; each report goes to it when it supports that method.
 */
public class U8Analytics {

    private static U8Analytics instance;

    private IAnalytics plugin;

    public static synchronized U8Analytics getInstance() {
        if (instance == null) {
            instance = new U8Analytics();
        }
        return instance;
    }

    public void init() {
        plugin = (IAnalytics) U8SDK.getInstance().newPlugin("analytics");
    }

    private boolean supports(String method) {
        return plugin != null && plugin.isSupportMethod(method);
    }

    public void login(String userID) {
        if (supports("login")) {
            plugin.login(userID);
        }
    }

    public void logout() {
        if (supports("logout")) {
            plugin.logout();
        }
    }

    public void payRequest(String orderID, String productID, double money, String currency) {
        if (supports("payRequest")) {
            plugin.payRequest(orderID, productID, money, currency);
        }
    }

    public void pay(String orderID, double money, int num) {
        if (supports("pay")) {
            plugin.pay(orderID, money, num);
        }
    }
}
