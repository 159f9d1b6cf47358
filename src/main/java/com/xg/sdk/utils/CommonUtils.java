/*
 * Helpers tied to an Activity: one shows a confirmation dialog wired to a listener, the other
 * saves the window's current content as a PNG under external storage and asks the media scanner to
 * index it.
 */
package com.xg.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.xg.sdk.listener.IConfirmListener;
import com.xg.sdk.widgets.ConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonUtils {
    /**
     * Builds a ConfirmDialog with the given text and attaches the listener before showing it, so
     * the user's choice is reported through IConfirmListener.
     */
    public static void confirm(Activity ctx, String content, IConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(ctx, content);
        dialog.setListener(listener);
        dialog.show();
    }


    /**
     * 截屏的方法
     */
    public static boolean shotScreen(Activity context) {
        // 1.创建文件夹
        // 1.1 获取sd卡的"/"根目录
        String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "screenshot_sdk";

        File dirFile = new File(fileDir);

        // mkdir creates only this last directory level, so the storage root must already exist.
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }

        // 2. 创建保存的文件
        // 2.1 获取时间作为文件名
        String fileName = System.currentTimeMillis() + ".png";

        // The millisecond timestamp gives each shot its own name unless two shots fall within the
        // same millisecond.
        File screenshot = new File(dirFile, fileName);

        // 3. 截屏
        // 3.1 decorview是一个显示截屏的根节点 --> 开启绘图缓存
        View decorView = context.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        // 3.2 创建绘图缓存
        decorView.buildDrawingCache();
        // 3.3 开始截屏
        Bitmap drawingCache = decorView.getDrawingCache();

        FileOutputStream fos = null;
        boolean isSuccess = false;
        try {
            fos = new FileOutputStream(screenshot);
            // The method returns true only if compress reports success. PNG is lossless, so the
            // quality value 80 has no effect. A null drawing cache throws here, and the catch
            // turns that into false.
            isSuccess = drawingCache.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();

            Uri uri = Uri.fromFile(screenshot);
            // 通知图库更新
            context.getApplicationContext()
                    .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (isSuccess) {
            return true;
        } else {
            return false;
        }

    }
}
