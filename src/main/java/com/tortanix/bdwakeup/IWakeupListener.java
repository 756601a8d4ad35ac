/*
 * Receives wake-up events: a detected word with its result, a stop, errors with a code and
 * message, and audio byte ranges.
 */
package com.tortanix.bdwakeup;

/**
 * 语音唤醒回调接口
 */
public interface IWakeupListener {

    void onSuccess(String word, WakeUpResult result);

    void onStop();

    void onError(int errorCode, String errorMessge, WakeUpResult result);

    void onASrAudio(byte[] data, int offset, int length);
}
