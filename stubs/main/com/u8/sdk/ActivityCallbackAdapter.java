package com.u8.sdk;

import android.content.Intent;

/**
 * Stand-in for the U8 framework's activity callback: U8SDK hands the game activity's lifecycle to
 * every registered callback; each method does nothing unless overridden.
 */
public class ActivityCallbackAdapter {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent newIntent) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
