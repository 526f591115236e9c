package com.brirolor.serialcommunication;

/**
 * Registered through addSerialPortFingerPrintListener. The success thresholds differ:
 * onFPCollectResult counts only values above 0 as success, while onFPRecognitionResult counts 0
 * and above.
 */
public interface ISerialPortFingerPrintListener {
    /** 采集回调
     * -1 采集失败
     * -2 采集超时
     * "0xAA" 1/3 手指放正 然后等待 3s
     * "0xAB" 2/3 采集成功
     * "0xAC" 3/3 采集成功
     *
     * 当 {@code value > 0} 时代表 采集成功 其余 采集失败
     *
     * @param value
     */
    void onFPCollectResult(int value);

    /**
     *
     * @param result true 插入成功  false 已经插入过或其他原因导致插入失败
     */
    void onFPInsertResult(boolean result);

    /** 删除
     *
     * @param result true 删除成功   false 删除失败
     */
    void onFPDeleteResult(boolean result);

    /** 识别
     * -2 没有匹配
     * -1 未采指纹
     *
     * 当  {value >= 0} 时代表 采集成功 其余 采集失败 也有可能是没有录入
     *
     * @param value 0xaa 指纹状态 0x00-未操作 0x01-一步成功 0x02-两部成功 其余成功值标明识别成功 返回用户id
     */
    void onFPRecognitionResult(int value);
}
