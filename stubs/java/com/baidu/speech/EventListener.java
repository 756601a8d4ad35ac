// Stand-in for the Baidu speech SDK's EventListener: receives the recogniser's events (names in
// asr.SpeechConstant, params a JSON string) on the main thread.
package com.baidu.speech;

public interface EventListener {
	void onEvent(String name, String params);
}
