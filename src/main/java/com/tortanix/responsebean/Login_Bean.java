/*
 * Holds a logged-in user's account, service-card and device data in public fields with accessors.
 * It extends ResponseBean, so the same object also carries the return code, status code and
 * description. Two getters supply defaults: getWxHead gives "0" for a null or empty value, and
 * getLogstate gives 1 for null. The other getters return their fields exactly as stored, and
 * reading a public field directly skips both defaults.
 */
package com.tortanix.responsebean;

import android.text.TextUtils;

public class Login_Bean extends ResponseBean {

    public String phone1;//登陆手机号（也是手机账号）
    public String modifyTime;//修改时间(yyyyMMddHHmmss)
    public String currentTime;//当前时间(yyyyMMddHHmmss)
    public String creatTime;//注册时间(yyyyMMddHHmmss)
    public String lasLogiTime;//最后登录时间(yyyyMMddHHmmss)
    public String wxHead;//微信头像地址
    /**
     * userId, userStatus, iconId, srvCardType and remainingDays are primitive ints, so a field
     * that is never assigned reads as 0, and a missing value cannot be told apart from a real 0.
     */
    public int userId;//登陆用户Id
    public int userStatus;//账号状态(预留)
    public String nickName;//账号名称(默认用户手机号)
    public String loginType;//登陆类型(0;手机账号登陆)
    public int iconId;
    public String mobilePhone;//安全卡手机号码
    public String groupId;//所属组织id--后续加入
    public int srvCardType;//服务卡类型(0 手机号服务卡 1 其他类型服务卡)
    public String appCookie;//用户注册后提供的用户认证信息Cookies

    public String lastMacType;
    public String lasLogiClient;
    /**
     * SrvCardNo, SrvCardStartDate, SrvCardEndDate and SrvCardStatus begin with a capital letter,
     * so their setters assign them without this; the lower-case parameter names never shadow these
     * fields.
     */
    public String SrvCardNo;
    public String modTime;
    public String SrvCardStartDate;
    public String SrvCardEndDate;
    public String macType;//30	String	20	设备类型
    /**
     * Because this is an int, an expired card (-1) still differs from an unset field, but an unset
     * field reads as 0, the same as zero days remaining.
     */
    public int remainingDays;//15	smallint	6	剩余天数，在 SrvCardStatus=0 的情况下生效，表示剩余天数；-1表示已过期。
    /**
     * Although the listed states are digits, this is a String, so checks must compare against "0",
     * not 0.
     */
    public String SrvCardStatus;//14	tinyint	4	服务卡有效状态:0-有效 1-是作废服务卡 2-服务卡无效
    public String macId;//10	varchar	15	车辆唯一ID
    public String lasLoginIp;
    public String password;

    /**
     * Unlike the int fields above, logstate is a boxed Integer and can be null; getLogstate maps
     * that null to 1.
     */
    public Integer logstate;//5	int	11	开关机状态：0关机,1开机,2在线

    /**
     * TextUtils.isEmpty is true for both null and "", so either case yields "0". Any non-empty
     * value, such as "1", is returned as stored.
     */
    public String getWxHead() {//0 未绑定 1 已绑定
        return TextUtils.isEmpty(wxHead) ? "0" : wxHead;
    }

    public void setWxHead(String wxHead) {
        this.wxHead = wxHead;
    }

    /**
     * Returns 1 when logstate is null, so assigning the result to an int never throws on unboxing;
     * a stored 0 or 2 is returned as is.
     */
    public Integer getLogstate() {
        return logstate == null ? 1 : logstate;
    }

    public void setLogstate(Integer logstate) {
        this.logstate = logstate;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getSrvCardType() {
        return srvCardType;
    }

    public void setSrvCardType(int srvCardType) {
        this.srvCardType = srvCardType;
    }

    public String getLasLoginIp() {
        return lasLoginIp;
    }

    public void setLasLoginIp(String lasLoginIp) {
        this.lasLoginIp = lasLoginIp;
    }

    public String getSrvCardStartDate() {
        return SrvCardStartDate;
    }

    public void setSrvCardStartDate(String srvCardStartDate) {
        SrvCardStartDate = srvCardStartDate;
    }

    public String getLastMacType() {
        return lastMacType;
    }

    public void setLastMacType(String lastMacType) {
        this.lastMacType = lastMacType;
    }

    public String getMacType() {
        return macType;
    }

    public void setMacType(String macType) {
        this.macType = macType;
    }

    public String getLasLogiClient() {
        return lasLogiClient;
    }

    public void setLasLogiClient(String lasLogiClient) {
        this.lasLogiClient = lasLogiClient;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getSrvCardNo() {
        return SrvCardNo;
    }

    public void setSrvCardNo(String srvCardNo) {
        SrvCardNo = srvCardNo;
    }

    public String getModTime() {
        return modTime;
    }

    public void setModTime(String modTime) {
        this.modTime = modTime;
    }

    public String getSrvCardEndDate() {
        return SrvCardEndDate;
    }

    public void setSrvCardEndDate(String srvCardEndDate) {
        SrvCardEndDate = srvCardEndDate;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    public void setRemainingDays(int remainingDays) {
        this.remainingDays = remainingDays;
    }

    public String getSrvCardStatus() {
        return SrvCardStatus;
    }

    public void setSrvCardStatus(String srvCardStatus) {
        SrvCardStatus = srvCardStatus;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getAppCookie() {
        return appCookie;
    }

    public void setAppCookie(String appCookie) {
        this.appCookie = appCookie;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getLasLogiTime() {
        return lasLogiTime;
    }

    public void setLasLogiTime(String lasLogiTime) {
        this.lasLogiTime = lasLogiTime;
    }
}
