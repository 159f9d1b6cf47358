/*
 * Package-private table of resource name strings, in the same "R.type.name" form that
 * ResourceUtils lookups take elsewhere, for four left and right slide animations and for the view
 * ids of the real-name, login, phone binding, registration and password recovery screens.
 */
package com.xg.sdk.activities;

class LAYOUT_KEY {
	//动画
	static String anim_appear_to_left="R.anim.x_appear_to_left";
	static String anim_disappear_to_left="R.anim.x_disappear_to_left";
	static String anim_appear_to_right="R.anim.x_appear_to_right";
	static String anim_disappear_to_right="R.anim.x_disappear_to_right";
	
	
	//layout
	static String x_realname_auth = "R.id.x_realname_auth";
	//登录
	static String x_login_view="R.id.x_login_view";
	//绑定手机
	static String x_bindphone_view="R.id.x_bindphone_view";
	//通过手机号注册
	static String x_register_phone_view="R.id.x_register_phone_view";
	//异步用户名注册
	static String x_register_user_view="R.id.x_register_user_view";
	//找回密码帮助
	static String x_findpwd_help_view="R.id.x_findpwd_help_view";
	//手机找回密码
	static String x_findpwd_phone_viewone="R.id.x_findpwd_phone_viewone";
	static String x_findpwd_phone_viewtwo="R.id.x_findpwd_phone_viewtwo";
	//选择找回密码方式
	static String x_findpwd_select_view="R.id.x_findpwd_select_view";
}
