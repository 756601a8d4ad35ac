// Stand-in for the iFlytek MSC SDK's UnderstanderResult: the semantic service's reply, a JSON string.
package com.iflytek.cloud;

public class UnderstanderResult {
	private final String result;

	public UnderstanderResult(String result) {
		this.result = result;
	}

	public String getResultString() {
		return result;
	}
}
