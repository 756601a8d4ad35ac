// Stand-in for the iFlytek MSC SDK's ContactManager: reads the names of the phone's contacts (ContactsContract
// through the ContentResolver) and hands them, one per line, to its listener on the main thread, with whether they
// changed since the last query.
package com.iflytek.cloud.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

public class ContactManager {
	public interface ContactListener {
		void onContactQueryFinish(String contactInfos, boolean changeFlag);
	}

	private static String lastNames;
	private final Context context;
	private final ContactListener listener;

	private ContactManager(Context context, ContactListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public static ContactManager createManager(Context context, ContactListener listener) {
		return new ContactManager(context, listener);
	}

	public void asyncQueryAllContactsName() {
		new Handler(Looper.getMainLooper()).post(() -> {
			StringBuilder names = new StringBuilder();
			Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[] {ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					String name = c.getString(0);
					if (name != null && name.length() > 0) {
						names.append(name).append('\n');
					}
				}
				c.close();
			}
			String all = names.toString();
			boolean changed = !all.equals(lastNames);
			lastNames = all;
			listener.onContactQueryFinish(all, changed);
		});
	}
}
