package com.tortanix.bdspeech;

import android.content.SharedPreferences;

import com.baidu.speech.asr.SpeechConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the start parameters of MyRecognizer.
 */
public class CommonRecogParams {

	/**
	 * The online semantic understanding is always on, because BDAnalysis.SetJson reads its reply.
	 * sp and b are not read (nothing stores recognition settings).
	 */
	public Map<String, Object> fetch(SharedPreferences sp, boolean b) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(SpeechConstant.NLU, "enable");
		return params;
	}
}
