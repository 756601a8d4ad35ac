/*
 * Holds the return code, status code and return description shared by several response types, all
 * as Strings whose getters return them unchanged, null included. Subclasses add their own fields
 * on top.
 */
package com.tortanix.responsebean;

public class ResponseBean {

    /** 返回值代码 */
    public String retCode;
    /** 状态代码 */
    public String staCode;
    /** 返回值描述 */
    public String retDesc;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getStaCode() {
        return staCode;
    }

    public void setStaCode(String staCode) {
        this.staCode = staCode;
    }

    public String getRetDesc() {
        return retDesc;
    }

    public void setRetDesc(String retDesc) {
        this.retDesc = retDesc;
    }
}
