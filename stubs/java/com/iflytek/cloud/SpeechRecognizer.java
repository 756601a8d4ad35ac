// Stand-in for the iFlytek MSC SDK's SpeechRecognizer, as far as the app uses it: uploading a user lexicon
// (the contact names), answered as a success on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onInit(0);
			}
		});
		return recognizer;
	}

	public int updateLexicon(final String name, String contents, final LexiconListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onLexiconUpdated(name, null);
			}
		});
		return 0;
	}
}
