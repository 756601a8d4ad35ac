// Stand-in for the iFlytek MSC SDK's SpeechError: an error of the speech service, carried as its numeric code
// (e.g. 10118 no speech, 10114 time-out, 20001-20003 network, 20006 recording failed).
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private final int code;

	public SpeechError(int code) {
		super("SpeechError " + code);
		this.code = code;
	}

	public int getErrorCode() {
		return code;
	}
}
