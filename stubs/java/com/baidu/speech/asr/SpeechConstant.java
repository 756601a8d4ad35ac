// Stand-in for the Baidu speech SDK's SpeechConstant: the names of the commands sent to the
// recogniser, of its start parameters and of the events it reports.
package com.baidu.speech.asr;

public class SpeechConstant {
	public static final String ASR_START = "asr.start";
	public static final String ASR_CANCEL = "asr.cancel";

	/** Start parameter: "enable" turns on the online semantic understanding (NLU event). */
	public static final String NLU = "nlu";

	public static final String CALLBACK_EVENT_ASR_READY = "asr.ready";
	public static final String CALLBACK_EVENT_ASR_BEGIN = "asr.begin";
	public static final String CALLBACK_EVENT_ASR_END = "asr.end";
	/** params: {"results":[recognised text]} */
	public static final String CALLBACK_EVENT_ASR_RESULT = "asr.result";
	/** params: the semantic reply JSON. */
	public static final String CALLBACK_EVENT_ASR_NLU = "asr.nlu";
	/** params: {"error":code}, 0 when the speech was recognised. */
	public static final String CALLBACK_EVENT_ASR_FINISH = "asr.finish";
	public static final String CALLBACK_EVENT_ASR_EXIT = "asr.exit";
}
