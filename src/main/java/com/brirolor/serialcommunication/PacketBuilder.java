/*
 * Builds outgoing serial frames from header arrays and payloads and closes each with an additive
 * checksum. The action, data, string and update builders lay out a header, the payload, a checksum
 * slot and the end byte 0x0D. They then hand the array to computeChecksum, which fills the slot in
 * place. They differ in where the payload length goes: either one byte at index 6, or a high byte
 * at index 5 and a low byte at index 6.
 */
package com.brirolor.serialcommunication;

import android.util.Log;

public class PacketBuilder {
    private static final String TAG = PacketBuilder.class.getSimpleName();

    protected static byte[] buildFrame(byte[] payload) {
        return computeChecksum(payload);
    }

    /**
     * Writes parameter into master[7] of a copy, keeping only its low 8 bits, so two queued frames
     * built from one template keep their own parameters.
     */
    protected static byte[] buildWithParam(byte[] master, int parameter) {
        master = master.clone();
        master[7] = (byte) parameter;
        return computeChecksum(master);
    }

    protected static byte[] buildActionFrame(byte[] frameHeader, byte[] payloadData) {
        byte[] frame = new byte[frameHeader.length + payloadData.length + 2];
        // The length is written into the caller's header array itself, keeping only its low 8
        // bits, and then the first 7 header bytes are copied, so the payload always starts at
        // index 7.
        frameHeader[6] = (byte) payloadData.length;
        System.arraycopy(frameHeader, 0, frame, 0, 7);
        System.arraycopy(payloadData, 0, frame, 7, payloadData.length);

        // This 0x01 is only a placeholder, since computeChecksum clears the slot before storing
        // the sum there.
        frame[frame.length - 2] = 0x01;
        frame[frame.length - 1] = 0x0D;

        return computeChecksum(frame);
    }

    protected static byte[] buildDataFrame(byte[] frameHeader, byte[] payloadData) {
        byte[] frame = new byte[frameHeader.length + payloadData.length + 2];

        System.arraycopy(frameHeader, 0, frame, 0, frameHeader.length);
        // The payload length goes into the copy at index 6, so the caller's header is unchanged.
        frame[6] = (byte) payloadData.length;
        System.arraycopy(payloadData, 0, frame, frameHeader.length, payloadData.length);

        frame[frame.length - 2] = 0x0C;
        frame[frame.length - 1] = 0x0D;

        return computeChecksum(frame);
    }

    /**
     * @param frameHeader 协议头
     * @param tempData    16进制字符串
     */
    public static byte[] buildStringFrame(byte[] frameHeader, String tempData) {

        byte[] payload = HexUtil.hexToBytes(tempData);
        byte[] result = new byte[frameHeader.length + payload.length + 2];

        // Two-byte length, high byte then low byte: a 300-byte payload gives 0x01 and 0x2C. Like
        // buildActionFrame, this writes into the caller's header.
        frameHeader[5] = (byte) (payload.length / 256);
        frameHeader[6] = (byte) (payload.length % 256);

        System.arraycopy(frameHeader, 0, result, 0, 7);
        System.arraycopy(payload, 0, result, 7, payload.length);

        result[result.length - 2] = 0x01;
        result[result.length - 1] = 0x0D;

        return computeChecksum(result);
    }

    public static byte[] buildDefaultFrame(byte[] payloadData) {
        return buildActionFrame(McuCommands.MCU_VERSION, payloadData);
    }

    public static byte[] buildSpiUpdatePackage(int totalPackageCount, int currentPackageNum, byte[] data) {
        // Sequence numbers run from 1 up to the total. Invalid counts, or data that is null or
        // outside 1 to 1024 bytes, return null after logging.
        if (totalPackageCount <= 0 || currentPackageNum <= 0 || currentPackageNum > totalPackageCount) {
            Log.e(TAG, "getSpiUpdatePackage: 传入的数据包总数或序号参数异常，totalPackageCount：  " + totalPackageCount + "  currentPackageNum:  " + currentPackageNum);
            return null;
        }
        if (data == null || data.length <= 0 || data.length > 1024) {
            Log.e(TAG, "getSpiUpdatePackage: 传入的数据包数据内容为null或者长度不符合要求");
            return null;
        }
        byte[] contentArr = new byte[2 + data.length];

        // Both counts keep only their low 8 bits, so a total of 300 is sent as 0x2C.
        contentArr[0] = (byte) totalPackageCount;
        contentArr[1] = (byte) currentPackageNum;
        System.arraycopy(data, 0, contentArr, 2, data.length);

        byte[] spiUpdatePackageInfo = new byte[McuCommands.CHECK_MCU_UPDATE.length + 2 + contentArr.length + 2];

        System.arraycopy(McuCommands.CHECK_MCU_UPDATE, 0, spiUpdatePackageInfo, 0, McuCommands.CHECK_MCU_UPDATE.length);
        // The length includes the two sequence bytes, so 1024 data bytes give 1026, stored as 0x04
        // and 0x02.
        spiUpdatePackageInfo[5] = (byte) (contentArr.length / 256);
        spiUpdatePackageInfo[6] = (byte) (contentArr.length % 256);
        System.arraycopy(contentArr, 0, spiUpdatePackageInfo, McuCommands.CHECK_MCU_UPDATE.length + 2, contentArr.length);

        spiUpdatePackageInfo[spiUpdatePackageInfo.length - 2] = 0x01;
        spiUpdatePackageInfo[spiUpdatePackageInfo.length - 1] = 0x0D;

        return computeChecksum(spiUpdatePackageInfo);
    }

    /**
     * Sums bytes 1 through length-3 into the byte at length-2, wrapping modulo 256, so byte 0 and
     * the end byte are excluded. For example, 0xF0 and 0x20 in that range store 0x10. The array is
     * changed in place and returned.
     */
    private static byte[] computeChecksum(byte[] bytes) {
        // 清空校验值
        bytes[bytes.length - 2] = 0;
        for (int i = 1; i < bytes.length - 2; i++) {
            bytes[bytes.length - 2] += bytes[i];
        }
        return bytes;
    }

    /**
     * Returns a new 4-byte array holding the first four source bytes at most, zero-filled, so
     * {0x12} gives {0x12, 0, 0, 0}.
     */
    private static byte[] padToFour(byte[] source) {
        byte[] toFill = {0x00, 0x00, 0x00, 0x00};
        byte[] result = new byte[4];

        if (source.length < 4) {
            System.arraycopy(source, 0, result, 0, source.length);
            System.arraycopy(toFill, 0, result, source.length, 4 - source.length);
        } else {
            System.arraycopy(source, 0, result, 0, 4);
        }
        return result;
    }
}
