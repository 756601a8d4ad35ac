package com.tortanix.mylisten.wxapi;

/**
 * WeChat's user info reply (sns/userinfo), stored as JSON by MyPreference.setWeixin. Only the head
 * image is used.
 */
public class WXBean {
	public String headimgurl;// 微信头像地址

	public String getHeadimgurl() {
		return headimgurl;
	}
}
