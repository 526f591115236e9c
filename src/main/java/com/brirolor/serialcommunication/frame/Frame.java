/*
 * Holds one decoded frame and turns it back into bytes. FrameParser fills the address, command,
 * status, payload and checksum fields byte by byte. toBytes writes the fixed start, version and
 * reserved bytes, then those fields, the payload, the checksum and the end byte, which makes 9 +
 * payloadLength bytes (15 for a 6-byte payload). computeChecksum recomputes the sum from the
 * fields for comparison with the received checksum.
 */
package com.brirolor.serialcommunication.frame;

// 帧类
public final class Frame {

    public static final byte START_BYTE = 0x47;   // 包头
    public static final byte PROTOCOL_VERSION = 0x01;   // 协议版本
    public static final byte RESERVED = 0x00;   // 预留字节
    public static final byte END_BYTE = 0x0D;   // 包尾

    public byte addressHigh;
    public byte addressLow;
    public byte command;   // 命令
    public byte status;    // 状态


    public static final int PAYLOAD_HEADER_SIZE = 9;  // 包头 + 协议类型 + 预留位 + (2个地址位)2byte + 命令 + 数据包长度位 + 包尾 + 校验位
    public int payloadLength;   // 数据长度(包大小)
    public Payload payload;     // 包内容

    public byte checksum;  // 校验和


    // 分配有效载荷缓冲区
    private void allocatePayload(int payMsgLength) {
        this.payloadLength = payMsgLength;
        this.payload = new Payload(payMsgLength);
    }

    // 将对象序列化为字节数组以供传输
    public final byte[] toBytes() {

        // 创建一个新的字节数组，长度包括帧头和数据部分
        byte[] frameBytes = new byte[PAYLOAD_HEADER_SIZE + payloadLength];

        int index = 0;  // 初始化索引变量

        // 设置起始字节
        frameBytes[index++] = Frame.START_BYTE;

        // 设置协议版本
        frameBytes[index++] = Frame.PROTOCOL_VERSION;

        // 设置保留字节
        frameBytes[index++] = Frame.RESERVED;

        // 设置地址高字节
        frameBytes[index++] = addressHigh; // 设备地址高字节

        // 设置地址低字节
        frameBytes[index++] = addressLow; // 设备地址低字节

        // 设置命令字节
        frameBytes[index++] = command;

        // 设置状态字节
        frameBytes[index++] = status;

        // 写入数据部分
        payload.readIndex = 0;

        // 将有效载荷内容逐字节写入到 frameBytes 数组
        int payloadSize = payload.buffer.position();
        // get(i) reads by absolute index without moving the buffer's position, so toBytes can run
        // more than once.
        for (int i = 0; i < payloadSize; i++) {
            frameBytes[index++] = payload.buffer.get(i);
        }

        // 设置校验和
        frameBytes[index++] = checksum; // 校验和

        // 设置结束字节
        frameBytes[index] = END_BYTE; // 结束字节

        // 返回序列化后的帧数据
        return frameBytes;
    }


    private boolean isChecksumValid() {
        return this.checksum == this.computeChecksum();
    }

    public final int computeChecksum() {
        // Only the version byte 0x01 joins the address, command, status and payload sum; the start
        // and reserved bytes are left out. Example: 0x03, 0x01, 0x10, 0x02 and a payload sum of
        // 0x05 give 0x1C. The byte cast keeps the low 8 bits, matching the signed checksum field.
        return (byte) ((0x01 + this.addressHigh + this.addressLow + this.command + this.status + this.payload.checksum) % 256);
    }

    private boolean isPayloadComplete() {
        return payload.buffer.position() >= payloadLength;
    }

}
