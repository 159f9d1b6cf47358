package com.u8.sdk;

/** Stand-in for the U8 framework's single-pay order (no single-pay flow here). */
public class U8Order {
}
