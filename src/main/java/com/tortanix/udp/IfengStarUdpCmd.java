package com.tortanix.udp;

/**
 * Up and down codes overlap, e.g. 1 and 5 appear in both groups. The direction decides the
 * meaning.
 */
public interface IfengStarUdpCmd {
	/**
	 * 上行数据
	 */
	public interface CMD_UP {
		// HU向控制器发送GPS 数据
		public static final int CMD_GPS = 0;
		// HU向控制器发送初始链接请求
		public static final int CMD_LINK = 1;
		// 推送Web导航
		public static final int CMD_WEB_NAVI = 6;
		/**
		 * HU回复给控制器的 CMD
		 */
		// HU回复给控制器清楚当前bro task点
		public static final int CMD_ACK = 0x5;
		// HU回复给控制器导航执行结果
		public static final int CMD_ACK_NAVI = 0X100;
		// HU回复给控制器新闻的执行结果
		public static final int CMD_ACK_NEWS = 0X101;
	}

	/**
	 * 下行数据
	 */
	public interface CMD_DOWN {
		// 导航数据
		public static final int CMD_NAVI = 0X1;
		// 新闻，查询数据
		public static final int CMD_NEWS = 0x2;
		// 登录或者退出
		public static final int CMD_LOGOUT = 0x3;
		// 更新BRO task数据
		public static final int CMD_UPDATE_BRO = 0x4;
		// 下发UDP链接的应答
		public static final int CMD_ACK_LINK = 0x05;
	}

}
