package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.u8.sdk.plugin.U8Analytics;
import com.valrora.fszx.UnityPlayerActivity;
import com.valrora.fszx.runner.GameRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The NiuData plugins report the start (application listener), then login, pay and logout (the
 * analytics plugin, as XGSDK reports them through U8Analytics) with the user id, and each
 * permission answer to NiuDataPlus.
 */
@RunWith(RobolectricTestRunner.class)
public class NiuDataAnalyticsTest {

    @Test
    public void startLoginPayLogoutAreReportedWithTheUserId() throws Exception {
        UnityPlayerActivity game = new GameRunner().start().game();
        U8Analytics.getInstance().init();
        U8Analytics.getInstance().login("42");
        U8Analytics.getInstance().pay("order-1", 6, 1);
        U8Analytics.getInstance().logout();

        // The stand-in logs each event as "<code> <json>".
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("NiuData");
        String[] codes = {"app_start", "login", "pay_success", "logout"};
        String[] users = {null, "42", "42", "42"};
        assertEquals(codes.length, events.size());
        for (int i = 0; i < codes.length; i++) {
            String[] event = events.get(i).msg.split(" ", 2);
            JSONObject json = new JSONObject(event[1]);
            assertEquals(codes[i], event[0]);
            assertEquals("g1001-c1", json.getString("channel"));
            assertEquals(users[i], json.optString("user_id", null));
        }

        // Each permission of a batch is reported with its own answer.
        game.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA}, new int[]{-1, 0});
        List<String> grants = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NiuDataPlus")) {
            if (item.msg.startsWith("grant ")) {
                grants.add(item.msg);
            }
        }
        assertEquals(2, grants.size());
        assertTrue(grants.get(0).contains("permission=android.permission.READ_PHONE_STATE"));
        assertTrue(grants.get(1).contains("permission=android.permission.CAMERA"));
        assertTrue(grants.get(0).contains("permission_result=0") && grants.get(1).contains("permission_result=1"));
    }
}
