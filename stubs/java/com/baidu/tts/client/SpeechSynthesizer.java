// Stand-in for the Baidu TTS SDK's SpeechSynthesizer: a plain engine with no audio. Utterances are
// spoken one at a time in the order given, on the main thread: each is added to spokenTexts and
// reported as started, then as finished SPEAK_TIME ms later. An empty text is reported as an error.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SpeechSynthesizer {
	/** Every text spoken so far, by any engine, in order (read by tests). */
	public static final List<String> spokenTexts = new ArrayList<String>();
	private static final long SPEAK_TIME = 100;
	private static final int ERROR_EMPTY_TEXT = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LinkedList<String[]> queue = new LinkedList<String[]>();
	private SpeechSynthesizerListener listener;
	/** The utterance being spoken ({text, utteranceId}), or null when idle. */
	private String[] current;

	public SpeechSynthesizer(Context context, SpeechSynthesizerListener listener) {
		this.listener = listener;
	}

	public void speak(String text, String utteranceId) {
		queue.add(new String[] { text, utteranceId });
		if (current == null) {
			next();
		}
	}

	/** Silences the utterance being spoken and drops the queued ones; none of them is reported. */
	public void stop() {
		handler.removeCallbacksAndMessages(null);
		queue.clear();
		current = null;
	}

	public void release() {
		stop();
		listener = null;
	}

	private void next() {
		current = queue.poll();
		if (current == null) {
			return;
		}
		final String[] utterance = current;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(utterance[0])) {
					done();
					listener.onError(utterance[1], ERROR_EMPTY_TEXT);
					return;
				}
				spokenTexts.add(utterance[0]);
				listener.onSpeechStart(utterance[1]);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						done();
						listener.onSpeechFinish(utterance[1]);
					}
				}, SPEAK_TIME);
			}
		});
	}

	// The next utterance is started before the report, so a speak() from inside the listener
	// queues behind those already waiting, and a stop() from inside it silences them all.
	private void done() {
		current = null;
		next();
	}
}
