package com.u8.sdk.verify;

/** Stand-in for the U8 framework's real-name result (no real-name query here). */
public class URealNameInfo {
}
