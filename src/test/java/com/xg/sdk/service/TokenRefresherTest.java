package com.xg.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xg.sdk.utils.GlobalTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TokenRefresherTest {

    static CountDownLatch pending(String key) {
        final CountDownLatch ran = new CountDownLatch(1);
        GlobalTimer.getInstance().delayRun(key, 60, new GlobalTimer.TTimerRunnable() {
            @Override
            public void onLeftTimeChanged(GlobalTimer.TDelayTask task) {
            }

            @Override
            public void run() {
                ran.countDown();
            }
        });
        return ran;
    }

    @Test
    public void refreshIsDueTenMinutesBeforeExpiryAndANewLoginsRefreshReplacesThePendingOne() throws Exception {
        // a timer of its own (an earlier test's Application onTerminate stops the shared one)
        ReflectionHelpers.setStaticField(GlobalTimer.class, "instance", null);
        GlobalTimer timer = GlobalTimer.getInstance();
        TokenRefresher.addRefreshTask("u1", "t1", 7200);
        assertEquals(6600, timer.getTask("x_token_refresh").delaySecs);
        // a token that lives ten minutes or less is refreshed when it expires
        TokenRefresher.addRefreshTask("u2", "t2", 600);
        assertEquals(600, timer.getTask("x_token_refresh").delaySecs);
        TokenRefresher.addRefreshTask("u3", "t3", 300);
        assertEquals(300, timer.getTask("x_token_refresh").leftSecs.get(), 1);

        // the other callers' remove (an SMS countdown cancelled) still ends the task at once
        CountDownLatch sms = pending("reg_find_pwd_1");
        timer.remove("reg_find_pwd_1");
        assertTrue(sms.await(3, TimeUnit.SECONDS));
        assertNull(timer.getTask("reg_find_pwd_1"));
        timer.cancel("x_token_refresh");
    }
}
