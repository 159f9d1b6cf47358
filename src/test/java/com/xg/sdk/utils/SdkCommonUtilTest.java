/*
 * Checks SdkCommonUtil's phone-number and ID-card checks with fixed strings. The phone cases are
 * 11-digit and 8-digit numbers that pass, and wrong lengths, bad leading digits or letters that
 * fail. The ID cases are 18-character numbers that pass, and ones that fail on the check code, an
 * impossible or future birth date, the 15-digit form or stray characters.
 */
package com.xg.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SdkCommonUtilTest {

    @Test
    public void isMobileNOIsTrueOnlyForValidMobileNumbers() {
        assertTrue(SdkCommonUtil.isMobileNO("13812345678"));
        assertTrue(SdkCommonUtil.isMobileNO("19912345678"));
        assertTrue(SdkCommonUtil.isMobileNO("51234567"));
        assertFalse(SdkCommonUtil.isMobileNO("12345678901"));
        assertFalse(SdkCommonUtil.isMobileNO("1381234567"));
        assertFalse(SdkCommonUtil.isMobileNO("138123456789"));
        assertFalse(SdkCommonUtil.isMobileNO("1381234567a"));
        assertFalse(SdkCommonUtil.isMobileNO("41234567"));
    }

    @Test
    public void cardCodeVerifyChecksLengthBirthDateAndCheckCode() {
        assertTrue(SdkCommonUtil.cardCodeVerify("11010519491231002X"));
        // A lowercase x is accepted as the check character, just as the uppercase X above.
        assertTrue(SdkCommonUtil.cardCodeVerify("11010519491231002x"));
        assertTrue(SdkCommonUtil.cardCodeVerify("440304200808081238"));
        // 2000 is a leap year, so Feb 29 here is a real date, unlike the 1900 case below.
        assertTrue(SdkCommonUtil.cardCodeVerify("110105200002290013"));
        // wrong check code
        assertFalse(SdkCommonUtil.cardCodeVerify("110105194912310021"));
        assertFalse(SdkCommonUtil.cardCodeVerify("440304200808081239"));
        // check code right, birth date impossible (Feb 30, Feb 29 of 1900) or in the future
        assertFalse(SdkCommonUtil.cardCodeVerify("110105194902300020"));
        assertFalse(SdkCommonUtil.cardCodeVerify("110105190002290017"));
        // The birth year 2199 lies in the future.
        assertFalse(SdkCommonUtil.cardCodeVerify("11010521990101002X"));
        // old 15-digit numbers, other characters
        assertFalse(SdkCommonUtil.cardCodeVerify("110105491231002"));
        assertFalse(SdkCommonUtil.cardCodeVerify("1101051949123100 X"));
        assertFalse(SdkCommonUtil.cardCodeVerify("X10105194912310021"));
    }
}
