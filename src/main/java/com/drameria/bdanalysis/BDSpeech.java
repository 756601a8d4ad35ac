package com.drameria.bdanalysis;

import android.content.Context;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.tortanix.tool.Logger;

/**
 * Speaks the robot's lines with the Baidu synthesizer. Lines are spoken in the order given, and
 * the end of each is reported with its id on the main thread.
 */
public class BDSpeech {
	private static final String TAG = "BDSpeech";
	private SpeechSynthesizer mSpeechSynthesizer;

	public interface BDSpeechListener {
		void onSpeechFinish(int id);

		void onError(int code);
	}

	public BDSpeech(Context context, final BDSpeechListener listener) {
		mSpeechSynthesizer = new SpeechSynthesizer(context, new SpeechSynthesizerListener() {

			@Override
			public void onSpeechStart(String utteranceId) {
				Logger.info(TAG, "onSpeechStart=" + utteranceId);
			}

			@Override
			public void onSpeechFinish(String utteranceId) {
				listener.onSpeechFinish(Integer.parseInt(utteranceId));
			}

			@Override
			public void onError(String utteranceId, int code) {
				Logger.info(TAG, "onError=" + utteranceId + " code=" + code);
				listener.onError(code);
			}
		});
	}

	/**
	 * id may be any int (state codes, negative ones too); it comes back in onSpeechFinish.
	 */
	public void speak(String text, int id) {
		mSpeechSynthesizer.speak(text, String.valueOf(id));
	}

	/**
	 * Silences the line being spoken and drops the queued ones, without reporting their end.
	 */
	public void pause() {
		mSpeechSynthesizer.stop();
	}

	public void onDestroy() {
		mSpeechSynthesizer.release();
	}
}
