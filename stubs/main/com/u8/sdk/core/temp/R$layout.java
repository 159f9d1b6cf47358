package com.u8.sdk.core.temp;

/**
 * Stand-in for the U8 framework's generated layout ids, which the project imports by the spelling
 * com.u8.sdk.core.temp.R$layout; the values are those of the app's generated R.
 */
public class R$layout {
    public static final int u8_fragment_protocol_confirm_dialog = com.ng.sdk.resource.R.layout.u8_fragment_protocol_confirm_dialog;
}
