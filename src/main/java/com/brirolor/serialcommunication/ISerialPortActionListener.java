package com.brirolor.serialcommunication;

/**
 * Registered through addSerialPortActionListener. One implementation receives every hardware
 * event, so the deprecated methods still need a body. onBodyTemp takes temp first and type second,
 * although its comment names type first.
 */
public interface ISerialPortActionListener {
    /** 门磁状态
     *
     * @param isOpen 是否打开
     */
    void onDoorSwitchStatus(boolean isOpen);

    /** 门锁状态
     *
     * @param isOpen 是否打开
     */
    void onDoorOpenStatus(boolean isOpen);

    /** 防拆
     *
     * @param isOpen 是否打开
     */
    void onTamperAlways(boolean isOpen);

    /** 开门按钮
     *
     * @param isOpen 是否打开
     */
    void onOutSwitch(boolean isOpen);

    /** 物理按钮被按下
     *
     * @param keyCode 返回按钮的值
     */
    void onPhysicsKeyDown(int keyCode);

    /** 补光灯电量
     *
     * @param battery 电量值
     * @param type 补光灯状态
     */
    void onLightPowerResult(int battery, int type);

    /** 设备序列号 写入结果
     *
     * @param success 是否成功
     */
    void onWriteDeviceIdResult(boolean success);
    /** 设备序列号 读取结果
     *
     * @param isTrue 是否成功
     * @param pid  主板ID
     * @param bid  电池ID
     */
    void onReadDeviceIdResult(boolean isTrue, String pid, String bid);
    /**
     * 刷卡结果
     * @param isSuccess  刷卡是否成功
     * @param cardNum 卡号
     */
    void onCardResult(boolean isSuccess, String cardNum);

    /** 添加蓝牙名称状态
     *
     * @param state  添加成功则传入成功的蓝牙名称
     */
    @Deprecated
    void onBlueToothResult(String state);

    /** 单片机版本号
     *
     * @param version 返回版本
     */
    void onVersion(String version);

    /** 交直流状态
     *
     * @param isAC 结果
     */
    void onACCheck(boolean isAC);

    /** 低电量 不支持获取
     *
     * @param isLowPower 结果
     */
    @Deprecated
    void onLowPowerCheck(boolean isLowPower);

    /** 1 安全帽 2 测温状态
     *
     * @param type 用于区分哪一个方法的参数回调
     * @param temp 测温结果
     */
    void onBodyTemp(int temp, int type);

    /** 微波感应状态返回
     *
     * @param isOpen 是否触发
     */
    void onMicrowaveResult(boolean isOpen);
}
