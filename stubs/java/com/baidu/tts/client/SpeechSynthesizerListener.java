// Stand-in for the Baidu TTS SDK's SpeechSynthesizerListener: what SpeechSynthesizer reports for
// each utterance, on the main thread.
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
	void onSpeechStart(String utteranceId);

	void onSpeechFinish(String utteranceId);

	void onError(String utteranceId, int code);
}
