package com.tortanix;

import android.content.ContentValues;

/**
 * The phone's contacts as Android's contacts provider serves them to an app (ContactsContract's
 * contacts and their phone numbers), from a small SQLite database. Register it in a test with
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
 */
public class ContactsProvider extends TableProvider {
	public ContactsProvider() {
		super("contacts (_id INTEGER PRIMARY KEY, display_name TEXT)",
				"phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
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
}
