/*
 * Hosts the Unity player as the activity's whole content view. It passes lifecycle, configuration,
 * memory and input events to UnityPlayer, and it passes lifecycle, activity result, permission and
 * new-intent events to U8SDK. onCreate builds the player first, then the U8SdkModule, whose Init
 * runs at once, and then the IMModule. The other overrides use mUnityPlayer and assume onCreate
 * has already set it.
 */
package com.valrora.fszx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.u8.sdk.U8SDK;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity
{
	protected U8SdkModule mU8SdkModule;// U8sdk相关功能管理类
	protected IMModule imModule;//融云相关
    protected UnityPlayer mUnityPlayer;
    public void LoginIn() {

    	mU8SdkModule.LoginIn();
    }



	/**
	 * Returns its argument unchanged.
	 */
	public String CPa(String value)
	{
		return value;
	}

	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed on the base context before onCreate runs, so classes in secondary
		// dex files can be loaded.
		MultiDex.install(base);
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
		// Key events with ACTION_MULTIPLE go straight to Unity. All other key events take normal
		// dispatch, which can end in onKeyDown or onKeyUp below and reach Unity there.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
	
	// 处理一般的消息事件  
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);  
        super.onActivityResult(requestCode, resultCode, data);  
    }  
    
    @Override
    public void  onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // requestWindowFeature must run before any content is set, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        mU8SdkModule = new U8SdkModule(this);
		mU8SdkModule.Init();

        imModule = new IMModule(this);
    }
    
    @Override protected void onDestroy ()
    {
    	// Unity quits before the activity's own teardown, and the SDK is told last.
    	mUnityPlayer.quit();
        super.onDestroy();
        U8SDK.getInstance().onDestroy();
    }

    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        U8SDK.getInstance().onPause();
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go only to U8SDK; super is not called.
        U8SDK.getInstance().onRequestPermissionResult(requestCode,permissions,grantResults);
    }

    @Override public void onRestart()
    {
        U8SDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        U8SDK.getInstance().onResume();
    }

    @Override protected void onStart()
    {
        super.onStart();
        mUnityPlayer.resume();
        // Sends Unity a focus-gained notice on every start, without waiting for the window to
        // report focus.
        onWindowFocusChanged(true);
        U8SDK.getInstance().onStart();
    }


    @Override protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
        U8SDK.getInstance().onStop();
    }
    
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the critical running level starts Unity's low-memory handling; other trim levels go
		// only to super.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			mUnityPlayer.lowMemory();
		}
	}
    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this new intent instead of the one that
        // started the activity.
        setIntent(intent);
        U8SDK.getInstance().onNewIntent(intent);
    }
}
