/*
 * Decodes incoming serial frames and fans each result out to listener collections held statically
 * in SerialPortService. Each private static handler carries the CommandCodes value it is bound to
 * in @SerialCommand, and reads a common layout: byte 5 a reader flag, byte 6 typically a length or
 * status, and the payload from byte 7. Most handlers guard with hasBytes and return silently on a
 * short or null frame, while the two card handlers instead catch and print any exception.
 * Listeners are called in collection order on the calling thread, so a listener that throws in an
 * unguarded handler stops the rest.
 */
package com.brirolor.serialcommunication;

import android.serialport.SerialCommand;
import android.serialport.SerialService;
import android.util.Log;

import java.util.Arrays;

@SerialService
public class FrameDispatcher {

    /**
     * Log tag for the two card handlers, taken from the class's simple name so it follows a
     * rename.
     */
    private static final String CLASS_TAG = FrameDispatcher.class.getSimpleName();

    FrameDispatcher() {}

    /**
     * Null-safe length guard that is true only when packet exists and holds at least length bytes.
     * Reading index k therefore needs length k + 1; for example, hasBytes(packet, 8) allows
     * packet[7]. Handlers return silently when it fails, so short frames reach no listener.
     */
    private static boolean hasBytes(byte[] packet, int length) {
        return packet != null && packet.length >= length;
    }


    /**
     * Forwards byte 7, the raw signed key value, unchanged to every action listener. A frame
     * shorter than 8 bytes is dropped.
     */
    @SerialCommand(name = CommandCodes.PHYSICS_KEY_DOWN)
    private static void onPhysicsKeyDown(byte[] packet) {
        if (!hasBytes(packet, 8)) return;
        new StringBuilder("VKSP#kS: ").append(packet[7]);
        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
            listener.onPhysicsKeyDown(packet[7]);
        }
    }


    /**
     * Byte 7 reports the write result: 1 means success and 0 means failure. Any other value
     * notifies nobody.
     */
    @SerialCommand(name = CommandCodes.WRITE_DEVICE_ID)
    private static void onWriteDeviceId(byte[] packet) {
        if (!hasBytes(packet, 8)) return;
        new StringBuilder("VKSP#rS: ").append(packet[7]);
        switch (packet[7]) {
            case 0:
                for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                    listener.onWriteDeviceIdResult(false);
                }
                break;
            case 1:
                for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                    listener.onWriteDeviceIdResult(true);
                }
                break;
        }
    }

    /**
     * Byte 6 is a status where only 8 marks success; bytes 7 to 14 then hold the 8-byte ID, which
     * is why 15 bytes are required. The ID goes out both as a 16-character hex string and as
     * reformatted by CodecUtils.formatMacAddress.
     */
    @SerialCommand(name = CommandCodes.READ_DEVICE_ID)
    private static void onReadDeviceId(byte[] packet) {
        if (!hasBytes(packet, 15)) return;
        new StringBuilder("VKSP#sNS: ").append(packet[6]);
        switch (packet[6] & 0xFF) {
            case 8: {
                byte[] deviceIdBytes = new byte[8];
                System.arraycopy(packet, 7, deviceIdBytes, 0, deviceIdBytes.length);
                for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                    final String deviceIdAfterParse = CodecUtils.bytesToHexString(deviceIdBytes);
                    final String deviceIdParsed = CodecUtils.formatMacAddress(deviceIdAfterParse);
                    listener.onReadDeviceIdResult(true, deviceIdAfterParse, deviceIdParsed);
                }
                break;
            }
            // On any other status the same 8 bytes are still copied and sent as hex, with success
            // false and no formatted ID.
            default:{
                byte[] deviceIdBytes = new byte[8];
                System.arraycopy(packet, 7, deviceIdBytes, 0, deviceIdBytes.length);
                for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                    listener.onReadDeviceIdResult(false, CodecUtils.bytesToHexString(deviceIdBytes), null);
                }
                break;
            }
        }
    }

    /**
     * The card number's length is byte 6 read unsigned, and the number itself is bytes 7 onward.
     * For length 4 and bytes 12 AB 00 3F, toHexSpaced gives "12 AB 00 3F  " and removing the
     * spaces yields "12AB003F". There is no hasBytes guard here: a null or short packet throws
     * inside the try, the exception is only printed, and no listener hears of it.
     */
    @SuppressWarnings("Duplicates")
    @SerialCommand(name = CommandCodes.SWIPE_CARD)
    private static void onSwipeCard(byte[] packet) {
        try {
            byte[] hexCardNumber = new byte[packet[6] & 0xff];
            System.arraycopy(packet, 7, hexCardNumber, 0, hexCardNumber.length);
            final String cardNo = HexUtil.toHexSpaced(hexCardNumber).replace(" ", "");
            Log.i(CLASS_TAG, "VKSP#sCS: " + " 刷卡源数据： " + Arrays.toString(packet)
                    + " 16进制源数据： " + HexUtil.toHexSpaced(packet)
                    + " 解析出的卡号： " + cardNo
                    + " 第5位 读头判断：  " + packet[5]);
            // Byte 5 is the reader check: 1 reports a valid card, 0 and 2 report failure with the
            // same number, and other values notify nobody.
            switch (packet[5]) {
                case 0:
                    for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                        listener.onCardResult(false, cardNo);
                    }
                    break;
                case 1:
                    for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                        listener.onCardResult(true, cardNo);
                    }
                    break;
                case 2:
                    for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                        listener.onCardResult(false, cardNo);
                    }
                    break;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Byte 8 is the line level (0 or 1) and byte 7 is a one-bit mask naming the input. A mask with
     * more than one bit set, or a level other than 0 or 1, matches no case and is ignored.
     */
    @SuppressWarnings("Duplicates")
    @SerialCommand(name = CommandCodes.IO_STATUS)
    private static void onIoStatus(byte[] packet) {
        if (!hasBytes(packet, 9)) return;
        new StringBuilder("VKSP#iS: ").append(packet[8]).append(",").append(packet[7]);
        switch (packet[8]) {
            // At level 0 the polarity differs per input: AC check, door switch, microwave, tamper
            // and low power report true, while face range and out switch report false.
            case 0x00:
                switch (packet[7]) {
                    case 0x01: {
                        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                            listener.onACCheck(true);
                        }
                        break;
                    }
                    case 0x02: {
                        for (ISerialPortFaceListener listener : SerialPortService.sFaceListeners) {
                            listener.onInFaceRange(false);
                        }
                        break;
                    }
                    case 0x04: {
                        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                            listener.onDoorSwitchStatus(true);
                        }
                        break;
                    }
                    case 0x08: {
                        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                            listener.onOutSwitch(false);
                        }
                        break;
                    }
                    case 0x10: {
                        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                            listener.onMicrowaveResult(true);
                        }
                        break;
                    }
                    case 0x20: {
                        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                            listener.onTamperAlways(true);
                        }
                        break;
                    }
                    // Mask 0x40 drives the same onACCheck callback as 0x01.
                    case 0x40: {
                        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                            listener.onACCheck(true);
                        }
                        break;
                    }
                    // The value -128 is bit 0x80, because Java bytes are signed; it reports the
                    // low power input.
                    case -128: {
                        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                            listener.onLowPowerCheck(true);
                        }
                        break;
                    }
                }
                break;
            // Level 1 inverts every value sent for level 0.
            case 0x01:
                switch (packet[7]) {
                    case 0x01: {
                        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                            listener.onACCheck(false);
                        }
                        break;
                    }
                    case 0x02: {
                        for (ISerialPortFaceListener listener : SerialPortService.sFaceListeners) {
                            listener.onInFaceRange(true);
                        }
                        break;
                    }
                    case 0x04: {
                        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                            listener.onDoorSwitchStatus(false);
                        }
                        break;
                    }
                    case 0x08: {
                        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                            listener.onOutSwitch(true);
                        }
                        break;
                    }
                    case 0x10: {
                        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                            listener.onMicrowaveResult(false);
                        }
                        break;
                    }
                    case 0x20: {
                        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                            listener.onTamperAlways(false);
                        }
                        break;
                    }
                    case 0x40: {
                        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                            listener.onACCheck(false);
                        }
                        break;
                    }
                    case -128: {
                        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                            listener.onLowPowerCheck(false);
                        }
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Two 2-byte fields are taken from bytes 7-8 and 9-10, so 11 bytes are required. Each is
     * decoded by CodecUtils.bytesToInt, and both reach onLightPowerResult in a single call.
     */
    @SuppressWarnings("Duplicates")
    @SerialCommand(name = CommandCodes.LIGHT_POWER)
    private static void onLightPower(byte[] packet) {
        if (!hasBytes(packet, 11)) return;
        byte[] bLightPower = new byte[2];
        byte[] bAD = new byte[2];
        bLightPower[0] = packet[7];
        bLightPower[1] = packet[8];
        bAD[0] = packet[9];
        bAD[1] = packet[10];
        new StringBuilder("VKSP#lPS: ").append(bLightPower).append(",").append(bAD);
        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
            listener.onLightPowerResult(CodecUtils.bytesToInt(bLightPower), CodecUtils.bytesToInt(bAD));
        }
    }

    /**
     * Any non-zero byte 7 reports the door open state as true; only 0 reports false.
     */
    @SuppressWarnings("Duplicates")
    @SerialCommand(name = CommandCodes.DOOR_OPEN_STATUS)
    private static void onDoorOpenStatus(byte[] packet) {
        if (!hasBytes(packet, 8)) return;
        if (packet[7] == 0) {
            for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                listener.onDoorOpenStatus(false);
            }
        } else {
            for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                listener.onDoorOpenStatus(true);
            }
        }
    }

    /**
     * Byte 6 gives the password length. The mask test passes for any value with both bits 0x04 and
     * 0x08 set, such as 12 (0x0C) or 13. The password then spans bytes 7 to 6 + length, so a
     * length of 12 needs 19 bytes.
     */
    @SuppressWarnings("Duplicates")
    @SerialCommand(name = CommandCodes.READ_OFFLINE_PASSWORD)
    private static void onReadOfflinePassword(byte[] packet) {
        if (!hasBytes(packet, 7)) return;
        new StringBuilder("密码字节长度: ").append(packet[6]);
        if ((packet[6] & 0x0c) == 0x0c) {
            // A negative byte 6 can also have those bits set, for example -4 (0xFC), so it is
            // rejected here before it could size an array.
            if (packet[6] < 0 || !hasBytes(packet, 7 + packet[6])) return;
            byte[] pwd = new byte[packet[6]];
            System.arraycopy(packet, 7, pwd, 0, packet[6]);
            for (Object listener : SerialPortService.sOfflinePasswordListeners) {
                CodecUtils.mcuKeyToString(pwd);
            }
        }
    }

    @SuppressWarnings("Duplicates")
    @SerialCommand(name = CommandCodes.MODIFY_OFFLINE_PASSWORD)
    private static void onModifyOfflinePassword(byte[] packet) {
        if (!hasBytes(packet, 8)) return;
        new StringBuilder("密码字节长度: ").append(packet[6]);
        if ((packet[6] & 0x01) == 0x01) {
            CodecUtils.isNonZero(packet[7]);
            for (Object listener : SerialPortService.sOfflinePasswordListeners) {
            }
        }
    }

    /**
     * Unlike onSwipeCard, byte 6 is read signed and the number is hex-encoded without spaces. The
     * last two hex digits, which are the final payload byte, are logged as a check byte but stay
     * part of the number passed to listeners. A negative length, or an empty number that makes
     * substring(-2) fail, throws; the exception is caught and printed, and nobody is notified.
     */
    @SerialCommand(name = CommandCodes.OFFLINE_SWIPE_CARD)
    private static void onOfflineSwipeCard(byte[] packet) {
        try {
            byte[] hexCardNumber = new byte[packet[6]];
            System.arraycopy(packet, 7, hexCardNumber, 0, hexCardNumber.length);
            String cardNo = HexUtil.toHex(hexCardNumber);
            int pos = cardNo.length() - 2;
            String checkStr = cardNo.substring(pos);
            Log.i(CLASS_TAG, "VKSP#sCS: " + " 刷卡源数据： " + Arrays.toString(packet)
                    + " 16进制源数据： " + HexUtil.toHexSpaced(packet)
                    + " 解析出的卡号： " + cardNo
                    + " 第5位 读头判断：  " + packet[5]
                    + " 脱机刷卡结果校验位: " + checkStr);
            // Byte 5 maps as in onSwipeCard: 0x01 is valid, 0x00 and 0x02 are failure, and other
            // values are ignored.
            switch (packet[5]) {
                case 0x00:
                    for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                        listener.onCardResult(false, cardNo);
                    }
                    break;
                case 0x01:
                    for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                        listener.onCardResult(true, cardNo);
                    }
                    break;
                case 0x02:
                    for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
                        listener.onCardResult(false, cardNo);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first guard makes byte 6 readable before the second guard uses it as an unsigned payload
     * length, so 7 + length bytes must exist. The payload is turned into text with the platform
     * default charset.
     */
    @SuppressWarnings("Duplicates")
    @SerialCommand(name = CommandCodes.BLUETOOTH_DATA)
    private static void onBluetoothData(byte[] packet) {
        if (!hasBytes(packet, 7) || !hasBytes(packet, 7 + (packet[6] & 0xff))) return;
        byte[] hexParam = new byte[packet[6] & 0xff];
        System.arraycopy(packet, 7, hexParam, 0, hexParam.length);
        String sParam = new String(hexParam);
        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
            listener.onBlueToothResult(sParam);
        }
    }

    /**
     * Three bytes at indexes 7 to 9 are read as characters and dotted. For "123", inserting at
     * index 2 first gives "12.3", and then inserting at index 1 gives "1.2.3". Inserting at the
     * higher index first keeps the lower index valid.
     */
    @SuppressWarnings("Duplicates")
    @SerialCommand(name = CommandCodes.VERSION)
    private static void onVersion(byte[] packet) {
        if (!hasBytes(packet, 10)) return;
        byte[] hexParam = new byte[3];
        System.arraycopy(packet, 7, hexParam, 0, hexParam.length);
        String sParam = new String(hexParam);
        StringBuilder stringBuilder = new StringBuilder(sParam);
        stringBuilder.insert(2, ".");
        stringBuilder.insert(1, ".");
        sParam = stringBuilder.toString();
        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
            listener.onVersion(sParam);
        }
    }

    /**
     * Bytes 7-8 are decoded by CodecUtils.bytesToInt and divided by 10 with integer division, so
     * the tenths are dropped; for example, 365 becomes 36. The second argument is the constant
     * 0x32.
     */
    @SerialCommand(name = CommandCodes.BODY_TEMP)
    private static void onBodyTemp(byte[] packet) {
        if (!hasBytes(packet, 9)) return;
        byte[] bBodyTemp = new byte[2];
        bBodyTemp[0] = packet[7];
        bBodyTemp[1] = packet[8];
        for (ISerialPortActionListener listener : SerialPortService.sActionListeners) {
            listener.onBodyTemp(CodecUtils.bytesToInt(bBodyTemp) / 10, 0x32);
        }
    }

    /**
     * Only byte 7 equal to 0x01 counts as success. Every other value, including 0, reports failure
     * to the card listeners.
     */
    @SuppressWarnings("Duplicates")
    @SerialCommand(name = CommandCodes.ADD_CARD)
    private static void onAddCard(byte[] packet) {
        if (!hasBytes(packet, 8)) return;
        boolean success;
        if (packet[7] == 0x01) {
            success = true;
        } else {
            success = false;
        }
        for (ISerialPortMcuCardListener listener : SerialPortService.sMcuCardListeners) {
            listener.onAddCardResult(success);
        }
    }

    /**
     * Same rule as onAddCard, reported through onDeleteCardResult.
     */
    @SuppressWarnings("Duplicates")
    @SerialCommand(name = CommandCodes.DELETE_CARD)
    private static void onDeleteCard(byte[] packet) {
        if (!hasBytes(packet, 8)) return;
        boolean success;
        if (packet[7] == 0x01) {
            success = true;
        } else {
            success = false;
        }
        for (ISerialPortMcuCardListener listener : SerialPortService.sMcuCardListeners) {
            listener.onDeleteCardResult(success);
        }
    }

    /**
     * Same rule as onAddCard, reported through onDeleteAllCardResult.
     */
    @SuppressWarnings("Duplicates")
    @SerialCommand(name = CommandCodes.DELETE_ALL_CARDS)
    private static void onDeleteAllCards(byte[] packet) {
        if (!hasBytes(packet, 8)) return;
        boolean success;
        if (packet[7] == 0x01) {
            success = true;
        } else {
            success = false;
        }
        for (ISerialPortMcuCardListener listener : SerialPortService.sMcuCardListeners) {
            listener.onDeleteAllCardResult(success);
        }
    }

    @SerialCommand(name = CommandCodes.UPGRADE_CHECK)
    private static void onUpgradeCheck(byte[] packet) {
        if (packet != null && packet.length > 8) {
            for (Object listener : SerialPortService.sUpgradeListeners) {
            }
        }
    }

    @SuppressWarnings("Duplicates")
    @SerialCommand(name = CommandCodes.SEND_UPGRADE_PACKAGE)
    private static void onSendUpgradePackage(byte[] packet) {
        if (packet != null && packet.length > 10) {
            for (Object listener : SerialPortService.sUpgradeListeners) {
            }
        }
    }

    /**
     * Bytes 7 and 8 form a little-endian 16-bit result with byte 8 as the high byte: 0x34 followed
     * by 0x12 gives 0x1234, which is 4660. At least 10 bytes are needed, and a null packet throws
     * NullPointerException on the first line.
     */
    @SuppressWarnings("Duplicates")
    @SerialCommand(name = CommandCodes.FINGER_REGISTER)
    private static void onFingerRecognition(byte[] packet) {
        new StringBuilder("VKSP#fPRS: ").append(packet.length);
        if (packet.length > 9) {
            int result = ((packet[8] & 0xFF) << 8) + (packet[7] & 0xFF);
            for (ISerialPortFingerPrintListener listener : SerialPortService.sFingerListeners) {
                listener.onFPRecognitionResult(result);
            }
        }
    }

    /**
     * Here 0 means success and 1 means failure, the opposite of the device ID write result. Other
     * values notify nobody.
     */
    @SuppressWarnings("Duplicates")
    @SerialCommand(name = CommandCodes.FINGER_INSERT_RESULT)
    private static void onFingerInsertResult(byte[] packet) {
        if (!hasBytes(packet, 8)) return;
        new StringBuilder("VKSP#fPIS: ").append(packet[7]);
        switch (packet[7]) {
            case 0:
                for (ISerialPortFingerPrintListener listener : SerialPortService.sFingerListeners) {
                    listener.onFPInsertResult(true);
                }
                break;
            case 1:
                for (ISerialPortFingerPrintListener listener : SerialPortService.sFingerListeners) {
                    listener.onFPInsertResult(false);
                }
                break;
            default:
        }
    }

    /**
     * Same mapping as the insert result: 0 is success and 1 is failure.
     */
    @SuppressWarnings("Duplicates")
    @SerialCommand(name = CommandCodes.FINGER_DELETE_RESULT)
    private static void onFingerDeleteResult(byte[] packet) {
        if (!hasBytes(packet, 8)) return;
        new StringBuilder("VKSP#fPDS: ").append(packet[7]);
        switch (packet[7]) {
            case 0:
                for (ISerialPortFingerPrintListener listener : SerialPortService.sFingerListeners) {
                    listener.onFPDeleteResult(true);
                }
                break;
            case 1:
                for (ISerialPortFingerPrintListener listener : SerialPortService.sFingerListeners) {
                    listener.onFPDeleteResult(false);
                }
                break;
            default:
        }
    }

    /**
     * Passes code 0, 1 or 2 from byte 7 through unchanged, and ignores other values. Frames under
     * 10 bytes are dropped, and a null packet throws NullPointerException.
     */
    @SuppressWarnings("Duplicates")
    @SerialCommand(name = CommandCodes.FINGER_COLLECT_RESULT)
    private static void onFingerCollectResult(byte[] packet) {
        new StringBuilder("VKSP#fPCS: ").append(packet.length);
        if (packet.length < 10) return;
        switch (packet[7]) {
            case 0:
                for (ISerialPortFingerPrintListener listener : SerialPortService.sFingerListeners) {
                    listener.onFPCollectResult(0);
                }
                break;
            case 1:
                for (ISerialPortFingerPrintListener listener : SerialPortService.sFingerListeners) {
                    listener.onFPCollectResult(1);
                }
                break;
            case 2:
                for (ISerialPortFingerPrintListener listener : SerialPortService.sFingerListeners) {
                    listener.onFPCollectResult(2);
                }
                break;
            default:
        }
    }

}
