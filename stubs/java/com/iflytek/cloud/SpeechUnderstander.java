// Stand-in for the iFlytek MSC SDK's SpeechUnderstander (speech to meaning in the cloud). There is no microphone
// or cloud here: a run tells it what was heard with SpeechUnderstander.hear(replyJson), the reply the cloud would
// send, or SpeechUnderstander.fail(errorCode). While a session is listening (startUnderstanding called, not yet
// stopped, cancelled or answered) the stand-in delivers, on the main thread, onBeginOfSpeech, onVolumeChanged,
// onEndOfSpeech and onResult (or onError) to the session's listener; what is heard while nothing listens waits
// for the next session, in order.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

public class SpeechUnderstander {
	// Replies (String) and error codes (Integer) waiting for a listening session.
	private static final ArrayDeque<Object> heard = new ArrayDeque<>();
	private static SpeechUnderstander listening;
	// No sound level can be measured without a microphone: speech is reported at the middle of the 0-30 scale.
	private static final int SPEECH_VOLUME = 15;

	private SpeechUnderstanderListener listener;

	public static SpeechUnderstander createUnderstander(Context context, final InitListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onInit(0);
			}
		});
		return new SpeechUnderstander();
	}

	/** Run-facing: the cloud's reply (semantic JSON) to what the user said. */
	public static void hear(String resultJson) {
		heard.add(resultJson);
		deliver();
	}

	/** Run-facing: the session ends with this error code instead of a reply. */
	public static void fail(int code) {
		heard.add(code);
		deliver();
	}

	private static void deliver() {
		new Handler(Looper.getMainLooper()).post(() -> {
			SpeechUnderstander session = listening;
			if (session == null || heard.isEmpty()) {
				return;
			}
			Object next = heard.poll();
			listening = null;
			SpeechUnderstanderListener l = session.listener;
			if (next instanceof Integer) {
				l.onError(new SpeechError((Integer) next));
			} else {
				l.onBeginOfSpeech();
				l.onVolumeChanged(SPEECH_VOLUME, new byte[0]);
				l.onEndOfSpeech();
				l.onResult(new UnderstanderResult((String) next));
			}
		});
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public boolean isUnderstanding() {
		return listening == this;
	}

	public int startUnderstanding(SpeechUnderstanderListener listener) {
		this.listener = listener;
		listening = this;
		deliver();
		return 0;
	}

	public void stopUnderstanding() {
		if (listening == this) {
			listening = null;
		}
	}

	public void cancel() {
		stopUnderstanding();
	}

	public boolean destroy() {
		stopUnderstanding();
		return true;
	}
}
