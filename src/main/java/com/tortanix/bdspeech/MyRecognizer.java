/*
 * Creates an "asr" EventManager and registers one listener. The listener logs every event and
 * passes it by name to the IRecogListener. Result and finish events have their JSON params parsed
 * by RecogResult first. A finish with a non-zero error goes to onAsrFinishError and any other
 * finish to onAsrFinish. Events with other names are ignored. start turns its parameter map into
 * one JSON string for the engine.
 */
package com.tortanix.bdspeech;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.asr.SpeechConstant;
import com.tortanix.tool.Logger;

import java.util.Map;

import org.json.JSONObject;

/**
 * Wraps the Baidu recogniser (EventManager) and turns its events into IRecogListener calls.
 */
public class MyRecognizer {
	private static final String TAG = "MyRecognizer";
	private EventManager asr;
	private EventListener eventListener;

	public MyRecognizer(Context context, final IRecogListener recogListener) {
		asr = EventManagerFactory.create(context, "asr");
		eventListener = new EventListener() {
			@Override
			public void onEvent(String name, String params) {
				Logger.info(TAG, name + " " + params);
				switch (name) {
				case SpeechConstant.CALLBACK_EVENT_ASR_READY:
					recogListener.onAsrReady();
					break;
				case SpeechConstant.CALLBACK_EVENT_ASR_BEGIN:
					recogListener.onAsrBegin();
					break;
				case SpeechConstant.CALLBACK_EVENT_ASR_END:
					recogListener.onAsrEnd();
					break;
				case SpeechConstant.CALLBACK_EVENT_ASR_RESULT:
					// A result whose JSON doesn't parse still reaches onAsrFinalResult, with an
					// empty results array.
					RecogResult result = RecogResult.parseJson(params);
					recogListener.onAsrFinalResult(result.getResultsRecognition(), result);
					break;
				case SpeechConstant.CALLBACK_EVENT_ASR_NLU:
					recogListener.onAsrOnlineNluResult(params);
					break;
				case SpeechConstant.CALLBACK_EVENT_ASR_FINISH:
					RecogResult finish = RecogResult.parseJson(params);
					// Finish JSON that doesn't parse has error -1, so it is reported as an error
					// with the parser's message.
					if (finish.getError() != 0) {
						recogListener.onAsrFinishError(finish.getError(), finish.getDesc(), params);
					} else {
						recogListener.onAsrFinish(finish);
					}
					break;
				case SpeechConstant.CALLBACK_EVENT_ASR_EXIT:
					recogListener.onAsrExit();
					break;
				default:
					break;
				}
			}
		};
		asr.registerListener(eventListener);
	}

	public void start(Map<String, Object> params) {
		asr.send(SpeechConstant.ASR_START, new JSONObject(params).toString());
	}

	public void cancel() {
		asr.send(SpeechConstant.ASR_CANCEL, null);
	}

	/**
	 * Events still pending when this runs are not delivered.
	 */
	public void release() {
		// Cancel is sent before unregistering, so the running session is stopped while the
		// listener is still attached.
		cancel();
		asr.unregisterListener(eventListener);
	}
}
