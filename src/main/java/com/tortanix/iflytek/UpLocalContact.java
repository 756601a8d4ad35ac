/*
 * Uploads the device's contact names to the speech service as the "contact" lexicon. startUp
 * records the time and starts an asynchronous contact query. When the query finishes, the names go
 * to updateLexicon on the recognizer created in the constructor, and the lexicon listener logs the
 * outcome and the time elapsed since startUp.
 */
package com.tortanix.iflytek;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.ContactManager;
import com.tencent.mm.opensdk.utils.Log;

public class UpLocalContact {
	Context m_context=null;
	public UpLocalContact(Context context){
		this.m_context=context;
		// The init listener is empty, so the recognizer's init outcome is ignored.
		mIat = SpeechRecognizer.createRecognizer(m_context, new InitListener() {
			@Override
			public void onInit(int code) {
			}
		});
	}
	private SpeechRecognizer mIat;
	/**
	 * Set by startUp and used only for the elapsed-time logs.
	 */
	private long m_nUserUptime=0;
	public void startUp(){
		m_nUserUptime=System.currentTimeMillis();
		ContactManager mgr = ContactManager.createManager(m_context, mContactListener);
		mgr.asyncQueryAllContactsName();
	}
	private LexiconListener mLexiconListener=new LexiconListener() {
		@Override
		public void onLexiconUpdated(String lexiconId, SpeechError error) {
			Log.e("TAG", "[onContactQueryFinish]----上报耗时2："+(System.currentTimeMillis()-m_nUserUptime));
			if (error != null) {
				Log.e("TAG", "[onLexiconUpdated]-----------------"+error.toString());
			}else {
				Log.e("TAG", "[onLexiconUpdated]----------upload_success-------");
			}			
		}
	};
	private ContactManager.ContactListener mContactListener = new ContactManager.ContactListener() {
		@Override
		public void onContactQueryFinish(String contactInfos, boolean changeFlag) {
			int ret = mIat.updateLexicon("contact", contactInfos, mLexiconListener);
			// A nonzero ret means the upload did not start. It is only logged and not retried.
			if (ret != 0) {
				Log.e("TAG", "上传联系人失败：" + ret);
			}
			Log.e("TAG", "[onContactQueryFinish]----上传联系人contactInfos="+contactInfos);			//返回联系人
			Log.e("TAG", "[onContactQueryFinish]----上传联系人changeFlag="+changeFlag);
			Log.e("TAG", "[onContactQueryFinish]----上报耗时1："+(System.currentTimeMillis()-m_nUserUptime));
		}
	};

}
