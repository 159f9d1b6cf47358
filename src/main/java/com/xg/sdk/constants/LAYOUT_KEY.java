/*
 * Resource names kept as strings in the "R.type.name" form that this codebase passes to
 * ResourceUtils.getResourceID. They cover six animations and the view ids of the login,
 * registration, password recovery, phone binding, real-name, self-service recovery and tips
 * screens.
 */
package com.xg.sdk.constants;

/**
 *  xml layout id
 */
public class LAYOUT_KEY {

    /**
     * Animation entries use the R.anim type; every entry after them uses R.id.
     */
    public static final String anim_appear_to_left = "R.anim.x_appear_to_left";
    public static final String anim_disappear_to_left = "R.anim.x_disappear_to_left";
    public static final String anim_appear_to_right = "R.anim.x_appear_to_right";
    public static final String anim_disappear_to_right = "R.anim.x_disappear_to_right";
    public static final String anim_appear_to_bottom = "R.anim.x_appear_to_bottom";
    public static final String anim_appear_to_top = "R.anim.x_appear_to_top";
    public static final String x_login_view = "R.id.x_login_view";
    /**
     * The value, not the constant name, decides the resource: this one names
     * x_forget_password_view, and x_loging_view and x_findpwd_customer_view below also carry
     * different names in their values.
     */
    public static final String x_findpwd_select_view = "R.id.x_forget_password_view";
    public static final String x_findpwd_help_view = "R.id.x_findpwd_help_view";
    public static final String x_findpwd_phone_viewone = "R.id.x_findpwd_phone_viewone";
    public static final String x_findpwd_phone_viewtwo = "R.id.x_findpwd_phone_viewtwo";
    public static final String x_bindphone_view = "R.id.x_bindphone_view";
    public static final String x_realname_auth = "R.id.x_realname_auth";
    public static final String x_register_user_view = "R.id.x_register_user_view";
    public static final String x_register_phone_view = "R.id.x_register_phone_view";

    public static final String x_loging_view = "R.id.x_login_loading_view";

    public static final String x_findpwd_customer_view = "R.id.x_connect_customer_view";

     /*自助找回密码*/
    public static final String x_self_find_inputview = "R.id.x_self_find_inputview";
    public static final String x_self_find_inputpwd_view = "R.id.x_self_find_inputpwd_view";

    /*错误提示*/
    public static final String x_tips_view = "R.id.x_tips_view";

}
