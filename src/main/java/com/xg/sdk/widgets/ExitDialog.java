/*
 * Shows an exit confirmation in an inner AlertDialog, which appears as soon as the object is
 * built, with an optional image taken from the SDK config. Although the class extends Dialog, the
 * visible window is ad, and the dismiss override closes ad and frees the image loader's bitmap
 * cache. OK hides the float view and calls onExit, cancel calls onCancel, and tapping the image
 * opens the configured link with ACTION_VIEW.
 */
package com.xg.sdk.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.xg.sdk.core.log.Log;
import com.xg.sdk.core.utils.AsyncImageLoader;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.listener.ISDKExitListener;
import com.xg.sdk.service.SdkManager;

public class ExitDialog extends Dialog{    
	private Activity context;
	private AlertDialog ad;
	private ImageView imgView;
	private ISDKExitListener exitListener;
	private AsyncImageLoader imageLoader;
    
	/**
	 * The dialog is visible when the constructor returns. A listener set later still gets the
	 * clicks, because the handlers read exitListener when they run.
	 */
	public ExitDialog(Activity context, int theme){
		super(context, theme);
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		ad.show();
		Window window = ad.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		
		window.setContentView(ResourceUtils.getResourceID(context, "R.layout.x_exit_layout"));
		imgView = (ImageView) ResourceUtils.getViewByWindow(window, "R.id.x_exit_image");
		Button cancel = (Button)ResourceUtils.getViewByWindow(window, "R.id.x_exit_cancel");
		Button ok = (Button)ResourceUtils.getViewByWindow(window, "R.id.x_exit_ok");
		
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ExitDialog.this.dismiss();
				if(exitListener != null){
					exitListener.onCancel();
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ExitDialog.this.dismiss();
				SdkManager.getInstance().hideFloatView();
				if(exitListener != null){
					exitListener.onExit();
				}
			}
		});
		
		showImage();
	}
	
	/**
	 * Closes only ad, not the Dialog this class extends. A second call skips the cache release
	 * because imageLoader was set to null.
	 */
	public void dismiss(){
		if(imageLoader != null){
			imageLoader.releaseBitmapCache();
			imageLoader = null;
		}
		ad.dismiss();
	}
	
	public void setExitListener(ISDKExitListener exitListener) {
		this.exitListener = exitListener;
	}
	
	/**
	 * Leaves the image area without an image when there is no config or the image URL is empty.
	 * Any exception is printed rather than thrown. The loader is created on first use and kept for
	 * later calls.
	 */
	public void showImage(){
		try {
			if(SdkManager.getInstance().getSdkConfig() == null){
				Log.d("XGSDK", "show image failed. sdkConfig is null.");
				return;
			}
			if(imageLoader == null){
				imageLoader = new AsyncImageLoader(this.getContext(),new Handler());
			}
			final String imageUrl = SdkManager.getInstance().getSdkConfig().getExitImgUrl();
			final String goUrl = SdkManager.getInstance().getSdkConfig().getExitUrl();

			if(!TextUtils.isEmpty(imageUrl)){
				// loadBitmap is given only the view; the URL travels in the view's tag.
				imgView.setTag(imageUrl);
				imageLoader.loadBitmap(imgView);
				imgView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// With an empty link URL the image is shown but a tap does nothing.
						if(!TextUtils.isEmpty(goUrl)){
							Uri uri = Uri .parse(goUrl);  
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							context.startActivity(intent);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
