// Stand-in for the Baidu speech SDK's EventManagerFactory: makes the recogniser (EventManager) and
// is where a run says what the user said, or which error the recogniser meets. What is given while
// no recognition session is started waits for the next session, in the order given.
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {

	/** name is the engine kind; this stand-in has only the speech recogniser ("asr"). */
	public static EventManager create(Context context, String name) {
		return new EventManager();
	}

	/**
	 * The user said recognisedText; nluJson is the semantic reply of the online understanding
	 * (delivered only when the session was started with SpeechConstant.NLU "enable"; null for none).
	 */
	public static void hear(String recognisedText, String nluJson) {
		EventManager.input(new String[] { recognisedText, nluJson }, 0);
	}

	/** The session ends with this error code (e.g. 2 network, 3 or 10 no speech, 8 busy). */
	public static void fail(int error) {
		EventManager.input(null, error);
	}
}
