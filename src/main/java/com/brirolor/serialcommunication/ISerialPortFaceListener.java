package com.brirolor.serialcommunication;

/**
 * Its add and remove methods in SerialPortPublic are private, so outside code cannot register it.
 */
@Deprecated
public interface ISerialPortFaceListener {
    /**
     * true 采集成功  false采集失败
     * @param isSuccess
     */
    void onResult(boolean isSuccess);

    /**
     * 超出所需采集范围时回调
     * true  位于采集范围内
     * false 位于采集范围外
     * @param inRange 
     */
    void onInFaceRange(boolean inRange);
}
