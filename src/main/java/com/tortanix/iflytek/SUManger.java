/*
 * Wraps a SpeechUnderstander that turns spoken input into a semantic result string. init must come
 * first, because it stores the listener and creates the engine, whose init outcome is reported
 * through onSUInit. startUnderstander applies the parameters and starts a session, reporting
 * onSUstarting. Engine callbacks are relayed to the listener. Non-empty results are delivered
 * through han_scuess one second later, so clearing that handler drops them.
 */
package com.tortanix.iflytek;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.tencent.mm.opensdk.utils.Log;

//语义理解
public class SUManger {
	private SpeechUnderstander mSpeechUnderstander;		// 语义理解对象（语音到语义）。
	Context m_context=null;		// 上下文
	protected static final String TAG ="SpeakUnderstanderManger";
	OnSUListener m_listener=null;
	private InitListener mSpeechUdrInitListener = new InitListener() {
		// Engine init code 0 counts as success.
		public void onInit(int code) {
			if (m_listener != null) {
				m_listener.onSUInit(code == 0);
			}
		}
	};
	public SUManger(Context context){
		m_context=context;
	}
	public void init(OnSUListener listener){
		m_listener=listener;
		mSpeechUnderstander = SpeechUnderstander.createUnderstander(m_context, mSpeechUdrInitListener);
	}
	/**
	 * Cancels before destroy so a running session ends first. A result still waiting for delivery
	 * is dropped.
	 */
	public void realse(){
		han_scuess.removeCallbacksAndMessages(null);
		if(mSpeechUnderstander!=null){
			mSpeechUnderstander.cancel();
			mSpeechUnderstander.destroy();
		}
	}
	public void cancelUnderstander(){
		if (null != mSpeechUnderstander) {
			// 取消语义理解
			mSpeechUnderstander.cancel();
		}
	}

	public void stopUnderstander(){
		// 停止语义理解
		if (null != mSpeechUnderstander) {
			mSpeechUnderstander.stopUnderstanding();
		}
	}
	
	public boolean isUnderstandering(){
		// Returns false before init has created the engine.
		return (mSpeechUnderstander==null)?false:mSpeechUnderstander.isUnderstanding();
	}
	boolean bFlag=false;
	/**
	 * If a session is already running, this call only stops it, and a second call is needed to
	 * start a new one. setParam runs before that check, so parameters are applied even when
	 * nothing starts.
	 */
	public void startUnderstander(){
		// 启动语义理解
		if(mSpeechUnderstander != null){
			setParam();
			if (mSpeechUnderstander.isUnderstanding()) {// 开始前检查状态
				mSpeechUnderstander.stopUnderstanding();
			} else {
				int ret = mSpeechUnderstander.startUnderstanding(mSpeechUnderstanderListener);
				if (m_listener != null) {
					m_listener.onSUstarting(ret);
				}
			}
		}
	}
	/**
	 * Messages are queued here only while m_listener is set, so handleMessage calls it without a
	 * check.
	 */
	Handler han_scuess=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			m_listener.onSUResultScuess((String)msg.obj);
		};
	};
	private SpeechUnderstanderListener mSpeechUnderstanderListener= new SpeechUnderstanderListener() {
		@Override
		public void onResult(final UnderstanderResult result) {
			Log.e("abc", "mSpeechUnderstanderListener");
			// Both a null result and an empty result string report onSUResultFiald at once, with
			// no delayed delivery.
			if (null == result) {
				if (m_listener != null) {
					m_listener.onSUResultFiald();
				}
				return;
			}
			final String text= result.getResultString();
			if(TextUtils.isEmpty(text)){
				if (m_listener != null) {
					m_listener.onSUResultFiald();
				}
				return;
			}
			if(m_listener != null){
				Message msg=new Message();
				msg.obj=text;
				// For example, a result arriving at t=0 reaches onSUResultScuess at about t=1 s,
				// unless stop or realse clears the queue first.
				han_scuess.sendMessageDelayed(msg, 1000);
			}
		}
		@Override
		public void onVolumeChanged(int volume,byte[] data) {
			if(m_listener!=null){
				m_listener.onVolumeChanged(volume);
			}
		}

		@Override
		public void onEndOfSpeech() {
			if (m_listener != null) {
				m_listener.onEndOfSpeech();
			}
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
		}
		@Override
		public void onBeginOfSpeech() {
			if(m_listener!=null){
				m_listener.onBeginOfSpeech();
			}
		}
		@Override
		public void onError(SpeechError error) {
			Log.e("abc","onError="+error.getErrorCode());
			if(m_listener!=null){
				// The numeric code is turned into a string, which IflytekManger.onError matches
				// against string cases.
				m_listener.onError(""+error.getErrorCode());
			}
		}
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {}
	};
	/**
	 * 参数设置
	 * 
	 */
	public void setParam() {
		// In the shown code, this runs only from startUnderstander after its null check on the
		// engine.
		mSpeechUnderstander.setParameter("language", "zh_cn"); // 设置语言
		mSpeechUnderstander.setParameter("accent", "mandarin"); // 设置语言区域
		// 设置语音前端点: 静音超时时间，即用户多长时间不说话则当做超时处理
		mSpeechUnderstander.setParameter("domain", "iat");// 设置区域
		mSpeechUnderstander.setParameter("vad_bos", "20000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音，范围{0~10000}
		mSpeechUnderstander.setParameter("vad_eos", "1000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mSpeechUnderstander.setParameter("asr_ptt", "0");
		mSpeechUnderstander.setParameter("engine_type", "cloud");
		mSpeechUnderstander.setParameter("filter_audio_time", "cloud");
	}
}
