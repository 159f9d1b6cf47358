/*
 * Mutable holder for a game role's identity, server, VIP value and an operation code. Fields start
 * null and are set one at a time through setters, with no validation or cross-field checks.
 */
package com.xg.sdk.data;

public class GameUserData
{
	/**
	 * Codes meant for opType, 1 to 4; nothing in this class restricts opType to them.
	 */
	public static final int OP_CREATE_ROLE = 1;
	public static final int OP_ENTER_GAME = 2;
	public static final int OP_LEVEL_UP = 3;
	public static final int OP_EXIT = 4;
	
	private String roleID;
	private String roleName;
	private String roleLevel;
	private String serverID;
	private String serverName;
	private String vip;
	/**
	 * Boxed, so it stays null until setOpType is called.
	 */
	private Integer opType;
	
	public Integer getOpType() {
		return opType;
	}
	
	public String getRoleID() {
		return roleID;
	}
	
	public String getRoleLevel() {
		return roleLevel;
	}
	
	public String getRoleName() {
		return roleName;
	}
	
	public String getServerID() {
		return serverID;
	}
	
	public String getServerName() {
		return serverName;
	}
	
	public String getVip() {
		return vip;
	}
	
	public void setOpType(Integer opType) {
		this.opType = opType;
	}
	
	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}
	
	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}
	
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	public void setServerID(String serverID) {
		this.serverID = serverID;
	}
	
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	public void setVip(String vip) {
		this.vip = vip;
	}
}
