package com.tortanix.bdspeech;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.tortanix.view.MicView;

/**
 * Posts the recognition events to the handler of BDSP_Manger: what is the status, and for
 * STATUS_FINISHED arg1/arg2 say what obj holds (0: the NLU JSON; 1,1: the recognised text; 1,4: the
 * result JSON; -1,code: an error and its description). obj is never null.
 */
public class MessageStatusRecogListener extends StatusRecogListener {
	private Handler handler;

	public MessageStatusRecogListener(Activity activity, Handler handler, MicView mMicView) {
		this.handler = handler;
	}

	@Override
	public void onAsrReady() {
		super.onAsrReady();
		send(0, 0, "引擎就绪，可以开始说话");
	}

	@Override
	public void onAsrBegin() {
		super.onAsrBegin();
		send(0, 0, "检测到用户说话");
	}

	@Override
	public void onAsrEnd() {
		super.onAsrEnd();
		send(0, 0, "检测到用户说话结束");
	}

	@Override
	public void onAsrFinalResult(String[] results, RecogResult recogResult) {
		super.onAsrFinalResult(results, recogResult);
		if (results != null && results.length > 0) {
			send(1, 1, results[0]);
		}
		send(1, 4, recogResult.getOrigalJson());
	}

	@Override
	public void onAsrOnlineNluResult(String nluResult) {
		super.onAsrOnlineNluResult(nluResult);
		send(0, 0, nluResult);
	}

	@Override
	public void onAsrFinishError(int errorCode, String descMessage, String recogResult) {
		super.onAsrFinishError(errorCode, descMessage, recogResult);
		send(-1, errorCode, descMessage + "");
	}

	@Override
	public void onAsrExit() {
		super.onAsrExit();
		send(0, 0, "识别结束");
	}

	private void send(int arg1, int arg2, Object obj) {
		Message.obtain(handler, status, arg1, arg2, obj).sendToTarget();
	}
}
