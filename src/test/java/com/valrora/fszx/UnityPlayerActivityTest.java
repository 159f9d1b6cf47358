/*
 * Checks, under Robolectric, that two game commands played through a newly started runner reach
 * the Unity activity and its U8 module and print the expected replies.
 */
package com.valrora.fszx;

import static org.junit.Assert.assertEquals;

import com.valrora.fszx.runner.GameRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void gameCallsReachTheActivityAndItsU8Module() {
        GameRunner runner = new GameRunner().start();

        // The channel comes from the U8 config in the app's assets.
        assertEquals(Arrays.asList("= hello", "= 10086"), runner.play("CPa hello", "GetCurChannel"));
    }
}
