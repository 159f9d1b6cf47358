package com.xg.sdk.activities;

import android.app.Activity;

/**
 * Common parent of the SDK's own activities (user centre, gift centre, pay screens).
 */
public class BaseActivity extends Activity {
}
