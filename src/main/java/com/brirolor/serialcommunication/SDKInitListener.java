package com.brirolor.serialcommunication;

/**
 * Set through setSdkInitListener, which holds only one listener. SDKLosted is called from
 * onServiceDisconnected.
 */
public interface SDKInitListener {
    /**
     * 串口库初始化完毕
     */
    void SDKInited();
    /**
     * 串口库SDK初始化完毕后, SDK Service绑定意外断开后回调， 此时SDK不可用，最好主动调用uninit()
     */
    void SDKLosted();
}
