/*
 * Robolectric checks of two GUtils helpers: the request signature built from a parameter map and a
 * key, and the device id when the platform reports no Android id.
 */
package com.xg.sdk.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GUtilsTest {

    @Test
    public void signIsUpperMd5OfSortedNonEmptyUtf8ParamsAndKey() {
        Map<String, String> params = new HashMap<>();
        // Put in before key a, so the expected digest matches only if keys are sorted; the Chinese
        // value checks that the string is hashed as UTF-8.
        params.put("b", "中文");
        params.put("a", "1");
        params.put("c", "");
        params.put("d", null);
        // md5("a=1&b=中文&key=k") over UTF-8
        assertEquals("6392DDB4EC2FE1D68F2E5DDD4F181742", GUtils.md5Sign(params, "k"));
    }

    @Test
    public void aDeviceWithoutAnAndroidIdStillGetsADeviceId() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A null Android id is the case under test; the helper must still return some id.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertNotNull(GUtils.getDeviceID(ctx));
    }
}
