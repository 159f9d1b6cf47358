package com.u8.sdk.core.temp;

/**
 * Stand-in for the U8 framework's generated colour ids, which the project imports by the spelling
 * com.u8.sdk.core.temp.R$color; the values are those of the app's generated R.
 */
public class R$color {
    public static final int u8_btn_yellow = com.ng.sdk.resource.R.color.u8_btn_yellow;
}
