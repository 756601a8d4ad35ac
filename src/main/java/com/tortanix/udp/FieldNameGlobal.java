/*
 * Holds string keys under which settings are stored and read through IfengStarDataManger. The four
 * net_loca keys are written by NetLocatData after each Baidu fix and read back by GaoDeNetLoca.
 */
package com.tortanix.udp;

public class FieldNameGlobal {
	/**
	 * The stored value spells upd where the constant's name says udp; changing the value would
	 * stop reads from finding rows already stored under it.
	 */
	public static final String udpPoiTaskId = "updPoiTaskId";
	public static final String LastPoiTaskId = "LastPoiTaskId";
	
	public static final String anvaWebsite = "anvaWebsite";
	public static final String BaiDuMapWebsite = "baidumapWebsite";
	
	public static final String LAST_LOGIN_NAME = "LastLoginName";
	public static final String LAST_LOGIN_PWD = "LastLoginPwd";
	public static final String AUTOLOGIN = "autoLogin";
	
	public static final String CALL_CENTER_PHONE = "callCenterPhone";
	public static final String EMOTIONAL_HOTLINE = "hotline";
	public static final String TRANSFER_PHONE = "transferPhone";
	
	public static final String UDP_IP = "udp_ip";
	public static final String UDP_PORT = "udp_port";
	
	public static final String NAVI_TYPE = "navi_type";
	public static final String MAP_NAVI_PKG_NAME = "map_navi_pkg_name";
	
	/**
	 * Holds "1" when a usable fix is stored and "0" otherwise, as NetLocatData writes it.
	 */
	public static final String GAODE_SDK_NET_LOCA_STATE = "net_loca_state";
	public static final String GAODE_SDK_NET_LOCA_LON = "net_loca_lon";
	public static final String GAODE_SDK_NET_LOCA_LAT = "net_loca_lat";
	public static final String GAODE_SDK_NET_ACCURACY = "net_accuracy";
	
	/* 情感专线提示*/
	public static final String EMOTION_TELPHONE_WARN = "hot_line_check";
	
	public static final String AppFirstRun  = "AppFirstRun";
}
