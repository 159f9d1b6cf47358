/*
 * Activity subclass that adds no behaviour of its own.
 */
package com.xg.sdk.activities;

import android.app.Activity;

public class LoginActivity extends Activity {

}
