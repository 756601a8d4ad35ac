/*
 * Base listener that only records a status code as recognition events arrive. Ready sets ready and
 * begin sets speaking. End sets recognition. A final result, an NLU result, a finish or an error
 * sets finished, and exit returns it to none. Partial results, volume, audio and offline events
 * leave it unchanged. Subclasses call super so status stays current.
 */
package com.tortanix.bdspeech;

/**
 * Keeps the IStatus code matching the last recognition event.
 */
public class StatusRecogListener implements IRecogListener, IStatus {
	/**
	 * Protected so that subclasses can read it, for example as the message what in
	 * MessageStatusRecogListener.
	 */
	protected int status = STATUS_NONE;

	@Override
	public void onAsrReady() {
		status = STATUS_READY;
	}

	@Override
	public void onAsrBegin() {
		status = STATUS_SPEAKING;
	}

	@Override
	public void onAsrEnd() {
		status = STATUS_RECOGNITION;
	}

	@Override
	public void onAsrPartialResult(String[] results, RecogResult recogResult) {
	}

	@Override
	public void onAsrFinalResult(String[] results, RecogResult recogResult) {
		status = STATUS_FINISHED;
	}

	@Override
	public void onAsrVolume(int volumePercent, int volume) {
	}

	@Override
	public void onAsrAudio(byte[] data, int offset, int length) {
	}

	@Override
	public void onAsrExit() {
		status = STATUS_NONE;
	}

	@Override
	public void onAsrOnlineNluResult(String nluResult) {
		status = STATUS_FINISHED;
	}

	@Override
	public void onOfflineLoaded() {
	}

	@Override
	public void onOfflineUnLoaded() {
	}

	@Override
	public void onAsrFinishError(int errorCode, String descMessage, String recogResult) {
		status = STATUS_FINISHED;
	}

	@Override
	public void onAsrFinish(RecogResult recogResult) {
		status = STATUS_FINISHED;
	}

	@Override
	public void onAsrLongFinish() {
	}
}
