/*
 * Mutable holder for one user's online time, payment totals, and holiday and night flags. Boxed
 * fields stay null until set, and two helpers turn the integer flags into booleans.
 */
package com.xg.sdk.data;

public class OnlineInfo {
	private Long currTimeStamp;
	private Integer dayTotalPay;
	private Integer dayTotalTime;
	private Integer monthTotalPay;
	/**
	 * These flags are integers, and only the value 1 counts as true in the helpers below.
	 */
	private Integer isHoliday;
	private Integer isNight;
	
	private String userID;

	public Long getCurrTimeStamp() {
		return currTimeStamp;
	}

	public Integer getDayTotalPay() {
		return dayTotalPay;
	}

	public Integer getDayTotalTime() {
		return dayTotalTime;
	}

	public Integer getIsHoliday() {
		return isHoliday;
	}

	public Integer getIsNight() {
		return isNight;
	}

	public Integer getMonthTotalPay() {
		return monthTotalPay;
	}

	public String getUserID() {
		return userID;
	}
	
	public boolean isAtNight() {
		// Null gives false, and so does any value other than 1, such as 0 or 2. The null test
		// comes first so a null Integer is never unboxed.
		return isNight!=null&&isNight==1;
	}
	
	public boolean isInHoliday() {
		return isHoliday!=null&&isHoliday==1;
	}

	public void setCurrTimeStamp(Long currTimeStamp) {
		this.currTimeStamp = currTimeStamp;
	}

	public void setDayTotalPay(Integer dayTotalPay) {
		this.dayTotalPay = dayTotalPay;
	}

	public void setDayTotalTime(Integer dayTotalTime) {
		this.dayTotalTime = dayTotalTime;
	}

	public void setIsHoliday(Integer isHoliday) {
		this.isHoliday = isHoliday;
	}

	public void setIsNight(Integer isNight) {
		this.isNight = isNight;
	}

	public void setMonthTotalPay(Integer monthTotalPay) {
		this.monthTotalPay = monthTotalPay;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
	
}
