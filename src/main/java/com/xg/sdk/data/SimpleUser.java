/*
 * Stored login account that converts to and from org.json objects with eight keys: the open id
 * goes under "id" and the selection flag under "currSelected". getLoginTime turns the stored
 * millisecond timestamp into display text.
 */
package com.xg.sdk.data;

import android.text.TextUtils;

import com.xg.sdk.utils.DataUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleUser
{
	/**
	 * visitor holds one of these codes. isVisitor tests only for 1, so any other value counts as a
	 * normal account.
	 */
	public static int ACCOUNT_TYPE_VISITOR = 1;
	public static int ACCOUNT_TYPE_NORMAL = 0;
	private boolean isCurrSelected;
	private String typeName;
	private String username;
	private String password;
	private String token;
	private String openId;
	private String loginTime;
	private int visitor;
	
	public SimpleUser() {}
	
	public SimpleUser(String username) {
		this.username = username;
	}
	
	public SimpleUser(String openID, String typeName, String username, String password, String token, boolean isCurrSelected, String loginTime, int visitor) {
		this.openId = openID;
		this.typeName = typeName;
		this.username = username;
		this.password = password;
		this.token = token;
		this.isCurrSelected = isCurrSelected;
		this.loginTime = loginTime;
		this.visitor = visitor;
	}
	
	/**
	 * org.json getString, getBoolean and getInt throw JSONException when a key is absent, so every
	 * key must be present.
	 */
	public void fromJSON(JSONObject o) throws JSONException {
		this.openId = o.getString("id");
		this.typeName = o.getString("typeName");
		this.username = o.getString("username");
		this.password = o.getString("password");
		this.token = o.getString("token");
		this.isCurrSelected = o.getBoolean("currSelected");
		this.loginTime = o.getString("loginTime");
		this.visitor = o.getInt("visitor");
	}
	
	public String getLoginTime()
	{
	    // An empty or null time is replaced by the current time and kept in the field, so later
	    // calls show the time of this first call.
	    if (TextUtils.isEmpty(loginTime)) {
	        loginTime = System.currentTimeMillis() + "";
	    }
        // loginTime must be decimal text giving milliseconds since the epoch; for example, "0"
        // formats the epoch. Non-numeric text makes Long.parseLong throw NumberFormatException.
        return "上次登录 " + DataUtils.format(new Date(Long.parseLong(loginTime)));
	}
	
	public String getOpenId() {
		return openId;
	}
	
	public String getPassword() {
		return password;
	}
	
	public String getToken() {
		return token;
	}
	
	public String getTypeName() {
		return typeName;
	}
	
	public String getUsername() {
		return username;
	}
	
	public int getVisitor() {
		return visitor;
	}
	
	public boolean isCurrSelected() {
		return isCurrSelected;
	}
	
	public boolean isVisitor() {
		return visitor == SimpleUser.ACCOUNT_TYPE_VISITOR;
	}
	
	public void setCurrSelected(boolean isCurrSelected) {
		this.isCurrSelected = isCurrSelected;
	}
	
	public void setLoginTime(String loginTime)
	{
		this.loginTime = loginTime;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public void setVisitor(int visitor) {
		this.visitor = visitor;
	}
	
	/**
	 * A null field is left out, because put with null removes the key. Reading the result back
	 * with fromJSON therefore needs every string field set.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", this.openId);
		o.put("typeName", this.typeName);
		o.put("username", this.username);
		o.put("password", this.password);
		o.put("token", this.token);
		o.put("currSelected", this.isCurrSelected);
		o.put("loginTime", this.loginTime);
		o.put("visitor", this.visitor);
		return o;
	}
}
