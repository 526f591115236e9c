/*
 * Static entry point that apps call to drive a serial-port service and the MCU behind it. An init
 * method records which extra ports (485, port 2, WifiPrope) to use, then starts and binds
 * SerialPortService; when the binding arrives, the connection callback stores the binder and
 * starts the chosen ports. Command methods build a frame with PacketBuilder, wrap it in a
 * DataPacket and pass it through enqueueAction to the service, so they throw until the connection
 * exists. Port settings go straight to SerialPortManager and the receive threads, and listeners
 * are added to and removed from static collections in SerialPortService.
 */
package com.brirolor.serialcommunication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.serialport.DataPacket;
import android.serialport.McuReceiveThread;
import android.serialport.Serial485ReceiveThread;
import android.text.TextUtils;
import android.util.Log;

import com.brirolor.serialcommunication.info.SerialPortInfo;

import java.util.List;

public class SerialPortPublic {
    private static final String TAG = SerialPortPublic.class.getSimpleName();
    /**
     * SerialPort service Binder实例对象
     */
    private static SerialPortService.SerialPortBinder serviceBinder;
    /**
     * 是否使用485功能,默认不使用，调用了{@link SerialPortPublic#initWith485(Context, boolean, boolean, boolean)}
     * 方法才会使用485
     */
    private static boolean use485 = false;
    /**
     * 是否使用串口2功能
     */
    private static boolean useSerialPort2 = false;

    /**
     * Set only by initSerialPortMulti. It is read when the service connects to decide whether
     * startWifiPrope runs.
     */
    private static boolean useWifiPrope = false;
    /**
     * SDK 功能全部初始化完毕回调
     */
    static SDKInitListener sdkInitListener;

    /**
     * 串口Service绑定连接对象
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        // Runs asynchronously some time after bindService returns; until then serviceBinder is
        // null and every command throws code 1002. The cast assumes the service hands back a
        // SerialPortBinder.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            serviceBinder = (SerialPortService.SerialPortBinder) iBinder;
            boolean isNull = serviceBinder == null;
            Log.e(TAG, "onServiceConnected: Acme串口库SDK Serivce IBinder onServiceConnected成功， IBinder对象是否为null:"
                    + isNull);
            // The flags are read here, not at init time. Ports start in a fixed order: 485, then
            // port 2, then WifiPrope. A null binder makes the first enabled start throw, and the
            // remaining ones are skipped.
            if (use485) {
                start485();
            }
            if (useSerialPort2) {
                startSerialPort2();
            }
            if (useWifiPrope) {
                startWifiPrope();
            }
        }

        // Android calls this only when an established connection is lost, not after unbindService;
        // clearing serviceBinder makes isConnected return false and later commands throw code
        // 1002.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG, "onServiceDisconnected: Acme串口库SDK Serivce IBinder 绑定丢失");
            serviceBinder = null;
            if (sdkInitListener != null) {
                sdkInitListener.SDKLosted();
            }
        }
    };

    /**
     * All three starts share this guard, so a null binder throws CODE_INITIALIZINGERROR rather than
     * a NullPointerException.
     */
    private static void start485() {
        if (serviceBinder == null) {
            throw new SerialPortException(SerialPortException.CODE_INITIALIZINGERROR,
                    "SerialPort Initializing!");
        }
        serviceBinder.start485();
    }

    private static void startSerialPort2() {
        if (serviceBinder == null) {
            throw new SerialPortException(SerialPortException.CODE_INITIALIZINGERROR,
                    "SerialPort Initializing!");
        }
        serviceBinder.startSerialPort2();
    }

    private static void startWifiPrope() {
        if (serviceBinder == null) {
            throw new SerialPortException(SerialPortException.CODE_INITIALIZINGERROR,
                    "SerialPort Initializing!");
        }
        serviceBinder.startWifiPrope();
    }

    /**
     * True as soon as a binder has been stored, even before the ports have started; uninit does
     * not reset it, because an explicit unbind never reaches onServiceDisconnected.
     */
    public static boolean isConnected() {
        if (serviceBinder != null) {
            return true;
        }
        return false;
    }

    /**
     * A service that is both started and bound stops only after it is unbound and stopService is
     * called, so both steps are needed; unbindService throws IllegalArgumentException if this
     * connection was never bound.
     */
    public static void uninit(Context context) {
        Intent intent = new Intent(context, SerialPortService.class);
        //停止Service
        context.unbindService(serviceConnection);
        context.stopService(intent);
    }

    /**
     * Unlike isConnected, this asks the service itself whether its setup finished by reading its
     * sdkInited field; false whenever no binder is held.
     */
    public static boolean isSdkInit() {
        if (serviceBinder != null) {
            return serviceBinder.getService().sdkInited;
        }
        return false;
    }

    /**
     * None of these values are checked here. Name and baud rate go to SerialPortManager, and both
     * delays go to McuReceiveThread.configure as given.
     */
    public static void setSpConfig(String serialPortName, Integer serialPortBaudRate, Integer packetDelay, Integer timeoutDelay) {
        SerialPortManager.setDefaultPort(serialPortName, serialPortBaudRate);
        McuReceiveThread.configure(packetDelay, timeoutDelay);
    }

    public static void setDataParseDebugMode(boolean bool) {
        SerialPortManager.setMcuCommandLog(bool);
    }

    public static void setIsPrintSpecialCmdDataLog(boolean isPrint) {
        SerialPortManager.setMcuVerbose(isPrint);
    }

    /**
     * Same split as setSpConfig: port name and baud rate go to SerialPortManager, the two delays
     * to Serial485ReceiveThread.configure.
     */
    public static void setSp485Config(String serialPortName, Integer serialPortBaudRate, Integer packetDelay, Integer timeoutDelay) {
        SerialPortManager.set485Port(serialPortName, serialPortBaudRate);
        Serial485ReceiveThread.configure(packetDelay, timeoutDelay);
    }

    /**
     * Unlike the MCU and 485 setters, all five values, delays and isEnd included, go to
     * SerialPortManager.set2Port.
     */
    public static void setSp2Config(String serialPortName, Integer serialPortBaudRate, Integer packetDelay, Integer timeoutDelay, boolean isEnd) {
        SerialPortManager.set2Port(serialPortName, serialPortBaudRate, packetDelay, timeoutDelay, isEnd);
    }

    public static void setSpForWifiPropeConfig(Integer baudRate, Integer packetDelay, boolean isEnd) {
        // A null baudRate keeps the current SerialPortManager.wifiBaud; packetDelay and isEnd are
        // forwarded either way, with null in the middle argument.
        if (baudRate != null) {
            SerialPortManager.wifiBaud = baudRate;
        }
        SerialPortManager.setWifiParams(packetDelay, null, isEnd);
    }

    /**
     * 仅初始化，未初始化485功能
     *
     * @param context 上下文
     * @param isNeedBtChecked 是否开启发送蓝牙名称成功检测
     * @param isDebug 是否显示串口数据通讯日志
     */
    public static void init(Context context, boolean isNeedBtChecked, boolean isDebug, boolean isSendDefault) {
        // Only use485 is reset; useSerialPort2 and useWifiPrope keep whatever an earlier
        // initSerialPortMulti call set, and the connection callback reads all three. isDebug is
        // forwarded to setMcuIgnoreChecksum.
        use485 = false;
        SerialPortManager.setMcuIgnoreChecksum(isDebug);
        bindSerialService(context, isNeedBtChecked, isSendDefault);
    }

    /**
     * 初始化485
     *
     * @param context 上下文
     * @param isNeedBtChecked 是否开启发送蓝牙名称成功检测
     * @param isDebug 是否显示串口数据通讯日志
     */
    public static void initWith485(Context context, boolean isNeedBtChecked, boolean isDebug, boolean isSendDefault) {
        // Same as init but with use485 set, so start485 runs once the service connects; the other
        // two flags are left as they were.
        use485 = true;
        SerialPortManager.setMcuIgnoreChecksum(isDebug);
        bindSerialService(context, isNeedBtChecked, isSendDefault);
    }

    /**
     *
     * @param context
     * @param isNeedBtChecked
     * @param isDebug
     * @param is485
     * @param isSerialPort2  是否启用串口2
     */
    public static void initSerialPortMulti(Context context, boolean isNeedBtChecked, boolean isDebug, boolean isSendDefault, boolean is485, boolean isSerialPort2, boolean isWifiPrope) {
        // All three flags are stored before binding because onServiceConnected reads them only
        // when the connection arrives; another init call before then changes which ports start.
        use485 = is485;
        useSerialPort2 = isSerialPort2;
        useWifiPrope = isWifiPrope;
        SerialPortManager.setMcuIgnoreChecksum(isDebug);
        bindSerialService(context, isNeedBtChecked, isSendDefault);
    }


    /**
     * 启动并绑定串口Service
     * @param isNeedBtChecked
     */
    private static void bindSerialService(Context context, boolean isNeedBtChecked,boolean isSendDefault) {
        Log.i(TAG, "initService: 开始执行 SerialPortService 初始化流程----");
        // One Intent both starts and binds: starting keeps the service alive independently of the
        // binding, and BIND_AUTO_CREATE creates it if needed. The two booleans travel as extras
        // under the keys extra_data and is_need_check_io_state.
        Intent intent = new Intent(context, SerialPortService.class);
        intent.putExtra("extra_data", isNeedBtChecked);
        intent.putExtra("is_need_check_io_state", isSendDefault);
        context.startService(intent);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 获取当前使用的串口库版本号
     *
     * @return
     */
    public static String getsdkInfo() {
        // With the current BuildInfo constants this returns VERSION_CODE:10,VERSION_NAME:1.3.0.
        return "VERSION_CODE:" + BuildInfo.VERSION_CODE + "," + "VERSION_NAME:" + BuildInfo.VERSION_NAME;
    }

    /**
     * 打开继电器
     */
    public static void unlock() {
        // Parameterless commands like this one build a frame from the command alone with
        // PacketBuilder.buildFrame and go through enqueueAction, so they throw code 1002 before
        // the service is bound.
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildFrame(McuCommands.UNLOCK));
        enqueueAction(dataPacket);
    }

    /**
     * 读硬件ID
     */
    public static void readHardwareNum() {
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildFrame(McuCommands.READ_HARDWARE_NUM));
        enqueueAction(dataPacket);
    }

    /**
     * 读取设备pid和bid
     */
    private static void sendReadSerialInfo() {
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildFrame(McuCommands.READ_SERIAL_INFO));
        enqueueAction(dataPacket);
    }

    /**
     * 发送设备蓝牙名称
     * @param btName 蓝牙名称
     */
    private static void sendBluetoothName(String btName) {
        // The name is converted by CodecUtils.convertAppKeyToMcuKey and sent as the payload of a
        // data frame rather than an action frame.
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildDataFrame(McuCommands.WRITE_BLUETOOTH_NAME,
                CodecUtils.convertAppKeyToMcuKey(btName)));
        enqueueAction(dataPacket);
    }

    /**
     * 写硬件Id
     *
     * @param snCode
     * @return true 正确写入 false 没有正确写入
     */
    public static boolean writeHardwareNum(String snCode) {
        // true only means the frame was queued; a null or empty string returns false and sends
        // nothing. The string is parsed as hex by CodecUtils.hexStringToBytes.
        if (!TextUtils.isEmpty(snCode)) {
            byte[] snByte = CodecUtils.hexStringToBytes(snCode);
            DataPacket dataPacket = new DataPacket(PacketBuilder.buildActionFrame(McuCommands.WRITE_HARDWARE_NUM, snByte));
            enqueueAction(dataPacket);
            return true;
        }
        return false;
    }

    /**
     * 重启单片机
     */
    public static void reboot() {
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildFrame(McuCommands.REBOOT));
        enqueueAction(dataPacket);
    }

    /**
     * 控制补光灯
     *
     * @param on true 打开  false 关闭
     */
    public static void controlFillLight(boolean on) {
        // The boolean becomes parameter 1 for on and 0 for off; controlInfrardLight and
        // controlPromptLight encode it the same way.
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildWithParam(McuCommands.FILL_LIGHT, on ? 1 : 0));
        enqueueAction(dataPacket);
    }

    /**
     * 控制红外预警灯
     *
     * @param on true 打开  false 关闭
     */
    public static void controlInfrardLight(boolean on) {
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildWithParam(McuCommands.INFRARED_LIGHT, on ? 1 : 0));
        enqueueAction(dataPacket);
    }

    /**
     * 控制单片机按键蜂鸣器
     *
     * @param time 为时间时长，单位毫秒
     */
    public static void controlBuzzer(int time) {
        // time goes to buildWithParam without any range check here.
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildWithParam(McuCommands.BUZZER, time));
        enqueueAction(dataPacket);
    }

    /**
     * 获取SPI版本号
     */
    public static void getSpiVersion() {
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildFrame(McuCommands.SPI_VERSION));
        enqueueAction(dataPacket);
    }

    /**
     * 查询门磁状态
     */
    public static void checkDoorState() {
        // checkDoorState, checkTamperState and checkLowPowerState are fixed-value shortcuts for
        // checkIoState, all using CHECK_IO_STATE.
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildWithParam(McuCommands.CHECK_IO_STATE, 0x04));
        enqueueAction(dataPacket);
    }

    /**
     * 查询防拆状态
     */
    public static void checkTamperState() {
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildWithParam(McuCommands.CHECK_IO_STATE, 32));
        enqueueAction(dataPacket);
    }

    /**
     * 查询低压状态
     */
    @Deprecated
    private static void checkLowPowerState() {
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildWithParam(McuCommands.CHECK_IO_STATE, 0x02));
        enqueueAction(dataPacket);
    }

    /**
     * 根据传入值查询对应状态数据
     *
     * @param val 查询值
     */
    public static void checkIoState(int val) {
        // val is sent unchecked as the CHECK_IO_STATE parameter.
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildWithParam(McuCommands.CHECK_IO_STATE, val));
        enqueueAction(dataPacket);
    }

    /**
     * 录入指纹
     * @param userId 指纹号
     * @param temp 指纹数据
     */
    public static void input(int userId, byte[] temp) {
        // The payload is a fixed 195-byte buffer: userId as two little-endian bytes, then temp
        // from offset 2, with unused bytes left 0. For userId 300 (0x012C), byte 0 is 0x2C and
        // byte 1 is 0x01; bits above 16 are dropped. A temp longer than 193 bytes makes
        // System.arraycopy throw IndexOutOfBoundsException, and a null temp throws
        // NullPointerException.
        byte[] userParam = new byte[195];
        userParam[0] = (byte) (userId & 0xff);
        userParam[1] = (byte) (userId >> 8 & 0xff);
        System.arraycopy(temp, 0, userParam, 2, temp.length);
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildActionFrame(McuCommands.INPUT_DATA, userParam));
        enqueueAction(dataPacket);
    }

    /**
     * 删除指纹
     * @param userId   指纹号
     */
    public static void delete(int userId){
        // Same two-byte little-endian userId encoding as input, with no template data after it.
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (userId & 0xff);
        bytes[1] = (byte) (userId >> 8 & 0xff);
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildActionFrame(McuCommands.DELETE_ID, bytes));
        enqueueAction(dataPacket);
    }

    /**
     * 采集指纹
     */
    public static void collect() {
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildFrame(McuCommands.COLLECT));
        enqueueAction(dataPacket);
    }

    /**
     * 获取补光灯电量信息
     */
    public static void getLighrPower() {
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildFrame(McuCommands.LIGHT_POWER));
        enqueueAction(dataPacket);
    }

    /**
     * 添加卡号到单片机
     *
     * @param cardNum
     * @return 返回true 正常转换  返回false 格式不合法
     */
    public static boolean addCardToMcu(String cardNum) {
        // A null or empty result from CodecUtils.getStandardCard counts as an invalid card, and
        // nothing is sent.
        String standCard = CodecUtils.getStandardCard(cardNum);
        if (!TextUtils.isEmpty(standCard)) {
            DataPacket dataPacket = new DataPacket(PacketBuilder.buildStringFrame(McuCommands.ADD_CARD, standCard));
            enqueueAction(dataPacket);
            return true;
        }
        return false;
    }

    /**
     * 添加卡号记录信息（最多100张）
     * @param cards
     * @return
     */
    public static boolean addCardListToMcu(List<String> cards) {
        List<String> standCards = CodecUtils.getStandardCardList(cards);
        // Accepts 1 to 100 standardized cards; for example 101 valid cards return false and send
        // nothing, as does a list that standardizes to empty.
        if (standCards == null || standCards.size() == 0 || standCards.size() > 100) {
            Log.i(TAG, "addCardListToMcu: 传入的卡号转换为标准卡号集合后为null或者大小超过100");
            return false;
        }
        String cardsString = CodecUtils.getStandardCardListString(standCards);
        if (!TextUtils.isEmpty(cardsString)) {
            // The whole list goes out as one ADD_CARD frame, the same command the single-card
            // method uses, carrying the joined string from getStandardCardListString.
            DataPacket dataPacket = new DataPacket(PacketBuilder.buildStringFrame(McuCommands.ADD_CARD, cardsString));
            enqueueAction(dataPacket);
            return true;
        }
        Log.i(TAG, "addCardListToMcu: 传入的标准卡号集合转换为字符串失败");
        return false;
    }

    /**
     * 删除单片机中对应的卡号
     *
     * @param cardNum
     * @return 返回true 正常转换  返回false 格式不合法
     */
    public static boolean deleteCardToMcu(String cardNum) {
        String standCard = CodecUtils.getStandardCard(cardNum);
        if (!TextUtils.isEmpty(standCard)) {
            DataPacket dataPacket = new DataPacket(PacketBuilder.buildStringFrame(McuCommands.DELETE_CARD, standCard));
            enqueueAction(dataPacket);
            return true;
        }
        return false;
    }

    /**
     * 删除单片机中所有的卡号
     */
    public static void deleteAllCardToMcu() {
        // The constant is handed to DataPacket as is, without going through PacketBuilder.
        DataPacket dataPacket = new DataPacket(McuCommands.DELETE_ALL_CARDS);
        enqueueAction(dataPacket);
    }

    /**
     * 发送主板版本号检查是否需要更新
     *
     * @param version 传入的升级包版本号字节数组对象
     */
    private static void sendMcuUpdateCheck(byte[] version) {
        // Exactly three version bytes are required; any other length only logs and returns, so the
        // caller sees no error.
        if (version == null || version.length != 3) {
            Log.e(TAG, "checkMcuCanUpdate:" +
                    " 传递的单片机版本号数组为空或者长度不为3，发送指令失败");
            return;
        }
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildDefaultFrame(version));
        enqueueAction(dataPacket);
    }

    /**
     * 发送升级包数据给单片机
     *
     * @param totalPackageCount 升级包总包数
     * @param currentPackageNum 当前包数索引号
     * @param packageData       升级包数据包数据
     */
    private static void sendMcuUpdatePackage(int totalPackageCount, int currentPackageNum,
                                             byte[] packageData) {
        // Accepted range: totalPackageCount at least 1, currentPackageNum from 0 up to and
        // including totalPackageCount, and non-empty data. With a total of 5, index 5 is sent and
        // index 6 is rejected with only a log entry.
        if (totalPackageCount <= 0 || currentPackageNum < 0 ||
                currentPackageNum > totalPackageCount ||
                packageData == null || packageData.length <= 0) {
            Log.e(TAG, "sendMcuUpdatePackage: 传入的参数没有符合规则要求,指令发送失败"
                    + " | totalPackageCount： " + totalPackageCount
                    + " currentPackageNum: " + currentPackageNum
                    + " packageData是否为null： " + (packageData == null));
            return;
        }
        DataPacket packet = new DataPacket(PacketBuilder.buildSpiUpdatePackage(totalPackageCount,
                currentPackageNum, packageData));
        enqueueAction(packet);
    }

    /**
     * 控制提示灯
     *
     * @param isOpen  是否打开
     */
    public static void controlPromptLight(boolean isOpen) {
        DataPacket dataPacket = new DataPacket(PacketBuilder.buildWithParam(
                McuCommands.PROMPT_LIGHT, isOpen ? 1 : 0));
        enqueueAction(dataPacket);
    }

    /**
     * 向 485 发送数据
     * @param data
     */
    public static void send485Data(byte[] data) {
        // There are two distinct failures: code 1002 while the service is not bound, and code 1003
        // when portManager is missing or sendTo485 returns false. data itself is not checked
        // here.
        if (serviceBinder == null) {
            throw new SerialPortException(SerialPortException.CODE_INITIALIZINGERROR,
                    "SerialPort Initializing!");
        }

        DataPacket packet = new DataPacket(data);
        SerialPortService service = serviceBinder.getService();
        if (!(service.portManager != null && service.portManager.sendTo485(packet))) {
            throw new SerialPortException(SerialPortException.CODE_485NOTINITIALIZINGERROR,
                    "485 SerialPort Not Initialized!");
        }
    }

    /**
     * Mirrors send485Data, but a missing port 2 also reports CODE_485NOTINITIALIZINGERROR, so only
     * the message tells the two ports apart.
     */
    public static void sendSerialport2Data(byte[] data) {
        if (serviceBinder == null) {
            throw new SerialPortException(SerialPortException.CODE_INITIALIZINGERROR,
                    "SerialPort Initializing!");
        }

        DataPacket packet = new DataPacket(data);
        SerialPortService service = serviceBinder.getService();
        if (!(service.portManager != null && service.portManager.sendTo2(packet))) {
            throw new SerialPortException(SerialPortException.CODE_485NOTINITIALIZINGERROR,
                    "SerialPort2 Not Initialized!");
        }
    }

    /**
     * 向发送集合中添加指令对象
     * @param packet 指令对象
     */
    private static void enqueueAction(DataPacket packet) {
        // Every MCU command method in this class funnels through here, so each logs and throws
        // code 1002 while no binder is held; otherwise the packet goes to the service's addAction.
        if (serviceBinder == null) {
            Log.e(TAG, "addAction: 发送指令给单片机失败，串口Service IBinder实例对象为null");
            throw new SerialPortException(SerialPortException.CODE_INITIALIZINGERROR,
                    "SerialPort Initializing!");
        }
        serviceBinder.getService().addAction(packet);
    }

    /**
     * 获取单片机串口属性
     *
     * @return SerialPortInfo
     */
    public static SerialPortInfo getSerialPortInfo() {
        // Read from SerialPortManager directly, so this and the two other info getters need no
        // bound service.
        return SerialPortManager.getMcuInfo();
    }

    /**
     * 获取串口2属性
     *
     * @return SerialPortInfo
     */
    public static SerialPortInfo getSerialPort2Info() {
        return SerialPortManager.getPort2Info();
    }

    /**
     * 获取485 serial port info
     * @return SerialPortInfo
     */
    public static SerialPortInfo get485SerialPortInfo() {
        return SerialPortManager.getPort485Info();
    }

    /**
     * 设置串口库初始化完成监听
     * @param initListener
     */
    public static void setSdkInitListener(SDKInitListener initListener) {
        // Kept in a static field that the connection callback reads; within this class only
        // SDKLosted is invoked on it.
        sdkInitListener = initListener;
    }

    /**
     * 添加硬件动作回调(如刷卡回调，门磁回调，防拆回调等)
     * @param listener 监听器实例对象
     */
    public static void addSerialPortActionListener(ISerialPortActionListener listener) {
        // The listener collections are static fields of SerialPortService, so listeners can be
        // registered before any init call.
        SerialPortService.sActionListeners.add(listener);
    }

    /**
     * 添加内部数据帧监听
     * @param listener SerialPortLifecycleListener实例对象
     */
    private static void addInternalFrameListener(SerialPortLifecycleListener listener) {
        SerialPortService.lifecycleListeners.add(listener);
    }

    /**
     * 移除硬件动作回调(如刷卡回调，门磁回调，防拆回调等)
     * @param listener 监听器实例对象
     */
    public static void removeSerialPortActionListener(ISerialPortActionListener listener) {
        SerialPortService.sActionListeners.remove(listener);
    }

    /**
     * 移除内部数据帧监听
     * @param listener SerialPortLifecycleListener实例对象
     */
    private static void removeInternalFrameListener(SerialPortLifecycleListener listener) {
        SerialPortService.lifecycleListeners.remove(listener);
    }

    /**
     * 添加485数据回调
     * @param listener
     */
    public static void addSerialPort485DataListener(ISerialPort485DataListener listener) {
        SerialPortService.port485DataListeners.add(listener);
    }
    /**
     * 移除485数据回调
     * @param listener
     */
    public static void removeSerialPort485DataListener(ISerialPort485DataListener listener) {
        SerialPortService.port485DataListeners.remove(listener);
    }

    public static void addSerialPort2DataListener(ISerialPort2DataListener listener) {
        SerialPortService.port2DataListeners.add(listener);
    }
    public static void removeSerialPort2DataListener(ISerialPort2DataListener listener) {
        SerialPortService.port2DataListeners.remove(listener);
    }

    public static void addSerialPortForWifiPropeDataListener(ISerialPort2DataListener listener) {
        // WifiPrope data reuses the ISerialPort2DataListener type but is kept in its own
        // collection, wifiPropeDataListeners, apart from port2DataListeners.
        SerialPortService.wifiPropeDataListeners.add(listener);
    }
    public static void removeSerialPortForWifiPropeDataListener(ISerialPort2DataListener listener) {
        SerialPortService.wifiPropeDataListeners.remove(listener);
    }

    /**
     * 添加mcu刷卡操作回调
     * @param listener
     */
    public static void addSerialPortMcuCardListener(ISerialPortMcuCardListener listener) {
        SerialPortService.sMcuCardListeners.add(listener);
    }

    public static void removeSerialPortMcuCardListener(ISerialPortMcuCardListener  listener) {
        SerialPortService.sMcuCardListeners.remove(listener);
    }

    /**
     * 注册自定义回调
     * @param listener
     */
    private static void addInternalDataListener(SerialPortStateListener listener){
        SerialPortService.stateListeners.add(listener);
    }

    private static void removeInternalDataListener( SerialPortStateListener listener) {
        SerialPortService.stateListeners.remove(listener);
    }

    /**
     * 注册人脸回调
     * @param listener
     */
    private static void addFaceListener(ISerialPortFaceListener listener){
        SerialPortService.sFaceListeners.add(listener);
    }

    private static void removeFaceListener( ISerialPortFaceListener listener ) {
        SerialPortService.sFaceListeners.remove(listener);
    }
    /**
     * 添加指纹回调
     *
     * @param listener
     */
    public static void addSerialPortFingerPrintListener(ISerialPortFingerPrintListener listener){
        SerialPortService.sFingerListeners.add(listener);
    }

    public static void removeSerialPortFingerPrintListener( ISerialPortFingerPrintListener listener ) {
        SerialPortService.sFingerListeners.remove(listener);
    }
}
