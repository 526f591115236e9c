/*
 * Holds the four-digit uppercase hex strings that identify serial commands, which FrameDispatcher
 * uses as @SerialCommand names to bind its handlers, and turns a code into a Chinese display
 * label. The label lookup is a switch on String, so matching is exact and case-sensitive: "020a"
 * does not match VERSION and falls through to the unknown label.
 */
package com.brirolor.serialcommunication;

public final class CommandCodes {

    public static final String PHYSICS_KEY_DOWN = "0100";

    public static final String ANTI_TAMPER_SWITCH = "0101";

    public static final String CMD_0200 = "0200";

    public static final String CMD_0201 = "0201";

    public static final String WRITE_DEVICE_ID = "0207";

    public static final String READ_DEVICE_ID = "0208";

    public static final String VERSION = "020A";

    public static final String BLUETOOTH_DATA = "020B";

    public static final String IO_STATUS = "020D";

    public static final String LIGHT_POWER = "020E";

    public static final String DOOR_OPEN_STATUS = "020F";

    public static final String SWIPE_CARD = "0301";

    public static final String FINGER_REGISTER = "0211";

    public static final String FINGER_INSERT_RESULT = "0212";

    public static final String FINGER_DELETE_RESULT = "0213";

    public static final String FINGER_COLLECT_RESULT = "0214";

    public static final String BODY_TEMP = "021B";

    /**
     * OFFLINE_SWIPE_CARD is a separate code from SWIPE_CARD; FrameDispatcher decodes it with a
     * signed length byte and passes the trailing check byte along as part of the card number.
     */
    public static final String OFFLINE_SWIPE_CARD = "0218";

    public static final String ADD_CARD = "0215";

    public static final String DELETE_CARD = "0216";

    public static final String DELETE_ALL_CARDS = "0217";

    public static final String UPGRADE_CHECK = "0219";

    public static final String SEND_UPGRADE_PACKAGE = "021A";

    public static final String READ_OFFLINE_PASSWORD = "02F9";

    public static final String MODIFY_OFFLINE_PASSWORD = "02F8";


    /**
     * Maps a code to its label by comparing it exactly against the constants above. A null code
     * throws NullPointerException from the String switch.
     */
    private static String describeCommand(String command) {
        String commandName;
        switch (command) {
            case PHYSICS_KEY_DOWN:
                commandName = "物理按键";
                break;
            case ANTI_TAMPER_SWITCH:
                commandName = "防拆开关";
                break;
            case IO_STATUS:
                commandName = "IO口状态";
                break;
            case WRITE_DEVICE_ID:
                commandName = "写机身号";
                break;
            case READ_DEVICE_ID:
                commandName = "读机身号";
                break;
            case FINGER_REGISTER:
                commandName = "指纹注册";
                break;
            case FINGER_INSERT_RESULT:
                commandName = "指纹数据下载-结果";
                break;
            case FINGER_DELETE_RESULT:
                commandName = "指纹数据删除-结果";
                break;
            case FINGER_COLLECT_RESULT:
                commandName = "指纹采集-结果";
                break;
            case SWIPE_CARD:
                commandName = "刷卡";
                break;
            case OFFLINE_SWIPE_CARD:
                commandName = "刷卡(A64-L10Pro)";
                break;
            case LIGHT_POWER:
                commandName = "光感电量";
                break;
            case DOOR_OPEN_STATUS:
                commandName = "开关门状态";
                break;
            case VERSION:
                commandName = "单片机版本号";
                break;
            case BLUETOOTH_DATA:
                commandName = "蓝牙数据";
                break;
            case BODY_TEMP:
                commandName = "测温模块温度";
                break;
            case ADD_CARD:
                commandName = "添加单张/多张卡号到单片机-结果";
                break;
            case DELETE_CARD:
                commandName = "删除单张卡号到单片机-结果";
                break;
            case DELETE_ALL_CARDS:
                commandName = "删除单片机所有卡号-结果";
                break;
            case UPGRADE_CHECK:
                commandName = "单片机发送版本号升级检测-结果";
                break;
            case SEND_UPGRADE_PACKAGE:
                commandName = "给单片机发送升级包-结果";
                break;
            case READ_OFFLINE_PASSWORD:
                commandName = "读取离线密码-结果";
                break;
            case MODIFY_OFFLINE_PASSWORD:
                commandName = "修改离线密码-结果";
                break;
            // Fallback label meaning unknown type. It is returned for CMD_0200, CMD_0201,
            // lowercase variants and any code not listed.
            default:
                commandName = "未知类型";
                break;
        }
        return commandName;
    }


}
