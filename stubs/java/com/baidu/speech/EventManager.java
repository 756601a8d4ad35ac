// Stand-in for the Baidu speech SDK's EventManager (the speech recogniser): no microphone or
// server. SpeechConstant.ASR_START opens a session and reports READY; the next speech or error a
// run gives through EventManagerFactory is then reported as the session's events and the session
// exits. ASR_CANCEL drops what is not yet reported and reports EXIT. Events reach the registered
// listener on the main thread.
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import com.baidu.speech.asr.SpeechConstant;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {
	/** Speech ({text, nluJson}) or error codes given while no session was open. */
	private static final LinkedList<Object[]> waiting = new LinkedList<Object[]>();
	/** The last manager that opened a session. */
	private static EventManager current;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private EventListener listener;
	private boolean listening = false;
	private boolean busy = false;
	private boolean nlu = false;

	EventManager() {
	}

	public void registerListener(EventListener listener) {
		this.listener = listener;
	}

	public void unregisterListener(EventListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	public void send(String name, String params) {
		if (SpeechConstant.ASR_START.equals(name)) {
			handler.removeCallbacksAndMessages(null);
			try {
				nlu = "enable".equals(new JSONObject(params).optString(SpeechConstant.NLU));
			} catch (JSONException e) {
				nlu = false;
			}
			listening = true;
			busy = true;
			current = this;
			post(SpeechConstant.CALLBACK_EVENT_ASR_READY, "{}");
			if (!waiting.isEmpty()) {
				Object[] next = waiting.poll();
				answer((String[]) next[0], (Integer) next[1]);
			}
		} else if (SpeechConstant.ASR_CANCEL.equals(name) && busy) {
			handler.removeCallbacksAndMessages(null);
			listening = false;
			post(SpeechConstant.CALLBACK_EVENT_ASR_EXIT, "{}");
		}
	}

	static void input(String[] speech, int error) {
		if (current != null && current.listening) {
			current.answer(speech, error);
		} else {
			waiting.add(new Object[] { speech, error });
		}
	}

	private void answer(String[] speech, int error) {
		listening = false;
		try {
			if (speech != null) {
				post(SpeechConstant.CALLBACK_EVENT_ASR_BEGIN, "{}");
				post(SpeechConstant.CALLBACK_EVENT_ASR_END, "{}");
				JSONObject result = new JSONObject();
				result.put("results", new JSONArray().put(speech[0]));
				post(SpeechConstant.CALLBACK_EVENT_ASR_RESULT, result.toString());
				if (nlu && speech[1] != null) {
					post(SpeechConstant.CALLBACK_EVENT_ASR_NLU, speech[1]);
				}
			}
			post(SpeechConstant.CALLBACK_EVENT_ASR_FINISH, new JSONObject().put("error", error).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(SpeechConstant.CALLBACK_EVENT_ASR_EXIT, "{}");
	}

	private void post(final String name, final String params) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (SpeechConstant.CALLBACK_EVENT_ASR_EXIT.equals(name)) {
					busy = false;
				}
				if (listener != null) {
					listener.onEvent(name, params);
				}
			}
		});
	}
}
