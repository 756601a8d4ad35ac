/*
 * Callbacks from SUManger to its owner: the init outcome, session start, result text or failure,
 * volume, speech boundaries, and error codes passed as strings.
 */
package com.tortanix.iflytek;

public interface OnSUListener {
	public void onSUInit(boolean bScuess);
	public void onSUstarting(int nRet);
	public void onSUResultScuess(String data);
	public void onSUResultFiald();
	
	public void onVolumeChanged(int volume) ;
	public void onEndOfSpeech();
	public void onBeginOfSpeech() ;
	public void onError(String errorCode);
}
