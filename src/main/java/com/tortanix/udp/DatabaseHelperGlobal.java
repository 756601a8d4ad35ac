package com.tortanix.udp;

/**
 * Name of the table of lasting settings (name/value rows) that IfengStarDataManger reaches at
 * content://<package>/global.
 */
public class DatabaseHelperGlobal {
	private static final String TABLE = "global";

	public static String getTabName() {
		return TABLE;
	}

	public static boolean isValidTable(String table) {
		return TABLE.equals(table);
	}
}
