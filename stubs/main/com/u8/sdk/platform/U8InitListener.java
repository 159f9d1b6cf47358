package com.u8.sdk.platform;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.List;

/**
 * Stand-in for the U8 framework's game listener: U8SDK turns plugin result codes into these calls
 * (1/2 init, 4/5 login, 10/11/33/34 pay, any other code onResult).
 */
public interface U8InitListener {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, UToken token);

    void onSwitchAccount(UToken token);

    void onLogout();

    void onPayResult(int code, String msg);

    void onSinglePayResult(int code, U8Order order);

    void onProductQueryResult(List<ProductQueryResult> list);

    void onRealnameResult(URealNameInfo info);

    void onResult(int code, String msg);

    void onDisplayAnnouncement();

    void onDestroy();
}
