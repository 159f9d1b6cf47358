package com.u8.sdk;

/**
 * Stand-in for the U8 framework's user plugin base (plugin "user" in the config): every call does
 * nothing until a plugin overrides it; U8Platform asks isSupportMethod before logout and exit.
 */
public abstract class U8UserAdapter {

    public boolean isSupportMethod(String method) {
        return false;
    }

    public void login() {
    }

    public void switchLogin() {
    }

    public void submitExtraData(UserExtraData data) {
    }

    public void exit() {
    }

    public void logout() {
    }

    public void realNameRegister() {
    }

    public void queryAntiAddiction() {
    }
}
