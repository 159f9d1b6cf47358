/*
 * Display and phone-number helpers: conversions between dp and pixels, masking and validating
 * phone numbers, reading the status bar height, and showing a top-anchored toast with a masked
 * number. Only the toast method keeps state, which is the last Toast it created.
 */
package com.xg.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DisplayUtils {
    /**
     * Replaced on each showTipView call, and nothing else here reads it.
     */
    private static Toast mToast;

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Truncates rather than rounds: 10dp at density 2.75 is 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 根据手机的分辨率从dp的单位转为px(像素)
     */
    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 28.
        // The density comes from the system resources rather than a Context.
        int extraValue = (int) (dpValue * scale + 0.5f);
        LogUtils.d("dp2px:" + extraValue + ",dpValue:" + dpValue);
        return extraValue;
    }

    public static float dpToPx(Context context, int valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The result is not rounded: 4dp at density 2.5 is 10.0.
        return valueInDp * metrics.density;
    }

    /**
     * 11位手机号中间四位用 **** 替代
     */
    public static String fomartPhoneNumber(String phone) {
        // Only strings of exactly 11 characters are masked, keeping the first three and the last
        // four, so 12345678901 becomes "123 **** 8901". Null, empty or other lengths are returned
        // unchanged.
        if (!TextUtils.isEmpty(phone)&&phone.length()==11) {
            return phone.substring(0, 3) + " **** " + phone.substring(phone.length() - 4, phone.length());
        } else {
            return phone;
        }
    }
    /*
     * 通过 Java 反射机制获得状态栏的高度
     */

    public static int getStatusBarHeight(Context context) {
        try {
            /**
             * 先通过 Class 的 forName 方法获取状态栏的 Class 字节码，
             * 再通过 Class 字节码来创建状态栏的实例依托 Object
             * 通过 Class 字节码类的 getField 方法可以获取状态栏父类的某个参数进而获取状态栏的定义名称
             */
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The static field's value is a resource ID, which is then resolved to pixels through
            // the caller's resources. Any reflection failure, such as a missing class or field,
            // falls through to the return of 0.
            int y = Integer.parseInt(field.get(obj).toString());
            return context.getResources().getDimensionPixelSize(y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 验证手机格式
     */
    public static boolean isPhoneLegal(String str) throws PatternSyntaxException {
        // True if either the mainland or the Hong Kong pattern matches. A null string throws from
        // matcher.
        return isChinaPhoneLegal(str) || isHKPhoneLegal(str);
    }

    /**
     * 验证大陆手机号码：1开头，共11位
     */
    public static boolean isChinaPhoneLegal(String tel) throws PatternSyntaxException {


        // A three-digit prefix from the listed ranges followed by \d{8} requires exactly eleven
        // digits. The pattern is compiled on every call.
        String CHINA_REGEX =  "^((13[0-9])|(14[5,7,9])|(15[0-3,5-9])|(166)|(17[3,5,6,7,8])"
                + "|(18[0-9])|(19[0-9]))\\d{8}$";
        // 大陆号码
        Pattern CN_PATTERN = Pattern.compile(CHINA_REGEX);
        return CN_PATTERN.matcher(tel).matches();
    }

    /**
     * 验证香港手机号码
     */
    public static boolean isHKPhoneLegal(String str) throws PatternSyntaxException {
        // Accepts eight digits whose first digit is 5, 6, 8 or 9.
        String HK_REGEX = "^(5|6|8|9)\\d{7}$";
        // 香港号码
        Pattern HK_PATTERN = Pattern.compile(HK_REGEX);
        return HK_PATTERN.matcher(str).matches();
    }

    public static float pxTodp(Context ctx, int px) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // 300 px at density 3.0 gives 100.0 dp.
        return px / density;
    }

    public static void showTipView(Context ctx, String phone) {
        phone = fomartPhoneNumber(phone) ;
        // Each call creates a new Toast whose custom view is inflated from resources looked up by
        // name through ResourceUtils. The text it shows is the masked number.
        mToast = new Toast(ctx);
        View toastView = LayoutInflater.from(ctx)
                .inflate(ResourceUtils.getResourceID(ctx, "R.layout.x_signin_game_layout"), null);
        LinearLayout llToast = toastView
                .findViewById(ResourceUtils.getResourceID(ctx, "R.id.game_sign_in_parent_view"));
        // The dimensions are already in pixels.
        int llwidth = ctx.getResources().getDimensionPixelSize(ResourceUtils.getResourceID(ctx, "R.dimen.dp325"));
        int llheight = ctx.getResources().getDimensionPixelSize(ResourceUtils.getResourceID(ctx, "R.dimen.dp44"));
        // Overrides the layout's own size for the root container with the dp325 by dp44
        // dimensions.
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(llwidth, llheight);
        llToast.setLayoutParams(flp);
        TextView username = toastView
                .findViewById(ResourceUtils.getResourceID(ctx, "R.id.sign_username_tv"));
        username.setText(phone);
        mToast.setGravity(Gravity.TOP, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(toastView);
        mToast.show();
    }
}
