package com.u8.sdk.core.temp;

/**
 * Stand-in for the U8 framework's generated resource ids, which the project imports by the
 * spelling com.u8.sdk.core.temp.R$id; the values are those of the app's generated R.
 */
public class R$id {
    public static final int u8_p_webprotocol = com.ng.sdk.resource.R.id.u8_p_webprotocol;
    public static final int u8_p_back = com.ng.sdk.resource.R.id.u8_p_back;
    public static final int u8_p_title = com.ng.sdk.resource.R.id.u8_p_title;
}
