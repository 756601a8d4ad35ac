package com.tortanix.bdspeech;

/**
 * 用状态的改变来反应各个事件的回调。对应的事件回调{@code IRecogListener}
 *
 */
public interface IStatus {
    /**
     * 连续上屏时需要用到的
     */
    int WHAT_MESSAGE_STATUS = 9001;

    /**
     * 识别未开始
     */
    int STATUS_NONE = 2;

    /**
     * 引擎准备完毕
     */
    int STATUS_READY = 3;

    /**
     * 检测到用户说话
     */
    int STATUS_SPEAKING = 4;

    /**
     * 识别中：用于长语音的识别。长语音每次在静音时会触发识别结束状态，引擎并没有关闭。识别进行中表明引擎回到了该状态
     */
    int STATUS_RECOGNITION = 5;

    /**
     * 识别中：测试完成
     */
    int STATUS_FINISHED = 6;

    /**
     * 识别中：说话结束
     */
    int STATUS_WAITING_READY = 8001;

    /**
     * 识别已停止（被取消）
     */
    int STATUS_STOPPED = 10;
}
