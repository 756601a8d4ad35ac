/*
 * Turns each content-change notification into an empty Handler message with a fixed what code;
 * IfengStarDataManger registers it against per-name table URIs.
 */
package com.tortanix.udp;

import android.database.ContentObserver;
import android.os.Handler;

public class DataObserver extends ContentObserver {

	Handler m_handle = null;
	int m_nWhat = -1; 

	public DataObserver(int nWhat , Handler handler) {
		super(handler); 

		m_handle = handler;
		m_nWhat = nWhat;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		// -1 means no code was set; then, or with a null handler, changes are dropped silently.
		if(m_handle != null && m_nWhat != -1){
			m_handle.sendEmptyMessage(m_nWhat);
		}
	}
}
