/*
 * Converts between card-number strings, MAC-address text, byte arrays and keypad codes, and keeps
 * no state between calls. The byte-array helpers expect 8 bytes and read them from the last byte
 * to the first, so the last byte supplies the highest hex digits. The keypad pair maps decimal
 * digits to device codes and back through one fixed table. bytesToMacAddress chains
 * bytesToHexString into formatMacAddress. Invalid input usually yields null, but some helpers
 * throw instead.
 */
package com.brirolor.serialcommunication;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 编码工具类：卡号、MAC地址、按键键值等格式转换
 */
public class CodecUtils {

    /**
     * 转成标准卡形式的16进制，包括补长度、截长度
     * 卡号（标准卡），保持16位长度从16进制高位开始截取
     * 不足的，在后方补0、注意：非16进制字符，返回null
     *
     * @param card 原始卡号
     *
     * @return 标准卡号（卡ID），16位16进制字符串格式，例如：1A2B3C4D5E6F6789
     */
    public static String getStandardCard(String card) {
        // Returns null for null or empty input. After trimming, the value is cut to its first 16
        // characters or padded on the right with '0', so "1A2B" becomes "1A2B000000000000".
        String standardCard = null;
        if (!TextUtils.isEmpty(card)) {
            card = card.trim();

            // 保持16位长度从16进制高位开始截取、不足在后方补0
            if (card.length() > CARD_LENGTH) {
                card = card.substring(0, CARD_LENGTH);
            } else if (card.length() < CARD_LENGTH) {
                int append0Num = CARD_LENGTH - card.length();
                for (int i = 0; i < append0Num; i++) {
                    card += "0";
                }
            }

            // The hex check runs after truncation, so characters past position 16 are never
            // checked: "1234567890ABCDEFxyz" is accepted as "1234567890ABCDEF", while "12G4" fails
            // and yields null.
            Pattern pattern = Pattern.compile("^[0-9a-fA-F]+$");
            // 只包含16进制字符时
            boolean isMatchResult = pattern.matcher(card).matches();
            if (isMatchResult) {
                standardCard = card;
            } else {
                standardCard = null;
                Log.i(TAG, "getStandardCard: 转换标准卡号失败，卡号非16进制字符范围内： " + card);
            }
        }
        return standardCard;
    }

    /**
     * Keeps each entry that getStandardCard accepts but adds the original raw string, not its
     * padded form, so "1A2B" stays "1A2B". Null entries are skipped, a null list gives null and an
     * empty list gives an empty list.
     */
    public static List<String> getStandardCardList(List<String> cardList) {
        List<String> standardCardList = null;
        if (cardList != null) {
            standardCardList = new ArrayList<>(cardList.size());
            for (String testCard : cardList) {
                // 只保留能转换为标准卡号的原始卡号
                if (!TextUtils.isEmpty(getStandardCard(testCard))) {
                    standardCardList.add(testCard);
                }
            }
        }
        return standardCardList;
    }

    /**
     * Joins the entries as they are, with no separator and no conversion, so ["AB","CD"] gives
     * "ABCD". Null or empty lists give null, as do lists of more than 100 entries; exactly 100
     * entries are still joined.
     */
    public static String getStandardCardListString(List<String> cardList) {
        String standardCardListString = null;
        if (cardList != null && cardList.size() > 0) {
            if (cardList.size() <= 100) {
                StringBuffer sb = new StringBuffer();
                for (String card : cardList) {
                    sb.append(card);
                }
                standardCardListString = sb.toString();
            } else {
                Log.i(TAG, "getStandardCardListString: 传入的标准卡号集合数量大于100，无法转换");
            }
        }
        return standardCardListString;
    }

    /**
     * 由8字节数据两两异或生成MAC地址，前缀固定为 00:09:C0
     *
     * @return MAC地址，数据非法时返回null
     */
    private static String buildMacAddress(byte[] data) {
        // 非法数据
        if (data == null) {
            // Only the first six of the eight bytes are used: bytes 0 and 3, 1 and 4, and 2 and 5
            // are XOR-ed in pairs, and each result is masked to 0..255 and padded to two hex
            // digits. Null input or any length other than 8 gives null.
            return null;
        }

        if (data.length != 8) {
            return null;
        }
        String part1 = padHexByte(Integer.toHexString((data[0] ^ data[3]) & 0xFF));
        String part2 = padHexByte(Integer.toHexString((data[1] ^ data[4]) & 0xFF));
        String part3 = padHexByte(Integer.toHexString((data[2] ^ data[5]) & 0xFF));
        return "00:09:C0:" + part1 + ":" + part2 + ":" + part3;
    }

    /**
     * A two-character value is upper-cased, while a one-character value only gains a leading '0'
     * and keeps its case.
     */
    private static String padHexByte(String str) {
        if (str.length() == 1) {
            return "0" + str;
        }
        return str.toUpperCase();
    }

    /**
     * 字节数组逆序拼成16进制字符后按十进制数解析
     *
     * @param data 字节数组
     *
     * @return 10进制字符串
     */
    private static String bytesToDecimalString(byte[] data) {
        // The bytes are read from last to first as two hex digits each, and the 16 characters are
        // then parsed as a decimal number. For example {0x34,0x12,0,0,0,0,0,0} gives
        // "0000000000001234" and so "1234". Any nibble from A to F makes parsing fail; that is
        // caught and the result is null, as it is for null input or a length other than 8.
        String bytesToDecimal = null;
        if (data == null) {
            return bytesToDecimal;
        }

        if (data.length == 8) {
            long decimal = 0;
            String digits = "";
            try {
                // 高位在前、低位在后
                for (int i = data.length - 1; i >= 0; i--) { // 一个byte占8位 (1 byte = 8 bit)
                    digits += Character.forDigit((data[i] >> 4) & 0xF, 16); // 一半4位
                    digits += Character.forDigit(data[i] & 0xF, 16);    // 一半4位
                }
                // 将拼接出的字符按十进制解析
                decimal = Long.parseLong(digits);
                bytesToDecimal = String.valueOf(decimal);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        if (TextUtils.isEmpty(bytesToDecimal) && "0".equals(bytesToDecimal)) {
            bytesToDecimal = null;
        }
        return bytesToDecimal;
    }

    /**
     * 格式化MAC地址
     * 1. 去掉前两个字符后按十进制解析，再转为16进制
     * 2. 16进制长度为10时大写，两位一个冒号分开，并加上 "00:" 前缀
     *
     * @param deviceId 输入字符串
     *
     * @return 格式化后的MAC地址，长度不符或无法按十进制解析时返回null
     */
    public static String formatMacAddress(String deviceId) {
        // The first two characters are dropped, and the rest must be a decimal number whose hex
        // form has exactly 10 digits. For example "0078187493520" reads 78187493520, which is
        // 0x1234567890, and returns "00:12:34:56:78:90". Negative numbers print as 16 hex digits
        // and are rejected by the length check.
        if (deviceId == null || deviceId.length() < 2) {
            return null;
        }

        // 去掉开头2个字符后按十进制解析；含A-F等非十进制字符时返回null
        long origSrcDeviceId;
        try {
            origSrcDeviceId = Long.parseLong(deviceId.substring(2));
        } catch (NumberFormatException e) {
            return null;
        }
        // 转为16进制字符串
        String builtSrcDeviceId = Long.toHexString(origSrcDeviceId);

        if (builtSrcDeviceId == null) {
            return null;
        }
        if (builtSrcDeviceId.length() != 10) {
            return null;
        }

        return "00" +
               ":" +
               insertSeparator(builtSrcDeviceId, ":").toUpperCase();
    }

    // 字节数组转16进制字符串后格式化为MAC地址
    private static String bytesToMacAddress(byte[] btaddress) {
        // bytesToHexString strips leading zeros, and formatMacAddress then drops two more
        // characters and parses the rest as decimal. The result is therefore non-null only when
        // those remaining hex digits are all 0 to 9 and form a 10-digit hex value.
        return formatMacAddress(bytesToHexString(btaddress));
    }

    /**
     * Uses the same last-to-first byte order as bytesToDecimalString, but keeps the result in hex
     * with leading zeros removed and letters upper-cased, so {0xAB,0x01,0,0,0,0,0,0} gives "1AB".
     * Eight zero bytes give an empty string; null input or a length other than 8 gives null.
     */
    public static String bytesToHexString(byte[] data) {
        String bytesToHexString = null;
        if (data == null) {
            return bytesToHexString;
        }

        if (data.length == 8) {
            bytesToHexString = "";
            try {
                // 高位在前、低位在后
                for (int i = data.length - 1; i >= 0; i--) { // 一个byte占8位 (1 byte = 8 bit)
                    bytesToHexString += Character.forDigit((data[i] >> 4) & 0xF, 16); // 一半4位
                    bytesToHexString += Character.forDigit(data[i] & 0xF, 16); // 一半4位

                }
                // 去掉开头所有的"0"
                // replaceAll全部替换，"^"表示开始
                bytesToHexString = bytesToHexString.replaceAll("^(0+)", "").toUpperCase();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        return bytesToHexString;
    }

    /**
     * 16进制转字节数组
     *
     * @param hexString 16进制字符串
     *
     * @return 长度为8的字节数组，字符两位一组逆序存放
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Character pairs are stored from the end of the string first: "1A2B" sets buf[0]=0x2B and
        // buf[1]=0x1A, and the other six bytes stay zero. An odd trailing character is ignored.
        // More than 16 characters throw ArrayIndexOutOfBoundsException, and null or non-hex input
        // also throws.
        byte[] buf = new byte[8];
        char[] ca = hexString.toCharArray();//字符数组
        int halfLen = hexString.length() / 2;
        for (int i = halfLen; i > 0; i--) {
            buf[halfLen - i] = (byte) ((Integer.parseInt(String.valueOf(ca[i * 2 - 2]), 16) << 4) |
                                       Integer.parseInt(String.valueOf(ca[i * 2 - 1]), 16));
        }
        return buf;
    }

    // 前两个字节按高位在前转为 int
    public static int bytesToInt(byte[] data) {
        // Needs at least two bytes. Only data[0] and data[1] are read, high byte first, and
        // masking keeps them unsigned, so {0x01,0x02} gives 258 and {0xFF,0xFF} gives 65535.
        int value = 0x0000;
        for (int i = 0; i < 2; i++) {
            value = value << 8 | (data[i] & 0xff);
        }
        return value;
    }

    // 使用StringBuffer来插入分隔符
    private static String insertSeparator(String src, String separator) {
        // Inserts a separator after every pair of characters and steps by 3 because each insert
        // adds one character, so "1234567890" becomes "12:34:56:78:90". Strings of two characters
        // or fewer come back unchanged.
        StringBuffer result = new StringBuffer(src);
        for (int i = 2; (result.length() > 2) && (i < result.length() - 1); i = i + 3) {
            result.insert(i, separator);
        }
        return result.toString();
    }

    private static final int CARD_LENGTH = 16;

    private static final String TAG = CodecUtils.class.getSimpleName();


    private static boolean isHexString(String str) {
        Pattern pattern = Pattern.compile("^[0-9a-fA-F]+$");
        // 只包含16进制字符时
        return pattern.matcher(str).matches();
    }

    /**
     * Each character must be one decimal digit. Slots past the string's length stay 0, and strings
     * longer than 12 characters throw.
     */
    private static byte[] toDigitBytes(String value) {
        byte[] data = new byte[12];
        for (int i = 0; i < value.length(); i++) {
            data[i] = Byte.parseByte(value.substring(i, i + 1));
        }
        return data;
    }

    /*
     * 应用键值（数字字符串）转换为单片机键值
     * */
    public static byte[] convertAppKeyToMcuKey(String password) {
        // Digits are parsed as in toDigitBytes, so unused trailing slots hold 0 and map to key
        // code 0x00, the same code as a typed '0'.
        byte[] sourceKeys = new byte[12];
        for (int i = 0; i < password.length(); i++) {
            sourceKeys[i] = Byte.parseByte(password.substring(i, i + 1));
        }

        new StringBuilder("应用键值: ").append(Arrays.toString(sourceKeys));

        // 按照MCU真实键值传数字
        byte[] targetKeys = new byte[12];
        // The table skips 0x04 and 0x08: 0 to 3 map to themselves, 4 to 6 map to 0x05 to 0x07, and
        // 7 to 9 map to 0x09 to 0x0B. So "47" gives {0x05,0x09,0,...,0}.
        for (int i = 0; i < 12; i++) {
            if (sourceKeys[i] == 0) {
                targetKeys[i] = 0x00;
            } else if (sourceKeys[i] == 1) {
                targetKeys[i] = 0x01;
            } else if (sourceKeys[i] == 2) {
                targetKeys[i] = 0x02;
            } else if (sourceKeys[i] == 3) {
                targetKeys[i] = 0x03;
            } else if (sourceKeys[i] == 4) {
                targetKeys[i] = 0x05;
            } else if (sourceKeys[i] == 5) {
                targetKeys[i] = 0x06;
            } else if (sourceKeys[i] == 6) {
                targetKeys[i] = 0x07;
            } else if (sourceKeys[i] == 7) {
                targetKeys[i] = 0x09;
            } else if (sourceKeys[i] == 8) {
                targetKeys[i] = 0x0A;
            } else if (sourceKeys[i] == 9) {
                targetKeys[i] = 0x0B;
            }
        }
        new StringBuilder("应用键值转单片机键值: ").append(Arrays.toString(targetKeys));
        return targetKeys;
    }

    // 单片机键值转换为应用键值字符串
    public static String mcuKeyToString(byte[] data) {
        // Reverses the table in convertAppKeyToMcuKey and needs exactly 12 bytes, otherwise the
        // result is null. Codes outside the table are skipped, so the string can be shorter than
        // 12 characters. Trailing 0x00 slots come back as '0', so "47" round-trips to
        // "470000000000".
        String value = null;
        if (data.length == 12) {
            StringBuilder sb = new StringBuilder();
            for (byte keyCode : data) {
                if (keyCode == 0x00) {
                    sb.append(0);
                } else if (keyCode == 0x01) {
                    sb.append(1);
                } else if (keyCode == 0x02) {
                    sb.append(2);
                } else if (keyCode == 0x03) {
                    sb.append(3);
                } else if (keyCode == 0x05) {
                    sb.append(4);
                } else if (keyCode == 0x06) {
                    sb.append(5);
                } else if (keyCode == 0x07) {
                    sb.append(6);
                } else if (keyCode == 0x09) {
                    sb.append(7);
                } else if (keyCode == 0x0A) {
                    sb.append(8);
                } else if (keyCode == 0x0B) {
                    sb.append(9);
                }
            }
            value = sb.toString();
        }
        return value;
    }

    public static boolean isNonZero(byte data) {
        return data != 0;
    }
}
