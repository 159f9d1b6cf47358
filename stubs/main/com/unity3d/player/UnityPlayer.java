package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). There is no engine:
 * the view is empty, the lifecycle calls do nothing, and a message to the game is printed as
 * "unity: <object> <method> <payload>" for whoever plays the game's part.
 */
public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        System.out.println("unity: " + obj + " " + method + " " + msg);
    }

    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }

    public void configurationChanged(Configuration config) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    public void lowMemory() {
    }

    public void quit() {
    }
}
