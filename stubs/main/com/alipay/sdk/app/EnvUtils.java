package com.alipay.sdk.app;

/**
 * Stand-in for the Alipay client's environment switch (sandbox or online); it only remembers the
 * choice for the PayTask stand-in.
 */
public class EnvUtils {

    public enum EnvEnum {
        ONLINE, SANDBOX
    }

    private static volatile EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum e) {
        env = e;
    }

    public static boolean isSandBox() {
        return env == EnvEnum.SANDBOX;
    }
}
