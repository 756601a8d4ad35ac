/*
 * Stores and reads name/value string pairs in two tables, global and memory, through this app's
 * own content provider. Each table's URI is the package name's content URI plus the table name.
 * Reads query the value column for a matching name and fall back to the caller's default. Writes
 * insert a name/value row at the table's URI. Observers can be registered on the table URI with
 * one name appended.
 */
package com.tortanix.udp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tortanix.tool.Logger;

public class IfengStarDataManger {
	private String TAG = IfengStarDataManger.class.getName();
	private Context m_context;
	private String contprovider = null;
	
	private final String TABLE_GLOBAL = DatabaseHelperGlobal.getTabName();
	private Uri URI_GLOBAL = null;
	
	private final String TABLE_MEMORY = DatabaseHelperMemory.getTabName();
	private Uri URI_MEMORY = null;
	
	public IfengStarDataManger(Context context) {
		m_context = context;
		
		contprovider = String.format("content://%s/",  m_context.getPackageName());
		URI_GLOBAL = Uri.parse(contprovider + TABLE_GLOBAL);
		URI_MEMORY = Uri.parse(contprovider + TABLE_MEMORY);
	}

	/**
	 * 获取设置信息 TABLE_GLOBAL
	 */
	public String getGlobalInfo(String name, String defaultValue){
		return getStringValueFromTable(TABLE_GLOBAL, name,defaultValue);
	}

	/**
	 * 设置设置信息 TABLE_GLOBAL
	 */
	public boolean setGlobalInfo(String name, String Value){
		return setStringValue2Table(TABLE_GLOBAL, name, Value);
	}

	/**
	 * True registers on this name's URI without descendants; false unregisters the observer from
	 * every URI and ignores sName. Returns false only for a null observer.
	 */
	public boolean RegGlobalDataObserver(boolean bReg ,
			DataObserver dataobserver,String sName){
		if (dataobserver == null) {
			return false;
		} else {
			if(bReg){
				m_context.getContentResolver().registerContentObserver(getGlobalUriFor(sName), false,
						dataobserver);
			}else{
				m_context.getContentResolver().unregisterContentObserver(dataobserver);
			}
		}
		return true;
	}

	private Uri getGlobalUriFor(String name) {
		return getUriFor(URI_GLOBAL, name);
	}
	
	private Uri getUriFor(Uri uri , String name){
		return Uri.withAppendedPath(uri, name);
	}

	// ------------------从不同的表中获取字符串------------------------
	private String getStringValueFromTable(String table, String name, String defaultValue ){
		Cursor c = null;
		try {
			Uri mUrl = Uri.parse(contprovider + table);
			
			// Selects rows by name=? with the name bound as an argument; String.valueOf turns a
			// null name into the text "null".
			c = m_context.getContentResolver().query(mUrl,
					new String[] { "value" }, "name=?", new String[] { String.valueOf(name) }, null);

			// With no cursor or no row for the name, the default is returned; the finally block
			// still closes any cursor.
			if (c == null || !c.moveToFirst()) {
				return defaultValue;
			}

			String val = c.getString(0);
			// A stored null value also falls back to the default; with several matching rows, only
			// the first is read.
			if(val != null){
				defaultValue = val;
			}

		} finally {
			if (c != null) {
				c.close();
			}
		}

		return defaultValue;
	}




	/**
	 * 获取 TABLE_Memory
	 */
	public String getMemoryInfo(String name, String defaultValue){
		return getStringValueFromTable(TABLE_MEMORY, name,defaultValue);
	}

	/**
	 * 设置内存信息 TABLE_Memory
	 */
	public boolean setMemoryInfo(String name, String Value){
		return setStringValue2Table(TABLE_MEMORY, name, Value);
	}

	public boolean RegMemoryDataObserver(boolean bReg ,
			DataObserver dataobserver,String sName){
		if (dataobserver == null) {
			return false;
		} else {
			if(bReg){
				m_context.getContentResolver().registerContentObserver(getMemoryUriFor(sName), false,
						dataobserver);
			}else{
				m_context.getContentResolver().unregisterContentObserver(dataobserver);
			}
		}
		return true;
	}
   
	private Uri getMemoryUriFor(String name) {
		return getUriFor(URI_MEMORY, name);
	}

	/**
	 * Rejects a table the helper classes don't accept, then inserts; true means only that the
	 * insert was issued, since its result is not checked.
	 */
	private boolean setStringValue2Table(String table, String name, String Value) {
		if (!isValidTable(table)) {
			Logger.info(TAG, "bValidTableName(table) == false");
			return false;
		}

		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", Value);

		if (TABLE_GLOBAL.equals(table)) {
			m_context.getContentResolver().insert(URI_GLOBAL, values);
		} else if (TABLE_MEMORY.equals(table)) {
			m_context.getContentResolver().insert(URI_MEMORY, values);
		}
		return true;
	}



	private boolean isValidTable(String table) {
		return DatabaseHelperGlobal.isValidTable(table)
				|| DatabaseHelperMemory.isValidTable(table)
				;
	}
	

}
