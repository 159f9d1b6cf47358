package com.u8.sdk;

/**
 * Stand-in for the U8 framework's analytics plugin interface (plugin "analytics" in the config),
 * called through U8Analytics.
 */
public interface IAnalytics {

    boolean isSupportMethod(String method);

    void login(String userID);

    void logout();

    void payRequest(String orderID, String productID, double money, String currency);

    void pay(String orderID, double money, int num);

    void buy(String item, int num, double price);

    void use(String item, int num, double price);

    void bonus(String item, int num, double price, int trigger);

    void startLevel(String level);

    void finishLevel(String level);

    void failLevel(String level);

    void startTask(String task, String type);

    void finishTask(String task);

    void failTask(String task);

    void levelup(int level);
}
