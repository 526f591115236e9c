/*
 * Opens the board's serial ports and wires each one to receive and write threads, choosing device
 * paths and baud rates from the Android SDK level and SystemUtils device checks. Paths, baud rates
 * and receive settings are static fields changed by the static setters, and each open reads them
 * at the moment it runs. The setters must therefore be called before the constructor or before the
 * matching open call. The constructor opens the MCU port, while open485, open2 and openWifi open
 * further ports on demand. The send methods queue packets on the write threads, and closeAll
 * closes streams and signals every thread to end.
 */
package com.brirolor.serialcommunication;

import android.os.Build;
import android.serialport.SerialPort;
import android.serialport.DataPacket;
import android.serialport.McuReceiveThread;
import android.serialport.Serial2ReceiveThread;
import android.serialport.Serial485ReceiveThread;
import android.serialport.SerialWriteThread;
import android.text.TextUtils;

import com.brirolor.serialcommunication.logging.DebugLog;
import com.brirolor.serialcommunication.info.SerialPortInfo;
import com.brirolor.serialcommunication.utils.SystemUtils;

import java.io.IOException;
import java.util.List;

/**
 * Description	: 管理所有硬件串口类，地址设置，串口监听，串口数据发送，线程的创建等
 */
class SerialPortManager {

    private static final String TAG = SerialPortManager.class.getSimpleName();

    // 单片机串口设备路径
    private static String mcuPortA33 = "/dev/ttyS3";
    private static String mcuPortA64 = "/dev/ttyS2";
    private static String mcuPortR3399 = "/dev/ttyS4";

    // 单片机串口波特率
    private static int mcuBaudRate = 9600;

    // 485 串口预设的默认路径和波特率
    public static String defaultPort = "/dev/ttyS1";
    /**
     * open485 chooses which of these 485 paths to use, and set485Port replaces only the path that
     * matches the current device.
     */
    public static String a64L13Port485 = "/dev/ttyS3"; // A64 L13款 485串口路径
    public static String a64VerticalPort485 = "/dev/ttyS4"; // A64 竖屏款 485串口路径
    public static String r3399Port485 = "/dev/ttyS2"; // R3399 485串口路径
    public static String r3399LandPort485 = "/dev/ttyS3"; // R3399 横屏按键设备及 O8A 设备 485串口路径

    public static int defaultBaud485 = 9600; // 默认波特率
    /**
     * Used only for standard R3399 devices. No setter here changes it, unlike defaultBaud485.
     */
    public static int r3399Baud485 = 57600; // r3399波特率
    /**
     * Used for R3399 land-key and O8A devices. The baud argument of set485Port does not change it.
     */
    public static int landKeyBaud485 = 9600; // R3399 横屏按键设备及 O8A 设备波特率

    // 单片机串口2路径
    public static String mcuPort2A33 = "/dev/ttyS2";
    /**
     * Used by A64 devices other than the vertical touch and key models, which use
     * verticalKeyPort2A64 instead.
     */
    public static String mcuPort2A64 = "/dev/ttyS4";

    // A64 竖屏触摸款和按键款的串口2路径
    public static String verticalKeyPort2A64 = "/dev/ttyS3";
    public static String mcuPort2R3399 = "/dev/ttyS4";
    public static int mcuBaud2 = 9600;

    // Wifi 探针专用串口路径和波特率
    public static String wifiPortA33 = "/dev/ttyS2";
    /**
     * A Wifi port is opened only on KitKat and Marshmallow; openWifi skips every other level.
     */
    public static String wifiPortA64 = "/dev/ttyS4";
    public static int wifiBaud = 115200;

    // 串口发送线程
    SerialWriteThread mcuWriteThread;
    /**
     * Stays null until open485 or open2 runs, and the send methods use that null to report that
     * nothing was queued.
     */
    SerialWriteThread port485WriteThread;
    SerialWriteThread port2WriteThread;

    // 串口
    SerialPort mcuPort;
    SerialPort port485;
    SerialPort port2;
    SerialPort wifiPort;

    // 串口接收线程
    McuReceiveThread mcuListenThread; // MCU
    Serial485ReceiveThread port485ListenThread; // 485
    Serial2ReceiveThread port2ListenThread; // 串口2
    Serial2ReceiveThread wifiListenThread; // Wifi

    // 单片机接收线程的配置标志
    private static boolean mcuIgnoreChecksum = false;
    private static boolean mcuCommandLog = false;
    private static boolean mcuVerbose = true;

    // MCU & 串口2 & 485 串口信息
    private static SerialPortInfo mcuInfo = new SerialPortInfo();
    /**
     * Static and package-visible, so every instance shares these objects, and they are filled in
     * only after the matching port opens.
     */
    static SerialPortInfo port2Info = new SerialPortInfo();
    static SerialPortInfo port485Info = new SerialPortInfo();

    // 串口2接收线程配置
    static int port2Timeout = 20;
    /**
     * Passed to the port-2 receive thread's configure call when open2 runs. set2Port changes them,
     * with -1 meaning keep the current value.
     */
    static int port2BufferSize = 128;
    static boolean port2DebugLog = false;

    // Wifi 接收线程配置
    static int wifiTimeout = 100;
    static int wifiBufferSize = 64;
    static boolean wifiDebugLog = false;


    /**
     * 485设置默认串口路径、波特率
     *
     * @param newDefaultPort 新默认串口路径
     * @param newDefaultBaud 新默认波特率
     */
    protected static void set485Port(String newDefaultPort, Integer newDefaultBaud) {
        // 串口路径
        if (!TextUtils.isEmpty(newDefaultPort)) {
            // Only the path slot that matches the running device is replaced; the others keep
            // their values. The baud value goes to defaultBaud485, which open485 uses only for A33
            // and A64 devices, so it has no effect when an R3399 device opens its port.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                // R3399 普通款 / 横屏按键设备及 O8A 设备
                if (!SystemUtils.isRk3399LandKeyDevice() && !SystemUtils.isRk3399O8ADevice()) {
                    r3399Port485 = newDefaultPort;
                } else {
                    r3399LandPort485 = newDefaultPort;
                }
            } else if (SystemUtils.isA64()) {
                if (SystemUtils.isA64L13Device()) {
                    a64L13Port485 = newDefaultPort;
                } else if (SystemUtils.isA64VerticalTouchAndKeyDevice()) {
                    // A64 && 竖屏款 ===>> 触摸和按键
                    a64VerticalPort485 = newDefaultPort;
                } else {
                    defaultPort = newDefaultPort;
                }
            } else {
                // A33
                defaultPort = newDefaultPort;
            }
        }

        // 波特率
        if (newDefaultBaud != null) {
            defaultBaud485 = newDefaultBaud;
        }
    }

    /**
     * 单片机 可选 设置默认串口路径、波特率
     *
     * @param newDefaultPort 新默认串口路径
     * @param newDefaultBaud 新默认波特率
     */
    protected static void setDefaultPort(String newDefaultPort, Integer newDefaultBaud) {
        // 串口路径
        if (!TextUtils.isEmpty(newDefaultPort)) {
            // The path is ignored outside KitKat, Marshmallow and 7.1, while the baud rate is
            // stored at every level. Only the constructor reads either value.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                mcuPortA33 = newDefaultPort;
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                mcuPortA64 = newDefaultPort;
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                mcuPortR3399 = newDefaultPort;
            }
        }

        // 波特率
        if (newDefaultBaud != null) {
            mcuBaudRate = newDefaultBaud;
        }
    }

    /**
     * The timeout and buffer parameters shadow the static fields of the same name, which is why
     * the assignments are class-qualified. They are boxed Integers compared with -1, so passing
     * null throws a NullPointerException on unboxing. The debug flag is always overwritten, and
     * all values take effect at the next open2.
     */
    protected static void set2Port(String newDefaultPort, Integer newDefaultBaud, Integer port2Timeout, Integer port2BufferSize, boolean port2DebugLog) {
        // 串口路径
        if (!TextUtils.isEmpty(newDefaultPort)) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                mcuPort2A33 = newDefaultPort;
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                // A64 竖屏触摸款和按键款使用单独的串口2路径
                if (SystemUtils.isA64VerticalTouchAndKeyDevice()) {
                    verticalKeyPort2A64 = newDefaultPort;
                } else {
                    mcuPort2A64 = newDefaultPort;
                }
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                mcuPort2R3399 = newDefaultPort;
            }
        }


        // 波特率
        if (newDefaultBaud != null) {
            mcuBaud2 = newDefaultBaud;
        }

        // 超时时间（-1 表示不修改）
        if (port2Timeout != -1) {
            SerialPortManager.port2Timeout = port2Timeout;
        }

        // 数组长度（-1 表示不修改）
        if (port2BufferSize != -1) {
            SerialPortManager.port2BufferSize = port2BufferSize;
        }

        SerialPortManager.port2DebugLog = port2DebugLog;
    }


    /**
     * Unlike set2Port, null here means keep the current value, and the debug flag is always
     * replaced. openWifi reads these values when it configures its receive thread.
     */
    protected static void setWifiParams(Integer timeout, Integer bufferSize, boolean debugLog) {

        // 超时时间
        if (timeout != null) {
            wifiTimeout = timeout;
        }

        // 数组长度
        if (bufferSize != null) {
            wifiBufferSize = bufferSize;
        }

        wifiDebugLog = debugLog;
    }

    /**
     * 设置单片机接收线程是否忽略数据的校验和校验
     *
     * @param ignoreChecksum 标志值
     */
    public static void setMcuIgnoreChecksum(boolean ignoreChecksum) {
        mcuIgnoreChecksum = ignoreChecksum;
    }

    /**
     * 设置单片机接收线程是否开启数据解析调试日志模式
     *
     * @param commandLog 标志值
     */
    public static void setMcuCommandLog(boolean commandLog) {
        mcuCommandLog = commandLog;
    }

    /**
     * 设置单片机接收线程是否打印全部指令数据日志
     *
     * @param verbose 标志值
     */
    public static void setMcuVerbose(boolean verbose) {
        mcuVerbose = verbose;
    }


    /**
     * 串口管理类构造方法
     *
     * @param packetHandler 单片机串口数据处理
     */
    SerialPortManager(PacketHandler packetHandler) throws IOException {

        // The MCU path is chosen by exact SDK level. The thread setup below uses mcuPort without a
        // null check, so it assumes one of these three branches assigned it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // --------------------- A33主控 KitKat v4.4 单片机 ------------------------------

            mcuPort = new SerialPort(mcuPortA33, mcuBaudRate);
            DebugLog.info("SerialPortManager: A33单片机串口 库路径=" + mcuPortA33 + "，波特率=" + mcuBaudRate);

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            // --------------------- A64主控  Marshmallow 6.0 ------------------------------

            mcuPort = new SerialPort(mcuPortA64, mcuBaudRate);
            DebugLog.info("SerialPortManager: A64单片机串口 库路径=" + mcuPortA64 + "，波特率=" + mcuBaudRate);

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            // --------------------- R3399主控  Android 7.1 ------------------------------

            mcuPort = new SerialPort(mcuPortR3399, mcuBaudRate);
            DebugLog.info("SerialPortManager: R3399单片机串口 库路径=" + mcuPortR3399 + "，波特率=" + mcuBaudRate);

        }

        // The flags are passed here by value, so their setters must be called before
        // construction.
        mcuListenThread = new McuReceiveThread(mcuPort.inputStream, packetHandler, mcuIgnoreChecksum, mcuCommandLog, mcuVerbose);
        mcuWriteThread = new SerialWriteThread(mcuPort.outputStream);

        mcuListenThread.start(); // 开启串口接收线程
        mcuWriteThread.start(); // 串口发送线程

        // 串口信息
        if (mcuPort != null) {
            String serialPortPath = mcuPort.devicePath;
            int serialPortBaudrate = mcuPort.baudRate;
            // Stores the path and baud rate read back from the opened SerialPort, for getMcuInfo.
            setMcuInfo(serialPortPath, serialPortBaudrate);
        }
    }

    /**
     * 关闭所有串口
     */
    void closeAll() {
        // 关闭单片机串口
        if (mcuPort != null) {
            // The streams of every opened port are closed first, then each thread is signalled.
            // The fields are not reset to null, so a later open485 on this instance returns early
            // at its already-open check.
            mcuPort.closeStreams();
        }
        // 关闭485串口
        if (port485 != null) {
            port485.closeStreams();
        }
        // 关闭Wifi串口
        if (wifiPort != null) {
            wifiPort.closeStreams();
        }
        // 关闭串口2
        if (port2 != null) {
            port2.closeStreams();
        }

        if (mcuListenThread != null) {
            // The MCU and 485 receive threads are ended by setting a flag and interrupting them.
            // The port-2 and Wifi receive threads and all write threads are ended through
            // cancel().
            mcuListenThread.stopped = true; // 结束接收的循环
            mcuListenThread.interrupt(); // 中断线程
        }

        // 关闭单片机串口发送线程
        if (mcuWriteThread != null) {
            mcuWriteThread.cancel();
        }

        if (port485ListenThread != null) {
            port485ListenThread.canceled = true; // 结束接收的循环
            port485ListenThread.interrupt(); // 中断线程
        }

        if (port485WriteThread != null) {
            port485WriteThread.cancel(); // 关闭485发送线程
        }

        if (port2ListenThread != null) {
            port2ListenThread.cancel(); // 关闭串口2接收线程
        }

        if (port2WriteThread != null) {
            port2WriteThread.cancel(); // 关闭串口2发送线程
        }

        if (wifiListenThread != null) {
            wifiListenThread.cancel(); // 关闭Wifi接收线程
        }
    }


    /**
     * 打开485串口
     */
    void open485(List<ISerialPort485DataListener> listeners) throws IOException {

        // Only port485 is checked, and closeAll does not clear it, so each instance opens the 485
        // port at most once.
        if (port485 != null) {
            return; // 已经打开，不开新串口
        }

        // Standard R3399 models use r3399Port485 at r3399Baud485, while land-key and O8A models
        // use r3399LandPort485 at landKeyBaud485. A64 L13 models, A64 vertical models and all
        // other devices each use their own path at defaultBaud485.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            // R3399 普通款使用固定的 r3399Baud485 波特率

            if (!SystemUtils.isRk3399LandKeyDevice() && !SystemUtils.isRk3399O8ADevice()) {
                port485 = new SerialPort(r3399Port485, r3399Baud485);
                DebugLog.info("SerialPortManager: R3399 485串口 库路径=" + r3399Port485 + "，波特率=" + r3399Baud485);
            } else if (SystemUtils.isRk3399LandKeyDevice()) {
                port485 = new SerialPort(r3399LandPort485, landKeyBaud485);
                DebugLog.info("SerialPortManager: R3399 横屏按键设备 485串口 库路径=" + r3399LandPort485 + "，波特率=" + landKeyBaud485);
            } else if (SystemUtils.isRk3399O8ADevice()) {
                port485 = new SerialPort(r3399LandPort485, landKeyBaud485);
                DebugLog.info("SerialPortManager: R3399 Tc-Y9D-O8A设备 485串口 库路径=" + r3399LandPort485 + "，波特率=" + landKeyBaud485);
            }

        } else if (SystemUtils.isA64() && SystemUtils.isA64L13Device()) {
            // A64 L13 款和常规款的 485 串口路径不一样
            port485 = new SerialPort(a64L13Port485, defaultBaud485);
            DebugLog.info("SerialPortManager: A64 L13款 485串口 库路径=" + a64L13Port485 + "，波特率=" + defaultBaud485);

        } else if (SystemUtils.isA64() && SystemUtils.isA64VerticalTouchAndKeyDevice()) {
            port485 = new SerialPort(a64VerticalPort485, defaultBaud485);
            DebugLog.info("SerialPortManager: A64 竖屏触摸款(H1超薄) 和 A64 竖屏按键款(H2超薄) 485串口 库路径="
                                  + a64VerticalPort485 + "，波特率=" + defaultBaud485);

        } else {
            // A33 及 A64 普通款
            port485 = new SerialPort(defaultPort, defaultBaud485);
            DebugLog.info("SerialPortManager: A33、A64普通款 485串口 库路径=" + defaultPort + "，波特率=" + defaultBaud485);

        }

        port485ListenThread = new Serial485ReceiveThread(port485.inputStream);

        // 设置数据回调监听
        port485ListenThread.listeners = listeners;

        port485WriteThread = new SerialWriteThread(port485.outputStream);

        // The listeners and the write thread are set up before either thread starts, and
        // Thread.start makes those earlier field assignments visible to the new threads.
        port485ListenThread.start(); // 串口 485 接收线程
        port485WriteThread.start(); // 串口 485 发送线程

        if (port485 != null) {
            // 保存485串口信息
            String devicePath = port485.devicePath;
            int baudRate = port485.baudRate;
            // Records the opened path and baud rate in the shared port485Info, which
            // getPort485Info returns.
            setPort485Info(devicePath, baudRate);
        }
    }

    /**
     * 打开单片机串口2
     *
     * @param listeners 数据回调监听
     *
     * @throws IOException
     */
    void open2(List<ISerialPort2DataListener> listeners) throws IOException {
        // Unlike open485 there is no already-open check, so each call replaces port2 and both
        // thread fields with new ones. A64 vertical touch and key models use verticalKeyPort2A64
        // rather than mcuPort2A64.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            port2 = new SerialPort(mcuPort2A33, mcuBaud2);
            DebugLog.info("SerialPortManager: A33单片机串口2 库路径=" + mcuPort2A33 + "，波特率=" + mcuBaud2);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            if (SystemUtils.isA64() && SystemUtils.isA64VerticalTouchAndKeyDevice()) {
                port2 = new SerialPort(verticalKeyPort2A64, mcuBaud2);
                DebugLog.info("SerialPortManager: A64 竖屏触摸款(H1超薄) 和 A64 竖屏按键款(H2超薄) 串口2 库路径="
                                      + verticalKeyPort2A64 + "，波特率=" + mcuBaud2);
            } else {
                port2 = new SerialPort(mcuPort2A64, mcuBaud2);
                DebugLog.info("SerialPortManager: A64单片机串口2 库路径=" + mcuPort2A64 + "，波特率=" + mcuBaud2);
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            port2 = new SerialPort(mcuPort2R3399, mcuBaud2);
            DebugLog.info("SerialPortManager: R3399单片机串口2 库路径=" + mcuPort2R3399 + "，波特率=" + mcuBaud2);
        }

        port2ListenThread = new Serial2ReceiveThread(port2.inputStream);
        port2WriteThread = new SerialWriteThread(port2.outputStream);

        // 传递接收参数
        port2ListenThread.configure(port2Timeout, port2BufferSize, port2DebugLog);

        // 设置数据回调监听
        port2ListenThread.listeners = listeners;

        // Configuration and listeners are applied before start, so the thread runs with
        // port2Timeout, port2BufferSize and port2DebugLog as they were when open2 was called.
        port2ListenThread.start(); // 串口 2 接收线程
        port2WriteThread.start(); // 串口 2 发送线程

        if (port2 != null) {
            // 保存 2 串口信息
            String serialPortPath = port2.devicePath;
            int serialPortBaudrate = port2.baudRate;
            setPort2Info(serialPortPath, serialPortBaudrate);
        }
    }

    /**
     * 打开单片机串口2-Wifi探针专用，仅接收
     *
     * @param listeners 数据回调监听
     *
     * @throws IOException
     */
    void openWifi(List<ISerialPort2DataListener> listeners) throws IOException {

        // On any level other than KitKat and Marshmallow the method only logs and returns, leaving
        // wifiPort and wifiListenThread null. No write thread is created for this port, so it only
        // receives data.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            wifiPort = new SerialPort(wifiPortA33, wifiBaud);
            DebugLog.info("SerialPortManager: A33单片机串口2-Wifi探针专用 库路径=" + wifiPortA33 + "，波特率=" + wifiBaud);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {

            wifiPort = new SerialPort(wifiPortA64, wifiBaud);
            DebugLog.info("SerialPortManager: A64单片机串口2-Wifi探针专用 库路径=" + wifiPortA64 + "，波特率=" + wifiBaud);

        } else {
            DebugLog.info("SerialPortManager: 其他机型暂不支持使用单片机串口2-Wifi探针专用 库路径=" + wifiPortA64 + "，波特率=" + wifiBaud);
            return;
        }

        // Uses the same receive thread type as port 2, but configured with the separate Wifi
        // timeout, buffer size and debug flag.
        wifiListenThread = new Serial2ReceiveThread(wifiPort.inputStream);

        // 传递接收参数
        wifiListenThread.configure(wifiTimeout, wifiBufferSize, wifiDebugLog);

        // 设置数据回调监听
        wifiListenThread.listeners = listeners;

        wifiListenThread.start(); // Wifi 接收线程
    }

    // -=========================== 设置串口信息 Start ===========================-

    private static void setMcuInfo(String serialPortPath, int serialPortBaudrate) {
        // The info objects are static, so the most recent open on any instance overwrites their
        // values.
        mcuInfo.serialPortPath = serialPortPath;
        mcuInfo.serialPortBaudrate = serialPortBaudrate;
    }

    private static void setPort2Info(String serialPortPath, int serialPortBaudrate) {
        port2Info.serialPortPath = serialPortPath;
        port2Info.serialPortBaudrate = serialPortBaudrate;
    }

    private static void setPort485Info(String serialPortPath, int serialPortBaudrate) {
        port485Info.serialPortPath = serialPortPath;
        port485Info.serialPortBaudrate = serialPortBaudrate;
    }

    // -=========================== 获取串口信息 Start ===========================-

    protected static SerialPortInfo getMcuInfo() {
        // Returns the stored object itself, so a caller holding it sees later updates from
        // setMcuInfo.
        return mcuInfo;
    }

    protected static SerialPortInfo getPort2Info() {
        return port2Info;
    }

    protected static SerialPortInfo getPort485Info() {
        return port485Info;
    }

    // -=========================== 以下是发送数据 Start ===========================-

    /**
     * 发送指令至MCU
     *
     * @param packet 串口数据帧
     */
    void sendToMcu(DataPacket packet) {
        // Queues the packet on mcuWriteThread. If that thread is null, the packet is dropped with
        // no error.
        if (mcuWriteThread != null) {
            mcuWriteThread.enqueue(packet);
        }
    }

    /**
     * 发送指令至485
     *
     * @param packet 串口数据帧
     */
    final boolean sendTo485(DataPacket packet) {
        // false means open485 has not run, so the packet is dropped. true only means it was passed
        // to port485WriteThread.
        if (port485WriteThread != null) {
            port485WriteThread.enqueue(packet);
            return true;
        }
        return false;
    }

    /**
     * 发送指令至串口2
     *
     * @param packet 串口数据帧
     */
    final boolean sendTo2(DataPacket packet) {
        // Behaves like sendTo485: returns false until open2 has created port2WriteThread, and true
        // once the packet has been queued.
        if (port2WriteThread != null) {
            port2WriteThread.enqueue(packet);
            return true;
        }
        return false;
    }

    // -=========================== 以下是发送数据 End ===========================-
}
