/*
 * Supplies the request-signing helpers and the single wait dialog used by MyUrl. getAppSecret
 * combines ParamSort and getMD5 into the appSecret value. showWaitDialog builds the dialog once
 * and reuses it, attaching the dismiss listener given to the constructor, so each later cancel or
 * user dismissal reaches that listener. IBtnUrl is the callback through which MyUrl hands results
 * and error codes to the UI.
 */
package com.tortanix.url;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tortanix.mylisten.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;

public class UrlTool {

	
	// wait dialog
	private Dialog wait_dialog = null;
	private DialogInterface.OnDismissListener mOnDismissListener;

	public UrlTool(DialogInterface.OnDismissListener mOnDismissListener) {
		this.mOnDismissListener = mOnDismissListener;
	}

	/**
	 * The result is MD5(sorted values + MD5(password)), both as lowercase hex; e.g. values 3 and x
	 * with password p give MD5("3x" + MD5("p")).
	 */
	public String getAppSecret(TreeMap<String, Object> fields, String password) {
		return getMD5(String.format("%s%s", ParamSort(fields),
				getMD5(password)));
	}

	/**
	 * MD5加密
	 * 
	 * @param info
	 */
	public String getMD5(String info) {
		// 1、创建一个提供信息摘要算法的对象，初始化为md5算法对象
		MessageDigest bmd5 = null;
		try {
			bmd5 = MessageDigest.getInstance("MD5");
			// 2、将消息变成byte数组
			bmd5.update(info.getBytes("UTF-8"));// 如果不写字符集有乱码问题
			// 3、计算后获得字节数组,这就是那128位了
			byte[] digest = bmd5.digest();
			// 4、把数组每一字节（一个字节占八位）换成16进制连成md5字符串
			StringBuffer buf = new StringBuffer();
			// Each byte is masked to 0-255 and written as two hex digits, padding a single digit
			// with 0 (0x0a becomes 0a), so the 16-byte digest gives 32 characters.
			for (int i = 0; i < digest.length; i++) {
				if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
					buf.append("0").append(Integer.toHexString(0xFF & digest[i]));
				} else {
					buf.append(Integer.toHexString(0xFF & digest[i]));
				}
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e1) {
		}
		// An empty string is returned if MD5 or UTF-8 is unavailable.
		return "";
	}

	/**
	 * Appends only the values, in ascending key order and without separators; JSONArray values are
	 * skipped and a null value appends the text null. Example: {age=3, name=x} gives 3x.
	 */
	public static String ParamSort(TreeMap<String, Object> fields) {
		Iterator<String> iterator = fields.keySet().iterator();
		StringBuilder buf = new StringBuilder();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Object value = fields.get(key);
			if (value instanceof JSONArray) {
				continue;
			}
			buf.append(fields.get(key));
		}
		return buf.toString();
	}
	public void showWaitDialog(Context mContext, String mWaitInfo) {
		// Built only on the first call; later calls just change the text and show it again.
		if (wait_dialog == null) {

			View layout = LayoutInflater.from(mContext).inflate(
					R.layout.wait_dialog, null);
			wait_dialog = new Dialog(mContext, R.style.WarmRemindDialog);
			wait_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			wait_dialog.setContentView(layout);

			wait_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning false leaves key handling to the dialog, so the back key can still
					// dismiss it and trigger the listener.
					return false;
				}
			});
			wait_dialog.setOnDismissListener(mOnDismissListener);
			Window window = wait_dialog.getWindow();

			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = window.getAttributes();

			Display d = window.getWindowManager().getDefaultDisplay();

			// Stretches the dialog to the display width.
			lp.width = d.getWidth();
			window.setAttributes(lp);
		}
		((TextView) wait_dialog.findViewById(R.id.tv_wait)).setText(mWaitInfo);
		try {
			// Any exception from show is ignored, leaving the dialog hidden.
			wait_dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * 取消WaitDialog
	 */
	public void stopWaitDialog() {
		if (wait_dialog != null) {
			// cancel also dismisses, so this fires the dismiss listener set in showWaitDialog.
			wait_dialog.cancel();
		}
	}


	/**
	 * error receives either a server staCode or -1000 for network and parse failures, together
	 * with the request tag.
	 */
	public interface IBtnUrl {
		public void response(HashMap<String, Object> has);

		public void error(int staCode, String tag);
	}
}
