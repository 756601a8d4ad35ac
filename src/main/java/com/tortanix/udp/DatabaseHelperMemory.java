package com.tortanix.udp;

/**
 * Name of the table of run-time values (name/value rows) that IfengStarDataManger reaches at
 * content://<package>/memory.
 */
public class DatabaseHelperMemory {
	private static final String TABLE = "memory";

	public static String getTabName() {
		return TABLE;
	}

	public static boolean isValidTable(String table) {
		return TABLE.equals(table);
	}
}
