/*
 * Holds login result values in mutable fields, each with one getter and one setter, plus a
 * toString for printing. Five fields (id, openId, name, accessToken, realName) are typed Object,
 * so a caller must cast them or call toString on them and check for null first. The int and long
 * fields read 0 until set.
 */
package com.xg.sdk.data.entity;

public class LoginData {

    private int code;
    private String reason;
    private Object id;
    private Object openId;
    private Object name;
    private Object accessToken;
    /**
     * tokenInvalidTimes is a long, so it can hold values beyond the int range; this class fixes no
     * unit for it.
     */
    private long tokenInvalidTimes;
    private Object realName;
    private int age;
    private int coinNum;
    private int visitor;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getOpenId() {
        return openId;
    }

    public void setOpenId(Object openId) {
        this.openId = openId;
    }

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public Object getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(Object accessToken) {
        this.accessToken = accessToken;
    }

    public long getTokenInvalidTimes() {
        return tokenInvalidTimes;
    }

    public void setTokenInvalidTimes(long tokenInvalidTimes) {
        this.tokenInvalidTimes = tokenInvalidTimes;
    }

    public Object getRealName() {
        return realName;
    }

    public void setRealName(Object realName) {
        this.realName = realName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getVisitor() {
        return visitor;
    }

    public void setVisitor(int visitor) {
        this.visitor = visitor;
    }

    @Override
    public String toString() {
        // Joins every field in declaration order; only reason is wrapped in single quotes, and
        // null fields print as null because string concatenation handles them.
        return "LoginData{" +
                "code=" + code +
                ", reason='" + reason + '\'' +
                ", id=" + id +
                ", openId=" + openId +
                ", name=" + name +
                ", accessToken=" + accessToken +
                ", tokenInvalidTimes=" + tokenInvalidTimes +
                ", realName=" + realName +
                ", age=" + age +
                ", coinNum=" + coinNum +
                ", visitor=" + visitor +
                '}';
    }
}
