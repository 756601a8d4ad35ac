/*
 * Saves SendPoiTask_Bean objects into the SendPoiTask_Bean table and reads them back newest
 * askTime first, in pages of ten. Columns are matched to the bean's public fields by name through
 * reflection.
 */
package com.tortanix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortanix.responsebean.SendPoiTask_Bean;
import com.tortanix.tool.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SendPoiTask_Bean_db {

	/**
	 * Field order from getFields() drives both the column list and the bound values, so column i
	 * always receives field i. The first field is handled before the loop so that later ones can
	 * take a leading comma.
	 */
	public static void insert(Context mcontext,SendPoiTask_Bean mSendPoiTask_Bean) {
		
		Mysqlite mysqlite  =new Mysqlite(mcontext);
		SQLiteDatabase db = mysqlite.getReadableDatabase();
		//------------------------------------------------------------------
		Class myClass = mSendPoiTask_Bean.getClass();
		Field[] fields = myClass.getFields();
		Object[] args = new Object[fields.length];
		StringBuffer sql = new StringBuffer();
		StringBuffer values = new StringBuffer();
		sql.append("insert into SendPoiTask_Bean(" + fields[0].getName());
		values.append(" values(?");
		try {
			args[0] = fields[0].get(mSendPoiTask_Bean);
		} catch (IllegalAccessException | IllegalArgumentException e) {

			e.printStackTrace();
		}
		for (int i = 1; i < fields.length; i++) {
			sql.append("," + fields[i].getName());
			try {
				args[i] = fields[i].get(mSendPoiTask_Bean);
			} catch (Exception e) {

				e.printStackTrace();
			}
			values.append(",?");
		}
		sql.append(")");
		values.append(")");
		try {
			// Values are bound rather than concatenated. Any SQL failure is swallowed, so to the
			// caller a failed insert looks the same as a successful one.
			db.execSQL(sql.toString() + values.toString(), args);
		} catch (Exception e) {
		}

		db.close();
	}
	
	/**
	 * Removes every row. Unlike IbluzBean_db.deleteAll, errors reach the caller here.
	 */
	public static void deleteAll(Context mcontext) {
		Mysqlite mysqlite = new Mysqlite(mcontext);
		SQLiteDatabase db = mysqlite.getReadableDatabase();
		String sql="delete from SendPoiTask_Bean";
		db.execSQL(sql);
		db.close();
		
	}

	// 按请求时间倒序分页查询记录
	public static List<SendPoiTask_Bean> queryPage(Context mcontext,int offset) {
		Mysqlite mysqlite = new Mysqlite(mcontext);
		SQLiteDatabase db = mysqlite.getReadableDatabase();
		List<SendPoiTask_Bean> mlist = new ArrayList<SendPoiTask_Bean>();
		String[] args = null;
		String sql = "";
		SendPoiTask_Bean mSendPoiTask_Bean = new SendPoiTask_Bean();

		// ------------------------------------------------------------------
		Class myClass = mSendPoiTask_Bean.getClass();
		Field[] fields = myClass.getFields();

		args = new String[] { offset + "", "10" };
		// askTime is a VARCHAR column, so desc sorts it as text. offset counts rows; for example,
		// offset 20 returns rows 21 to 30.
		sql = "select * from SendPoiTask_Bean order by askTime desc limit ?,?";
		Cursor mCursor = db.rawQuery(sql, args);
		while (mCursor.moveToNext()) {

			SendPoiTask_Bean mBean = new SendPoiTask_Bean();
			for (Field field : fields) {
				try {

					// A field that is not a String makes set throw, so the getInt retry fills it;
					// if both attempts fail, the field keeps its default value.
					field.set(mBean, mCursor.getString(mCursor.getColumnIndex(field.getName())));


				} catch (Exception e) {
					try {
						field.set(mBean, mCursor.getInt(mCursor.getColumnIndex(field.getName())));
					} catch (Exception e2) {
					}

				}

			}

			Logger.info("sql", "mBean="+mBean.getAddName());

			
			mlist.add(mBean);

		}
		db.close();

		mCursor.close();

		return mlist;

	}

}
