/*
 * Reads raw bytes from a microcontroller's serial input stream and turns them into handler calls.
 * The run loop gathers reads into one chunk until the input goes quiet for the configured delay.
 * It then labels the chunk from bytes 3 and 4 for logging and passes it to a FrameParser, which
 * was given this thread as its listener. In onFrame, each frame's action code is first offered to
 * the packet filter. If the filter does not claim it, the method mapped to that code in the
 * ActionDispatcher is invoked. The dispatcher is built at the start of run, before the parser is
 * first called.
 */
package android.serialport;

import com.brirolor.serialcommunication.ActionDispatcher;
import com.brirolor.serialcommunication.CommandCodes;
import com.brirolor.serialcommunication.FrameDispatcher;
import com.brirolor.serialcommunication.HexUtil;
import com.brirolor.serialcommunication.PacketHandler;
import com.brirolor.serialcommunication.logging.DebugLog;
import com.brirolor.serialcommunication.frame.FrameParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public final class McuReceiveThread extends Thread implements FrameParser.FrameListener {
    /**
     * This value is shared by all instances and read on every pass, so configure changes the quiet
     * gap even for threads already running.
     */
    private static int delay = 20;
    /**
     * This is read only once, when run allocates its read array, so a change affects only threads
     * that start afterwards.
     */
    private static int bufferSize = 128;
    private InputStream input;
    /**
     * Holds bytes across reads until the input pauses. It is used only from the run thread and is
     * emptied after each chunk is parsed.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * This stays null until run builds it, which happens before the first parse call.
     */
    private ActionDispatcher<FrameDispatcher> dispatcher;
    /**
     * The flag is tested only at the top of each pass, so a pass already under way finishes first.
     */
    public volatile boolean stopped = false;

    private PacketHandler filter;
    private FrameParser parser;
    private boolean ignoreChecksum = false;
    private boolean verbose = true;


    /**
     * commandLog switches the parser's own debug logging. When verbose is false, chunks whose code
     * equals CommandCodes.BODY_TEMP are left out of the received log.
     */
    public McuReceiveThread(InputStream input, PacketHandler filter, boolean ignoreChecksum, boolean commandLog, boolean verbose) {
        this.input = input;
        this.ignoreChecksum = ignoreChecksum;
        this.filter = filter;
        // Passing this thread as the listener is how parsed frames come back to onFrame.
        this.parser = new FrameParser(this, ignoreChecksum);
        // 是否打开调试日志模式
        this.parser.debugLog = commandLog;
        this.verbose = verbose;
        String message = "VKSP#SerialPortReceivedHandler 单片机数据接收线程已初始化:是否忽略数据的校验和校验：  " + ignoreChecksum + " 是否开启数据解析调试日志模式： " + commandLog;
    }

    /**
     * A null argument keeps the current value. For example, configure(50, null) sets the delay to
     * 50 and leaves the buffer size at 128. Both fields are static, so every instance is affected.
     */
    public static void configure(Integer delay, Integer bufferSize) {
        if (delay != null) {
            McuReceiveThread.delay = delay;
        }
        if (bufferSize != null) {
            McuReceiveThread.bufferSize = bufferSize;
        }
    }

    public final void run() {
        try {
            // Thread.run does nothing here, because this thread was built without a Runnable.
            super.run();
            byte[] buffer = new byte[bufferSize];

            DebugLog.info("VKSP#received: Stamp = " + delay + " / Size = " + bufferSize);

            // A reflective failure while building the dispatcher reaches the outer catch, so the
            // thread ends before any read.
            dispatcher = new ActionDispatcher<>(FrameDispatcher.class, filter);

            while (!stopped) {
                try {
                    // The call blocks until at least one byte arrives, and count holds how many
                    // bytes landed in the array.
                    int count = input.read(buffer);
                    if (count < 0) {
                        break; // end of stream: the port is gone
                    }
                    this.buffer.write(buffer, 0, count);
                    // After the pause, any waiting bytes send the loop back to read more into the
                    // same chunk. So a chunk is only handed on after a quiet gap of delay ms. For
                    // example, 10 bytes followed by 6 more within 20 ms become one 16-byte chunk.
                    sleep(delay);
                    if (input.available() > 0) {
                        continue;
                    }
                    byte[] newData = this.buffer.toByteArray();
                    // Resetting here makes the next chunk start empty, so old bytes are not parsed
                    // twice.
                    this.buffer.reset();

                    // The action code is bytes 3 and 4 in hex; for example, bytes 02 0B give
                    // "020B". A chunk shorter than five bytes has no code and is logged as unknown,
                    // but still parsed. When a chunk holds several frames, it is logged under the
                    // first frame's code only.
                    String hexFirstTwo = newData.length > 4 ? HexUtil.byteToHex(newData[3]) + HexUtil.byteToHex(newData[4]) : "";
                    String type;  // 场景模式
                    // The label chosen here only feeds the log line. Dispatch goes by the parser
                    // and onFrame, not by this switch.
                    switch (hexFirstTwo) {
                        case "0100":
                            type = "物理按键";
                            break;
                        case "0101":
                            type = "防拆开关";
                            break;
                        case "0207":
                            type = "写机身号";
                            break;
                        case "0208":
                            type = "读机身号";
                            break;
                        case "020A":
                            type = "单片机版本号";
                            break;
                        case "020B":
                            type = "蓝牙数据";
                            break;
                        case "020D":
                            type = "IO口状态";
                            break;
                        case "020E":
                            type = "光感电量";
                            break;
                        case "020F":
                            type = "开关门状态";
                            break;
                        case "0301":
                            type = "刷卡";
                            break;
                        case "0211":
                            type = "指纹注册";
                            break;
                        case "0212":
                            type = "指纹数据下载-结果";
                            break;
                        case "0213":
                            type = "指纹数据删除-结果";
                            break;
                        case "0214":
                            type = "指纹采集-结果";
                            break;
                        case "021B":
                            type = "测温模块温度";
                            break;
                        case "0218":
                            type = "刷卡(A64-L10Pro)";
                            break;
                        case "0215":
                            type = "添加单张/多张卡号到单片机-结果";
                            break;
                        case "0216":
                            type = "删除单张卡号到单片机-结果";
                            break;
                        case "0217":
                            type = "删除单片机所有卡号-结果";
                            break;
                        case "0219":
                            type = "单片机发送版本号升级检测-结果";
                            break;
                        case "021A":
                            type = "给单片机发送升级包-结果";
                            break;
                        case "02F9":
                            type = "读取离线密码-结果";
                            break;
                        case "02F8":
                            type = "修改离线密码-结果";
                            break;
                        default:
                            type = "未知类型";
                            break;
                    }
                    // In verbose mode every chunk is logged. Otherwise only chunks whose code
                    // differs from the body-temperature code are logged.
                    if (verbose) {
                        String message = "VKSP#received " + " 指令类型：" + hexFirstTwo + " | " + type + " | " + HexUtil.toHexSpaced(newData);
                    } else if (!hexFirstTwo.equals(CommandCodes.BODY_TEMP)) {
                        String message = "VKSP#received " + " 指令类型：" + hexFirstTwo + " | " + type + " | " + HexUtil.toHexSpaced(newData);
                    }


                    parser.parse(newData);

                } catch (IOException e) {
                    // The port was closed or is gone, so reading ends.
                    e.printStackTrace();
                    break;
                } catch (Exception e) {
                    // Other per-pass errors are logged and reading continues.
                    e.printStackTrace();
                    // An interrupt during sleep lands here. Bytes already read stay in the chunk
                    // buffer and are joined to the next read.
                    String message = "VKSP#received error: " + e.getMessage();
                }
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            String message = "VKSP#received refex class error: " + e.getMessage();
        }
    }

    /**
     * This does the same label lookup as run, but for a single frame. The frame needs at least
     * five bytes, or the index access throws.
     */
    private void logFrame(byte[] frame) {
        String hexFirstTwo = HexUtil.byteToHex(frame[3]) + HexUtil.byteToHex(frame[4]);
        String type;
        switch (hexFirstTwo) {
            case "0100":
                type = "物理按键";
                break;
            case "0101":
                type = "防拆开关";
                break;
            case "0207":
                type = "写机身号";
                break;
            case "0208":
                type = "读机身号";
                break;
            case "020A":
                type = "单片机版本号";
                break;
            case "020B":
                type = "蓝牙数据";
                break;
            case "020D":
                type = "IO口状态";
                break;
            case "020E":
                type = "光感电量";
                break;
            case "020F":
                type = "开关门状态";
                break;
            case "0301":
                type = "刷卡";
                break;
            case "0211":
                type = "指纹注册";
                break;
            case "0212":
                type = "指纹数据下载-结果";
                break;
            case "0213":
                type = "指纹数据删除-结果";
                break;
            case "0214":
                type = "指纹采集-结果";
                break;
            case "021B":
                type = "测温模块温度";
                break;
            case "0218":
                type = "刷卡(A64-L10Pro)";
                break;
            case "0215":
                type = "添加单张/多张卡号到单片机-结果";
                break;
            case "0216":
                type = "删除单张卡号到单片机-结果";
                break;
            case "0217":
                type = "删除单片机所有卡号-结果";
                break;
            case "0219":
                type = "单片机发送版本号升级检测-结果";
                break;
            case "021A":
                type = "给单片机发送升级包-结果";
                break;
            case "02F9":
                type = "读取离线密码-结果";
                break;
            case "02F8":
                type = "修改离线密码-结果";
                break;
            default:
                type = "未知类型";
                break;
        }
        // In verbose mode the method returns as soon as the message is built, so the temperature
        // check below is skipped.
        if (verbose) {
            String message = "VKSP#received " + " 指令类型：" + hexFirstTwo + " | " + type + " | " + HexUtil.toHexSpaced(frame);
            return;
        }
        if (!hexFirstTwo.equals(CommandCodes.BODY_TEMP)) {
            String message = "VKSP#received " + " 指令类型：" + hexFirstTwo + " | " + type + " | " + HexUtil.toHexSpaced(frame);
        }
    }

    /**
     * Setting the flag before interrupting means a sleep woken by the interrupt leads straight to
     * a loop test that sees stopped.
     */
    private void cancel() {
        this.stopped = true;
        this.interrupt();
    }

    @Override
    public final void onFrame(byte[] frame) {
        try {
            ActionDispatcher<FrameDispatcher> current = dispatcher;
            String action = HexUtil.toHex(new byte[]{frame[3], frame[4]});
            // the interceptor may consume the action before it reaches the mapped method
            if (!current.filter.onPacket(action, frame)) {
                Method method = current.handlers.get(action);
                if (method != null) {
                    method.invoke(current.instance, frame);
                }
                return;
            }
            String message = "VKSP#SerialPortService current action#" + action + " intercept!";
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            String message = "VKSP#received refex method error: " + e.getMessage();
        }
    }

    /**
     * This follows the same filter-then-reflective-call steps as onFrame for a single frame.
     */
    private void dispatchFrame(byte[] frame) {
        try {
            ActionDispatcher<FrameDispatcher> current = dispatcher;
            String action = HexUtil.toHex(new byte[]{frame[3], frame[4]});
            if (!current.filter.onPacket(action, frame)) {
                Method method = current.handlers.get(action);
                if (method != null) {
                    method.invoke(current.instance, frame);
                }
                return;
            }
            String message = "VKSP#SerialPortService current action#" + action + " intercept!";
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            String message = "VKSP#received refex method error: " + e.getMessage();
        }
    }


}
