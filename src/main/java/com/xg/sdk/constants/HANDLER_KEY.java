/*
 * Integer codes, each naming a screen of the login, registration, password recovery, phone binding
 * or real-name flows, or a login result, per their Javadoc. The values run 1 through 17 with no
 * repeats, so each code identifies one target on its own, and a new entry needs a value outside
 * that range.
 */
package com.xg.sdk.constants;

public class HANDLER_KEY {
    /**
     * 默认登陆页面
     */
	public static final int INIT_LOGIN    = 1;
    /**
     * 返回登陆页面
     */
    public static final int BACK_LGOIN_VIEW = 2;
    /**
     * 注册手机号码页面
     */
    public static final int SET_REGISTER_PHONE_VIEW = 3;
    /**
     * 注册用户输入页面
     */
    public static final int SET_REGISTER_USER_VIEW = 4;
    /**
     * 找回密码选择页面
     */
    public static final int SET_FINDPWD_SELECT_VIEW = 5;
    /**
     * 客服回复页面
     */
    public static final int SET_FINDPWD_HELP_VIEW = 6;
    /**
     * 设置找回密码前判断输入手机号页面
     */
    public static final int SET_FINDPWD_PHONE_VIEWONE = 7;
    /**
     * 设置找回密码输入短信验证码页面
     */
    public static final int SET_FINDPWD_PHONE_VIEWTWO = 8;
    /**
     * 设置绑定手机页面
     */
    public static final int SET_BINDPHONE_VIEW = 9;
    /**
     * 设置实名认证页面
     */
    public static final int SET_REALNAME_AUTH = 10;
    /**
     * 返回找回密码选择页面
     */
    public static final int BACK_FINDPWD_SELECT_VIEW = 11;
    /**
     * 返回找回密码申诉页面
     */
    public static final int BACK_FINDPWD_ONE_VIEW = 12;

    /**
     * 进入到实名认证
     */
    public static final int INIT_REALNAME_AUTH = 13;

    /**
     * 进入到登录加载页面
     */
    public static final int SET_LOGIN_LOADING_VIEW = 14;

    /**
     * 登录成功
     */
    public static final int SET_LOGIN_SCCUES = 15;
    /**
     * 登录失败
     */
    public static final int SET_ERROR_LOGIN = 16;

    /**
     * Last code in the sequence, 17; the next free value is 18.
     */
    public static final int SET_FIND_CUSTOMER = 17;
}
