package com.tortanix.bdspeech;

/**
 * Recognition events. IStatus lists the status code that matches each one.
 */
public interface IRecogListener {

    /**
     * The engine is ready to listen, which matches STATUS_READY.
     */
    void onAsrReady();

    /**
     * User speech has been detected, which matches STATUS_SPEAKING.
     */
    void onAsrBegin();

    void onAsrEnd();

    void onAsrPartialResult(String[] results, RecogResult recogResult);


    /**
     * 识别结束，结果或异常
     * @param results 识别结果，有可能为空 null
     * @param recogResult 完整的结果，为json格式。可能为空
     */
    void onAsrFinalResult(String[] results, RecogResult recogResult);

    /**
     * 降噪数据回调。demo中可以显示音量。 －1 代表没有此数据
     *
     * @param volumePercent   音量百分比0-100
     * @param volume  0-300~400
     */
    void onAsrVolume(int volumePercent, int volume);

    /**
     * 录音机的原始数据，改动数组可能会影响之后的输出，比如音量
     *
     * @param data
     * @param offset
     * @param length
     */
    void onAsrAudio(byte[] data, int offset, int length);

    /**
     * 识别结束。
     */
    void onAsrExit();

    /**
     * 在线语义结果
     * @param nluResult
     */
    void onAsrOnlineNluResult(String nluResult);

    /**
     * 离线命令词加载成功
     */
    void onOfflineLoaded();

    /**
     * 离线命令词卸载成功
     */
    void onOfflineUnLoaded();

    /**
     * 网络错误
     * @param errorCode
     * @param descMessage
     * @param recogResult
     */
    void onAsrFinishError(int errorCode, String descMessage, String recogResult);

    /**
     * 识别过程结束
     * @param recogResult
     */
    void onAsrFinish(RecogResult recogResult);

    /**
     * 长语音下的识别完成
     */
    void onAsrLongFinish();

}
