package com.u8.sdk;

/** Stand-in for the U8 framework's product query result (no product query here). */
public class ProductQueryResult {
}
