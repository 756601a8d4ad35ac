package com.tortanix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * A provider of the phone for a test: the given tables ("name (columns)") in a small SQLite database,
 * each read at the uris whose last segment names it; it takes no writes.
 */
public class TableProvider extends ContentProvider {
	protected SQLiteDatabase db;
	private final String[] tables;

	public TableProvider(String... tables) {
		this.tables = tables;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String table : tables) {
			db.execSQL("CREATE TABLE " + table);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sort);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
