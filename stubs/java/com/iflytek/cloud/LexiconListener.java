// Stand-in for the iFlytek MSC SDK's LexiconListener: told the end of a lexicon upload (error null = success).
package com.iflytek.cloud;

public interface LexiconListener {
	void onLexiconUpdated(String lexiconId, SpeechError error);
}
