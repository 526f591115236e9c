/*
 * Reassembles frames from a serial byte stream with a state machine. The machine consumes one byte
 * per step and keeps its progress between parse calls, so a frame may arrive split across chunks.
 * Bytes pass through the start (0x47), version (0x01) and reserved (0x00) checks, then two address
 * bytes, a command byte and a status byte. After those come a payload of the derived length, a
 * checksum and the end byte 0x0D. Each completed frame is rebuilt through Frame.toBytes and handed
 * to the listener. A rejected length, checksum or end byte resets the machine to IDLE.
 */
package com.brirolor.serialcommunication.frame;

import com.brirolor.serialcommunication.HexUtil;

/**
 * 协议解析状态机
 */
public class FrameParser {

    private static final String TAG = FrameParser.class.getSimpleName();

    private int state = ParserState.IDLE;
    /**
     * Holds the two bytes from which the payload length is computed: the command byte (or zero)
     * and the status byte.
     */
    private byte[] buffer = new byte[2];
    private Frame currentFrame;

    // 为 true 时跳过对下位机上报的校验位的校验
    private boolean ignoreChecksum = false;
    public boolean debugLog = false;

    private FrameListener listener;

    public FrameParser(FrameListener listener, boolean ignoreChecksum) {
        this.ignoreChecksum = ignoreChecksum;
        this.listener = listener;
    }

    private void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    /**
     * 解析收到的字节流
     *
     * @param receivedBytes 收到的字节流
     */
    public final void parse(byte[] receivedBytes) {
        for (byte byteData : receivedBytes) {
            Frame frame = readFullFrameByBytes(byteData);
            if (frame != null) {
                // Several frames in one chunk are each delivered, in order, as they complete.
                listener.onFrame(frame.toBytes());
            }
        }
    }

    /**
     * 接收一个字节并保存到缓冲区，
     * 若解析完成则返回完整的帧，否则返回 null
     *
     * @param b 收到的字节
     */
    private Frame readFullFrameByBytes(byte b) {
        switch (state) {
            case ParserState.IDLE:
                // There is no break after IDLE, so the byte that triggers the reset is also tested
                // as a start byte and is not lost.
                reset();                    // 空闲或收到包尾时进行复位操作，将解析状态更新为 IDLE ，重置一下数据内容并监听是否收到 包头
                state = ParserState.START_BYTE;  // 将解析状态更新为 START_BYTE，准备读取包头
            case ParserState.START_BYTE:
                if (b == (byte) 0x47) {  // 收到包头的'G'字符则进入下一步，准备解析协议版本
                    state = ParserState.VERSION;
                }
                // A mismatching byte here, or in the version and reserved states, leaves the state
                // unchanged, so the parser keeps waiting for the expected value instead of
                // restarting.
                break;
            case ParserState.VERSION:
                if (b == (byte) 0x01) { // 如果协议版本为1，则准备读取预留字节
                    state = ParserState.RESERVED;
                }
                break;
            case ParserState.RESERVED:
                if (b == (byte) 0x00) { // 确认预留字节为0，准备解析高地址位
                    state = ParserState.ADDRESS_HIGH;
                }
                break;
            case ParserState.ADDRESS_HIGH:
                // A new Frame is made for each frame; reset does not clear currentFrame.
                currentFrame = new Frame();  // 初始化帧结构体
                currentFrame.addressHigh = b;  // 读取地址高字节
                state = ParserState.ADDRESS_LOW;
                break;
            case ParserState.ADDRESS_LOW:
                currentFrame.addressLow = b;  // 读取地址低字节
                state = ParserState.COMMAND;
                break;
            case ParserState.COMMAND:
                StringBuilder sb = new StringBuilder();
                sb.append(currentFrame.addressHigh).append(currentFrame.addressLow);
                // For address 0x03 0x01 the command byte is left out of the length, so only the
                // status byte counts.
                if (currentFrame.addressHigh == (byte) 0x03 && currentFrame.addressLow == (byte) 0x01) {
                    buffer[0] = 0;
                    currentFrame.command = b;
                } else {
                    buffer[0] = currentFrame.command = b;
                }// 读取命令字节
                state = ParserState.PAYLOAD_LENGTH;
                break;
            case ParserState.PAYLOAD_LENGTH:
                buffer[1] = currentFrame.status = b; // 读取状态

                int length = HexUtil.bytesToInt(buffer);
                // A negative length or one above Payload.MAX_CAPACITY (2048) drops the frame, and
                // the next byte is checked again as a start byte.
                if (length < 0 || length > Payload.MAX_CAPACITY) {
                    reset();  // 数据包长度超出有效载荷缓冲区容量时直接复位
                    break;
                }
                currentFrame.payloadLength = length;  // 由缓冲的两个字节得出数据包长度

                currentFrame.payload = new Payload(currentFrame.payloadLength);  // 初始化有效载荷

                if (currentFrame.payloadLength > 0) {
                    state = ParserState.PAYLOAD;
                } else {
                    // A zero-length payload resets here, so such frames never reach the listener.
                    reset();  // 没有数据内容时直接复位
                }
                break;
            case ParserState.PAYLOAD:
                currentFrame.payload.buffer.put(b);  // 将字节添加到有效载荷
                // This running sum wraps within a byte, and Frame.computeChecksum adds it to the
                // header fields.
                currentFrame.payload.checksum += b;  // 更新有效载荷校验和
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("payloadSize为：  ").append(currentFrame.payload.buffer.position()).append("解析到该包数据的数据内容为：  ").append(HexUtil.byteToHexSpaced(b));
                if (currentFrame.payload.buffer.position() >= currentFrame.payloadLength) {  // 当有效载荷满时读取校验和
                    state = ParserState.CHECKSUM;
                }
                break;
            case ParserState.CHECKSUM:
                currentFrame.checksum = b;  // 读取校验和
                if (ignoreChecksum) {   // 如果不检查校验值，则更新解析状态为 结束字节
                    state = ParserState.END_BYTE;
                } else {
                    if (currentFrame.checksum == currentFrame.computeChecksum()) {  // 如果校验和通过，则更新解析状态为 结束字节
                        StringBuilder stringBuilder1 = new StringBuilder();
                        stringBuilder1.append("该数据包执行校验和校验通过，计算得出的校验和为： ");
                        stringBuilder1.append(HexUtil.byteToHexSpaced((byte) currentFrame.computeChecksum()));
                        stringBuilder1.append(" 单片机上报数据中的校验和位数据为： ");
                        stringBuilder1.append(HexUtil.byteToHexSpaced(currentFrame.checksum));
                        state = ParserState.END_BYTE;
                    } else {  // 否则解析状态更新为 空闲状态
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append("VKSP& ");
                        stringBuilder2.append("该数据包执行校验和校验失败，");
                        stringBuilder2.append("计算得出的校验和为： ");
                        stringBuilder2.append(HexUtil.byteToHexSpaced((byte) currentFrame.computeChecksum()));
                        stringBuilder2.append(" 单片机上报数据中的校验和位数据为： ");
                        stringBuilder2.append(HexUtil.byteToHexSpaced(currentFrame.checksum));
                        // A failed checksum discards the frame, and the end byte that follows is
                        // then tested as a start byte.
                        reset();
                    }
                }
                break;
            case ParserState.END_BYTE:
                // The frame is returned only after a matching end byte, and the state goes back to
                // IDLE so the next byte starts a new search.
                if (b == (byte) 0x0D) {
                    state = ParserState.IDLE;
                    return currentFrame;
                } else {
                    reset();
                }
                break;
        }
        return null;
    }

    private void reset() {
        state = ParserState.IDLE;
        buffer = new byte[2];
    }

    private static void noop() {
    }


    public interface FrameListener {
        void onFrame(byte[] frame);
    }

    /**
     * 定义协议状态机的状态
     */
    static final class ParserState {
        public static final int IDLE = 1;
        public static final int START_BYTE = 2;
        public static final int VERSION = 3;
        public static final int RESERVED = 4;
        public static final int ADDRESS_HIGH = 5;
        public static final int ADDRESS_LOW = 6;
        public static final int COMMAND = 7;
        public static final int PAYLOAD_LENGTH = 8;
        public static final int PAYLOAD = 9;
        public static final int CHECKSUM = 10;
        public static final int END_BYTE = 11;

        // 所有状态
        private static final int[] ALL_STATES = {
                IDLE, START_BYTE, VERSION, RESERVED, ADDRESS_HIGH,
                ADDRESS_LOW, COMMAND, PAYLOAD_LENGTH, PAYLOAD, CHECKSUM, END_BYTE
        };

        // 提供安全訪問方法
        public static int[] copyStates() {
            // Returns a copy, so callers cannot change the shared state list.
            return ALL_STATES.clone();
        }
    }
}
