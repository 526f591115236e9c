/*
 * Splits a byte array into 1024-byte packets plus one final remainder packet. All of them are cut
 * once in the constructor, using totalLength rather than data.length.
 */
package com.brirolor.serialcommunication.mcuupdate;

import android.util.Log;

import com.brirolor.serialcommunication.HexUtil;

import java.util.ArrayList;
import java.util.List;

public class McuUpdateDataPackage {
    private static final String TAG = McuUpdateDataPackage.class.getSimpleName();
    int packetCount;
    private int lastPacketSize;
    private int fullPacketCount;
    private int totalLength;
    private byte[] data = null;
    private static final int PACKET_SIZE = 1024;
    List<byte[]> packets = new ArrayList<>();
    byte[] lastPacket = null;

    /**
     * 构造方法，Mcu升级数据包，会根据传入的数据包的长度分成 1024byte的包，若最后一包不足1024byte，则最后一包为剩余长度数据
     *
     * @param totalLength 传入的数据的总长度
     * @param data        传入的数据包内容
     */
    public McuUpdateDataPackage(int totalLength, byte[] data) {
        this.data = data;
        this.totalLength = totalLength;

        this.fullPacketCount = totalLength / PACKET_SIZE;
        this.lastPacketSize = totalLength % PACKET_SIZE;
        // The remainder packet is always counted. 2500 bytes give 2 full packets, 452 bytes in the
        // last and 3 packets in all. 2048 bytes give 2 full packets, a zero-length last packet and
        // also 3 in all.
        this.packetCount = fullPacketCount + 1;

        Log.e(TAG, "McuUpdateDataPackage: 本次升级数据包 数据长度为： " + totalLength + "  需发送的满Size大小的数据包数量： " + fullPacketCount + "  最后一个数据包的数据长度： " + lastPacketSize + " 总共要发送的总包数：" + packetCount);

        for (int i = 1; i <= fullPacketCount; i++) {
            // Packet i, counted from 1, starts at (i-1)*1024, so packets 1 and 2 cover bytes
            // 0–1023 and 1024–2047.
            packets.add(HexUtil.copyRange(data, (i - 1) * PACKET_SIZE, PACKET_SIZE));
        }

        this.lastPacket = HexUtil.copyRange(data, fullPacketCount * PACKET_SIZE, lastPacketSize);
    }

    private int getPacketCount() {
        return packetCount;
    }

    private int getLastPacketSize() {
        return lastPacketSize;
    }

    private int getFullPacketCount() {
        return fullPacketCount;
    }

    private int getTotalLength() {
        return totalLength;
    }

    private byte[] getData() {
        return data;
    }

    private List<byte[]> getPackets() {
        return packets;
    }

    private byte[] getLastPacket() {
        return lastPacket;
    }
}
