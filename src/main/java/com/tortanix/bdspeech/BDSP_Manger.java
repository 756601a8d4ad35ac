/*
 * Couples a speech recogniser with a BDAnalysis result processor and the voice UI. initRecog must
 * run first and SetText before any results arrive, since handleMsg and the listener methods use
 * the objects they set. MessageStatusRecogListener posts status messages to handler. handleMsg
 * passes final and partial results to mBDAnalysis or the adapter, turns error codes into timeout
 * reports or delayed restarts, then updates the mic view and VolumeTool. Restarts are queued on
 * han_start and run only while isplay is true, so stop() blocks them until play() is called again.
 */
package com.tortanix.bdspeech;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.drameria.bdanalysis.BDAnalysis;
import com.tortanix.adapter.MainVoiceAdapter;
import com.tortanix.main.VoiceBean;
import com.tortanix.tool.Logger;
import com.tortanix.tool.VolumeTool;
import com.tortanix.view.MicView;

import java.util.Map;

import org.json.JSONArray;

public class BDSP_Manger implements IStatus,BDAnalysis.BDAnalysistListener{


	private static final String TAG = "BDSP_Manger";
	protected MyRecognizer myRecognizer;
	protected CommonRecogParams apiParams;
	/**
	 * Last status value accepted by handleMsg, which updateBtnTextByStatus reads.
	 */
	private int status;
	protected boolean enableOffline = true;
	private MainVoiceAdapter mMainVoiceAdapter;
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates this object, so
	 * construction must happen on a thread with a Looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			handleMsg(msg);
		}

	};
	private MicView mMicView;
	public BDAnalysis mBDAnalysis;
	private Activity mActivity;
	private Boolean isplay = false;

	/**
	 * Counts consecutive timeout-type errors; it is reset by play() and by a final result.
	 */
	private int time_out = 0;

	Handler han_start = new Handler() {
		public void handleMessage(Message msg) {
			
			if (isplay) {
				// Opens a 5000 ms window after each start in which an arg2 2 error is reported as
				// STATE_TimeOut_error instead of a counted timeout.
				isnetwork = true;
				han_network.removeMessages(0);

				// Removing first keeps one pending clear, so starts at 0 s and 3 s close the
				// window at 8 s.
				han_network.sendEmptyMessageDelayed(0, 5000);

				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(mActivity);
				// start() copies s into arg1: startSP and error 8 pass 1, so fetch gets true,
				// while the default error path passes 0.
				Map<String, Object> params = apiParams.fetch(sp,
						msg.arg1 == 1);

				myRecognizer.start(params);
			}
		};
	};

	private Boolean isnetwork = false;
	Handler han_network = new Handler() {
		public void handleMessage(Message msg) {
			isnetwork = false;
		};
	};
	Handler han_play = new Handler() {
		public void handleMessage(Message msg) {
			play();
		};
	};
	
	
	

	public void initRecog(Activity activity,MicView mMicView) {
		this.mActivity = activity;
		this.mMicView=mMicView;
		StatusRecogListener listener = new MessageStatusRecogListener(
				activity,handler,mMicView);
		myRecognizer = new MyRecognizer(activity, listener);
		apiParams = new AllRecogParams(activity);
		mBDAnalysis = new BDAnalysis(activity);
		mVolumeTool = new VolumeTool(activity);
		status = STATUS_NONE;
	}
	
	public void phone(JSONArray myJSONArray) {
		
	}

	public interface BDSPListener{
		void startMusic(int action);
		void MapSuccess();
		void close();
	}
	
	private BDSPListener mBDSPListener;
	public void SetBDSPListener(BDSPListener mBDSPListener){
		this.mBDSPListener = mBDSPListener;
	}
	
	private VolumeTool mVolumeTool;
	public void SetText(MainVoiceAdapter mMainVoiceAdapter) {
		this.mMainVoiceAdapter = mMainVoiceAdapter;
		// Registers this object as the BDAnalysis listener, so the overrides below receive its
		// callbacks.
		mBDAnalysis.init(mMainVoiceAdapter,this);
	}

	/**
	 * Reopens VolumeTool in case it is destroyed while READY has it closed. A pending play or
	 * start is dropped, since the recogniser is released.
	 */
	public void onDestroy() {
		han_play.removeMessages(0);
		han_start.removeMessages(0);
		mVolumeTool.open();
		mBDAnalysis.onDestroy();
		myRecognizer.release();
	}

	public void play() {
		time_out = 0;
		isplay = true;
		mBDAnalysis.start_up();
	};

	private void start(int time, int s) {
		// Only one start stays queued: start(2000,1) followed by start(0,0) runs only the
		// immediate one, with arg1 0.
		han_start.removeMessages(0);
		Message message = new Message();
		message.what = 0;
		message.arg1 = s;
		han_start.sendMessageDelayed(message, time);
	}

	/**
	 * 停止录音，无论是识别还是离线命令词都适用
	 */
	public void stop() {
		Logger.info("url", "stop");
		// Clearing isplay also turns a start message already being dispatched into a no-op.
		isplay = false;
		han_play.removeMessages(0);
		han_start.removeMessages(0);
		myRecognizer.cancel();
		mBDAnalysis.Stop();
	}

	/**
	 * 取消本次识别。
	 */
	private void cancel() {
		myRecognizer.cancel();
	}

	/**
	 * 处理识别过程发来的状态消息
	 *
	 */
	private void handleMsg(Message msg) {
		Logger.info(TAG, "msg.arg1=" + msg.arg1);
		Logger.info(TAG, "msg.arg2=" + msg.arg2);
		// msg.obj is dereferenced for every message, so each one must carry a non-null obj.
		Logger.info(TAG, "msg.obj.toString().trim()"+msg.obj.toString().trim());
		
		switch (msg.what) {
		case STATUS_NONE:
		case STATUS_READY:
		case STATUS_SPEAKING:
		case STATUS_RECOGNITION:
			break;
		case STATUS_FINISHED:
			// arg1 0 carries the final JSON, 1 an intermediate result typed by arg2, and -1 an
			// error code in arg2.
			switch (msg.arg1) {
			case 0:
				time_out = 0;
				/*
				 * 答案
				 */
				mBDAnalysis.SetJson(msg.obj.toString());
				break;
			case 1:
				/*
				 * 中间字数
				 */
				switch (msg.arg2) {
				case 1:
					
					VoiceBean mbean = new VoiceBean();
					mbean.setState(1);
					mbean.setMessage(msg.obj.toString().trim());
					mMainVoiceAdapter.add(mbean);
					/*
					 * 英文或问题
					 */
					break;
				case 4:
					/*
					 * 精准分析
					 */
					mBDAnalysis.SetJsonOther(msg.obj.toString());
					break;
				default:
					break;
				}
				
				break;
			case -1:
				switch (msg.arg2) {
				case 2:
					/*
					 * 超时
					 */
					if (isnetwork) {
						mBDAnalysis.TimeOut(BDAnalysis.STATE_TimeOut_error);
						han_network.removeMessages(0);
						isnetwork = false;
						break;
					}
				case 10:
					/*
					 * 中间过程被打断
					 */
				case 3:
					// First timeout: time_out goes to 1 and STATE_TimeOut is sent. Second: it
					// resets to 0 and STATE_TimeOut_close is sent.
					if(time_out < 1){
						time_out++;
						mBDAnalysis.TimeOut(BDAnalysis.STATE_TimeOut);
						break;
					}else{
						time_out = 0;
						mBDAnalysis.TimeOut(BDAnalysis.STATE_TimeOut_close);
						break;
					}
					
				case 8:
					// Error 8 restarts recognition after 2000 ms with arg1 1.
					start(2000, 1);
					break;
				case -3:
					mBDAnalysis.TimeOut(BDAnalysis.STATE_TimeOut_error);
					break;
				default:
					// Any other error code restarts at once with arg1 0, if isplay is still true.
					start(0, 0);
					break;
				}
				break;
			default:
				break;
			}
			break;
		default:
			// An unknown what returns here, leaving status and the UI unchanged.
			return;
		}
		status = msg.what;
		updateBtnTextByStatus();
	}

	// 在UI中改变状态。
	private void updateBtnTextByStatus() {
		// READY marks the mic active and closes VolumeTool; NONE and RECOGNITION reset the mic and
		// reopen it. FINISHED matches no case, so a finished message changes nothing on screen.
		switch (status) {
		case STATUS_NONE:
			Logger.info("BDSP_Manger", "STATUS_NONE");
			mMicView.SetStart(false);
			mVolumeTool.open();
			break;
		case STATUS_READY:
			Logger.info("BDSP_Manger", "STATUS_READY");
			mMicView.SetStart(true);
			mVolumeTool.Close();
			break;
		case STATUS_SPEAKING:
			Logger.info("BDSP_Manger", "STATUS_SPEAKING");
			break;
		case STATUS_RECOGNITION:
			Logger.info("BDSP_Manger", "STATUS_RECOGNITION");
			mMicView.SetStart(false);
			mVolumeTool.open();
			break;
		case STATUS_STOPPED:
			Logger.info("BDSP_Manger", "取消整个识别过程");
			break;
		case STATUS_WAITING_READY:
			Logger.info("BDSP_Manger", "STATUS_WAITING_READY");
			break;
		}
	}


	@Override
	public void startSP(int time) {
		// Queues a start after time ms with arg1 1, replacing any pending start.
		start(time, 1);
	}


	@Override
	public void startMusic(int action) {
		if(mBDSPListener != null)
			mBDSPListener.startMusic(action);
	}


	@Override
	public void MapSuccess() {
		if(mBDSPListener != null)
			mBDSPListener.MapSuccess();
	}


	@Override
	public void close() {
		
		mBDSPListener.close();
	}


	@Override
	public void upPhone(JSONArray myJSONArray) {

		phone(myJSONArray);
	}


	@Override
	public void Analystop() {
		
		stop();
		// stop() has already cleared han_play, so this play() is queued afterwards and survives;
		// after 1000 ms it sets isplay again and calls start_up.
		han_play.sendEmptyMessageDelayed(0, 1000);
	}
}
