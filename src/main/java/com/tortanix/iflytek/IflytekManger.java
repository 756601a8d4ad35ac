/*
 * Coordinates one voice session. Construction starts the contact upload and creates SUManger and
 * IflytekAnalysis, registering this object as the listener of both. startSP records a start time
 * and schedules startUnderstander through han_start. SUManger callbacks come back here to drive
 * the MicView and VolumeTool, add the recognized text to the adapter, and pass the raw result to
 * IflytekAnalysis. Errors within 10 seconds of startSP retry after 100 ms. Later errors report a
 * timeout to the analyser, first as STATE_TimeOut and then as STATE_TimeOut_close.
 */
package com.tortanix.iflytek;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.tortanix.adapter.MainVoiceAdapter;
import com.tortanix.main.VoiceBean;
import com.tortanix.tool.Logger;
import com.tortanix.tool.VolumeTool;
import com.tortanix.view.MicView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IflytekManger implements OnSUListener,IflytekAnalysis.IflytekAnalysisAnalysistListener{
	private MicView mMicView=null;
	public SUManger m_SUManger=null;
	private MainVoiceAdapter mMainVoiceAdapter=null;
	private UpLocalContact m_upLocalContact=null;
	private String TAG="IflytekManger";
	public IflytekAnalysis mIflytekAnalysis=null;
	private VolumeTool mVolumeTool=null;
	/**
	 * MapSuccess and close are forwarded without a null check, so this listener must be set before
	 * analysis can call them.
	 */
	public interface IflytekListener{
		public void startMusic(int mode);
		public void close();
		public void MapSuccess();
	}
	private IflytekListener mIflytekListener=null;
	public void SetIflytekListener(IflytekListener mIflytekListener){
		this.mIflytekListener=mIflytekListener;
	}
	/**
	 * Building this object starts the contact query at once but does not start listening. That
	 * needs startSP or start.
	 */
	public IflytekManger(Activity mAct,MicView mMicView,MainVoiceAdapter mMainVoiceAdapter){
		this.mMicView=mMicView;
		this.mMainVoiceAdapter=mMainVoiceAdapter;
		m_upLocalContact=new UpLocalContact(mAct);
		m_upLocalContact.startUp();

		m_SUManger=new SUManger(mAct);
		m_SUManger.init(this);
		
		mIflytekAnalysis=new IflytekAnalysis(mAct);
		mIflytekAnalysis.init(mMainVoiceAdapter,this);
		this.mVolumeTool=new VolumeTool(mAct);
	}
	public void onDestroy(){
		// A play that Analystop queued must not restart the session after teardown.
		han_play.removeMessages(0);
		if(m_SUManger!=null){
			m_SUManger.realse();
			m_SUManger=null;
		}
		
		// The VolumeTool open at the end undoes the Close made in onSUstarting when a session
		// began.
		mIflytekAnalysis.onDestroy();
		mVolumeTool.open();
	}
	/**
	 * 开始说话 直接播放语音
	 */
	public void play(){
		// Clearing isTimeOut means the next late error is again reported as STATE_TimeOut before
		// any close.
		isTimeOut=false;
		mIflytekAnalysis.start_up();
		mVolumeTool.open();
	}
	private long firstTime=0;//上次调用 startSP 的时间
	/**
	 * A message that arrives after onDestroy finds m_SUManger null and does nothing.
	 */
	Handler han_start=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(m_SUManger!=null){
				Logger.info(TAG, "play");
				m_SUManger.startUnderstander();
			}
		};
	};
	public void start(int time){
		// Removing a pending start first keeps only the latest request. For example, start(100)
		// followed by start(500) starts once, 500 ms after the second call.
		han_start.removeMessages(0);
		han_start.sendEmptyMessageDelayed(0, time);
	}
	/**记录开始时间并延时启动语义理解*/
	public void startSP(int time){
		firstTime=System.currentTimeMillis();
		start(time);
	}
	public void stop(){
		if (m_SUManger.isUnderstandering()) {//已在解析
			m_SUManger.cancelUnderstander();
		}
		// Queued plays, starts and delayed results are all dropped, so nothing scheduled before
		// stop can restart the session.
		han_play.removeMessages(0);
		han_start.removeMessages(0);
		// A result still waiting for delivery belongs to the stopped session.
		m_SUManger.han_scuess.removeCallbacksAndMessages(null);
		mIflytekAnalysis.Stop();
		mMicView.SetStart(false);
		mVolumeTool.open();
	}
	Handler han_play=new Handler(){
		public void handleMessage(android.os.Message msg) {
			play();
		};
	};
	//-2 表示文字不清楚一次 -3 表示已超时，没有新的文字传过来，停止，等待下次
	private Boolean isTimeOut=false;
	@Override
	public void onError(String errorCode) {
		mMicView.SetStart(false);
		mVolumeTool.open();
		switch (errorCode) {
			// These codes end the session with STATE_TimeOut_error and 20006 with
			// STATE_record_error; any other code goes to the retry logic.
			case "10114":
				mIflytekAnalysis.TimeOut(IflytekAnalysis.STATE_TimeOut_error);
				break;
			case "20001":
				mIflytekAnalysis.TimeOut(IflytekAnalysis.STATE_TimeOut_error);
				break;
			case "20002":
				mIflytekAnalysis.TimeOut(IflytekAnalysis.STATE_TimeOut_error);
				break;
			case "20003":
				mIflytekAnalysis.TimeOut(IflytekAnalysis.STATE_TimeOut_error);
				break;
			case "20006":
				mIflytekAnalysis.TimeOut(IflytekAnalysis.STATE_record_error);
				break;
			default:
				// The retry calls start, not startSP, so firstTime stays and the window still
				// counts from the original startSP. For example, with startSP at t=0, an unlisted
				// error at 4 s retries after 100 ms, while the same error at 12 s stops retrying.
				if(firstTime+10000>System.currentTimeMillis()){
					start(100);
				}else{
					if(isTimeOut){
						mIflytekAnalysis.TimeOut(IflytekAnalysis.STATE_TimeOut_close);
					}else{
						mIflytekAnalysis.TimeOut(IflytekAnalysis.STATE_TimeOut);
						isTimeOut=true;
					}
				}
				break;
		}
		Logger.info(TAG, "onError="+errorCode);
	}
	@Override
	public void onSUResultScuess(String data) {
		mMicView.SetStart(false);
		mVolumeTool.open();
		isTimeOut=false;
		try {
			JSONObject json=new JSONObject(data);
			VoiceBean mbean=new VoiceBean();
			mbean.setState(1);
			mbean.setMessage(json.optString("text", "解析失败"));
			mMainVoiceAdapter.add(mbean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mIflytekAnalysis.SetJson(data);
		Logger.info(TAG, "onSUResultScuess="+data);
	}
	@Override
	public void onSUResultFiald() {
		mMicView.SetStart(false);
		mVolumeTool.open();
		Logger.info(TAG, "onSUResultFiald");
	}
	@Override
	public void onSUInit(boolean bScuess) {
		Logger.info(TAG, "onSUInit="+bScuess);
	}
	@Override
	public void onSUstarting(int nRet) {
		Logger.info(TAG, "onSUstarting");
		mMicView.SetStart(true);
		mVolumeTool.Close();
	}
	@Override
	public void onVolumeChanged(int volume) {
		if(mMicView!=null){
			mMicView.SetAudio(volume);
		}
	}
	@Override
	public void onEndOfSpeech() {
		Logger.info(TAG, "onEndOfSpeech");
	}
	@Override
	public void onBeginOfSpeech() {
		Logger.info(TAG, "onBeginOfSpeech");
	}
	@Override
	public void upPhone(JSONArray myJSONArray) {
		
	}
	@Override
	public void startMusic(int mode) {
		if(mIflytekListener!=null)mIflytekListener.startMusic(mode);
	}
	@Override
	public void MapSuccess() {
		mIflytekListener.MapSuccess();
	}
	@Override
	public void close() {
		mIflytekListener.close();
	}
	@Override
	public void Analystop() {
		stop();
		han_play.sendEmptyMessageDelayed(0,500);
	}
}
