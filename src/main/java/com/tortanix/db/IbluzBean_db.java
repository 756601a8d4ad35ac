/*
 * Writes IbluzBean objects to the IbluzBean table and reads them back ten rows at a time. Columns
 * are matched to the bean's public fields by name through reflection. Mysqlite builds the table
 * from the same field list, so the names line up without a manual mapping.
 */
package com.tortanix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortanix.ibluz.IbluzBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class IbluzBean_db {
	
	/**
	 * Each call opens its own helper and connection. The column list and the bound values both
	 * follow getFields() order, so column i always receives field i.
	 */
	public static void insert(Context mcontext,IbluzBean mIbluzBean) {
		
		Mysqlite mysqlite  =new Mysqlite(mcontext);
		SQLiteDatabase db = mysqlite.getReadableDatabase();
		//------------------------------------------------------------------
		Class myClass = mIbluzBean.getClass();
		Field[] fields = myClass.getFields();
		Object[] args = new Object[fields.length];
		StringBuffer sql = new StringBuffer();
		StringBuffer values = new StringBuffer();
		// The first field goes in before the loop so that later ones can carry a leading comma; a
		// bean with no public fields would fail here on fields[0].
		sql.append("insert into IbluzBean(" + fields[0].getName());
		values.append(" values(?");
		try {
			args[0] = fields[0].get(mIbluzBean);
		} catch (IllegalAccessException | IllegalArgumentException e) {

			e.printStackTrace();
		}
		for (int i = 1; i < fields.length; i++) {
			sql.append("," + fields[i].getName());
			try {
				args[i] = fields[i].get(mIbluzBean);
			} catch (Exception e) {

				e.printStackTrace();
			}
			values.append(",?");
		}
		sql.append(")");
		values.append(")");
		try {
			// Values are bound rather than spliced into the SQL. Any failure, such as a repeated
			// index primary key, is swallowed, so callers cannot tell a failed insert from a saved
			// one.
			db.execSQL(sql.toString() + values.toString(), args);
		} catch (Exception e) {
		}

		db.close();
	}
	
	public static void deleteAll(Context mcontext) {
		try {
			Mysqlite mysqlite = new Mysqlite(mcontext);
			SQLiteDatabase db = mysqlite.getReadableDatabase();
			String sql = "delete from IbluzBean";
			db.execSQL(sql);
			db.close();
		} catch (Exception e) {
		}
	}

	// 分页查询记录
	public static List<IbluzBean> queryPage(Context mcontext,int offset) {
		Mysqlite mysqlite = new Mysqlite(mcontext);
		SQLiteDatabase db = mysqlite.getReadableDatabase();
		List<IbluzBean> mlist = new ArrayList<IbluzBean>();
		String[] args = null;
		String sql = "";
		IbluzBean mIbluzBean = new IbluzBean();

		// ------------------------------------------------------------------
		Class myClass = mIbluzBean.getClass();
		Field[] fields = myClass.getFields();

		// offset counts rows and the page size is fixed at ten, so offset 20 returns rows 21 to
		// 30. With no ORDER BY, rows come in whatever order SQLite yields.
		args = new String[] { offset + "", "10" };
		sql = "select * from IbluzBean limit ?,?";
		Cursor mCursor = db.rawQuery(sql, args);
		while (mCursor.moveToNext()) {

			IbluzBean mBean = new IbluzBean();
			for (Field field : fields) {
				try {

					// Setting a String into a non-String field throws, so the getInt retry fills
					// int fields; a field that fails both keeps its default value.
					field.set(mBean, mCursor.getString(mCursor.getColumnIndex(field.getName())));

				} catch (Exception e) {
					try {
						field.set(mBean, mCursor.getInt(mCursor.getColumnIndex(field.getName())));
					} catch (Exception e2) {
					}

				}

			}

			mlist.add(mBean);

		}
		db.close();

		mCursor.close();

		return mlist;

	}

}
