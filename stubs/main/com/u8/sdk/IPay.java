package com.u8.sdk;

/**
 * Stand-in for the U8 framework's pay plugin interface (plugin "pay" in the config). The params
 * carry the order id the framework created.
 */
public interface IPay {

    void pay(PayParams data);
}
