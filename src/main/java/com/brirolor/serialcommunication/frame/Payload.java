/*
 * Stores a frame's payload bytes in a ByteBuffer sized to the announced length, capped at 2048,
 * together with a wrapping byte sum that Frame uses for its checksum. The buffer's position counts
 * the bytes written, and FrameParser and Frame.toBytes treat it as the payload size.
 */
package com.brirolor.serialcommunication.frame;

import java.nio.ByteBuffer;

// 有效载荷类
public final class Payload {
    public final ByteBuffer buffer;
    public int readIndex;

    public static final int MAX_CAPACITY = 2048;
    public byte checksum = 0;

    /**
     * A negative size makes ByteBuffer.allocate throw IllegalArgumentException.
     */
    public Payload(int maxSize) {
        if (maxSize > MAX_CAPACITY) {
            this.buffer = ByteBuffer.allocate(MAX_CAPACITY); // 默认最大缓存区大小
        } else {
            this.buffer = ByteBuffer.allocate(maxSize);
        }
    }

    private ByteBuffer getBuffer() {
        return buffer;
    }

    private int getPosition() {
        return buffer.position();
    }

    private int getLimit() {
        return buffer.limit();
    }

    private void append(byte data) {
        buffer.put(data);
        this.checksum += data;    // 更新校验和
    }

    private void resetReadIndex() {
        this.readIndex = 0;
    }

    private byte getChecksum() {
        return this.checksum;
    }

    /**
     * 复制ByteBuffer开头的一部分数据到新的byte数组。
     * 此方法创建一个大小为 startIndex 的新byte数组，
     * 并将ByteBuffer中从位置0开始的数据复制到这个新数组中。
     *
     * @param startIndex 要复制的数据长度。
     * @return 返回一个包含ByteBuffer前 startIndex 个字节的新byte数组。
     */
    private byte[] copyBytes(int startIndex) {
        // 计算需要复制的数据长度
        byte[] resultArr = new byte[startIndex];

        // Reading from index 0 leaves the position at startIndex, which changes the size that
        // Frame.toBytes sees.
        buffer.position(0);  // 设置ByteBuffer的读取位置到适当的位置
        buffer.get(resultArr, 0, resultArr.length);  // 将数据复制到结果数组中
        return resultArr;  // 返回结果数组
    }

    private byte[] toByteArray() {
        byte[] result = new byte[this.buffer.limit()];
        this.buffer.position(0);
        this.buffer.get(result, 0, result.length);
        return result;
    }

}
