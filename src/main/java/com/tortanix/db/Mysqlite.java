/*
 * Creates the SQLite tables for SendPoiTask_Bean and IbluzBean, building each CREATE TABLE
 * statement from that bean's public fields. On upgrade it drops both tables and rebuilds them.
 */
package com.tortanix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortanix.ibluz.IbluzBean;
import com.tortanix.responsebean.SendPoiTask_Bean;

import java.lang.reflect.Field;

/**
 * Opens "tortanix.db" at version 3. Columns come from the beans' public fields, so adding or renaming
 * a field needs a version change to rebuild the tables.
 */
public class Mysqlite extends SQLiteOpenHelper {

public Mysqlite(Context context) {
		super(context, "tortanix.db", null, 3);
	}

	/**
	 * Every column is VARCHAR except IbluzBean's index field, which becomes the primary key, so an
	 * insert that repeats an index value is rejected.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//------------------------------------------------------------------
		SendPoiTask_Bean mSendPoiTask_Bean = new SendPoiTask_Bean();
		Class myClass = mSendPoiTask_Bean.getClass();
		Field[] fields = myClass.getFields();
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE SendPoiTask_Bean ( ");
		String type="";
		for (int i = 0; i <fields.length; i++) {
			type=" VARCHAR";
			if(fields[i].getName().equals("poiId")){
				type="  VARCHAR";
			}
				// The first column gets no leading comma and later ones do, giving for example
				// "CREATE TABLE X ( a VARCHAR,b VARCHAR)".
				if (i == 0)
				sql.append(fields[i].getName()+type);
			else
				sql.append("," + fields[i].getName()+type);
		}
		sql.append(")");
		db.execSQL(sql.toString());
		
		//------------------------------------------------------------------
		IbluzBean mIbluzBean = new IbluzBean();
		 myClass = mIbluzBean.getClass();
		 fields = myClass.getFields();
		 sql = new StringBuffer();
		sql.append("CREATE TABLE IbluzBean ( ");
		 type="";
		for (int i = 0; i <fields.length; i++) {
			type=" VARCHAR";
			if(fields[i].getName().equals("index")){
				type="  interger PRIMARY KEY";
			}
				if (i == 0)
				sql.append(fields[i].getName()+type);
			else
				sql.append("," + fields[i].getName()+type);
		}
		sql.append(")");
		db.execSQL(sql.toString());
		//------------------------------------------------------------------
		
		
		
		
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion != newVersion) {
			// Each drop sits in its own try, so a missing table stops neither the other drop nor
			// the rebuild.
			try {
				db.execSQL("drop table SendPoiTask_Bean");
			} catch (Exception e) {

			}
			try {
				db.execSQL("drop table IbluzBean");
			} catch (Exception e) {

			}
			
			// Recreating the tables from the current fields discards every stored row.
			onCreate(db);
		}

	}

}
