package com.tortanix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's contacts as Android's contacts provider serves them to an app (ContactsContract's
 * contacts and their phone numbers), from a small SQLite database. Register it in a test with
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
 */
public class ContactsProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
		return true;
	}

	/** A contact the user saved on the phone, with its numbers as typed. */
	public void add(String name, String... numbers) {
		ContentValues c = new ContentValues();
		c.put("display_name", name);
		long id = db.insert("contacts", null, c);
		for (String n : numbers) {
			ContentValues p = new ContentValues();
			p.put("contact_id", id);
			p.put("data1", n);
			db.insert("phones", null, p);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = uri.getPath().equals("/contacts") ? "contacts" : "phones";
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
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
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
