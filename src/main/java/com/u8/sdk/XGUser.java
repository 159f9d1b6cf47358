/*
 * Exposes XGSDK as the U8 user plugin. Constructing it runs XGSDK.initSDK with U8SDK's parameters,
 * and each user method delegates to the matching XGSDK call. isSupportMethod answers from the
 * fixed list of names set in the constructor.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class XGUser extends U8UserAdapter {

    private String[] supportedMethods;

    public XGUser(Activity context) {
        this.supportedMethods = new String[]{"login", "switchLogin", "submitExtraData",
                "exit", "queryAntiAddiction", "realNameRegister", "logout"};

        XGSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }

    @Override
    public void login() {
        XGSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        // Switching accounts runs the same login flow, so its result arrives through the normal
        // login result.
        XGSDK.getInstance().login();
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        XGSDK.getInstance().submitExtraData(data);
    }

    @Override
    public void exit() {
        XGSDK.getInstance().exitSDK();
    }

    @Override
    public void logout() {
        XGSDK.getInstance().logout();
    }

    @Override
    public void realNameRegister() {
        XGSDK.getInstance().callRealName();
    }

    @Override
    public void queryAntiAddiction() {
        XGSDK.getInstance().queryRealName();
    }
}
