/*
 * Converts between bytes and uppercase hex text, packs up to four bytes into an int, and derives a
 * 16-character MD5 hex string. Hex output indexes HEX_CHARS with the masked high and low nibble of
 * each byte, so negative bytes still map to 0-F.
 */
package com.brirolor.serialcommunication;

import java.security.MessageDigest;

public final class HexUtil {

    /**
     * Writes two digits and a space per byte, adds an extra space after every fourth byte, and
     * writes a newline instead after every twentieth. For example, five bytes give "01 02 03 04
     * 05 ". The loop counts from 1, so i is the number of bytes written so far.
     */
    public static String toHexSpaced(byte[] srcByteArr) {
        StringBuilder hexStr = new StringBuilder();
        for (int i = 1; i <= srcByteArr.length; i++) {
            int hTmp = (srcByteArr[i - 1] & 0xF0) >>> 4;
            int lTmp = (srcByteArr[i - 1] & 0x0F);

            hexStr.append(HEX_CHARS[hTmp]).append(HEX_CHARS[lTmp]).append(" ");

            if (i % 20 == 0) {
                hexStr.append("\n");
            } else if (i % 4 == 0) {
                hexStr.append(" ");
            }
        }

        return hexStr.toString();
    }

    public static String toHex(byte[] srcByteArr) {
        StringBuilder hexstr = new StringBuilder();
        for (int i = 1; i <= srcByteArr.length; i++) {
            int htmp = (srcByteArr[i - 1] & 0xF0) >>> 4;
            int ltmp = (srcByteArr[i - 1] & 0x0F);

            hexstr.append(HEX_CHARS[htmp]).append(HEX_CHARS[ltmp]);
        }

        return hexstr.toString();
    }

    public static String byteToHexSpaced(byte b) {
        StringBuilder hexstr = new StringBuilder();
        int htmp = (b & 0xF0) >>> 4;
        int ltmp = (b & 0x0F);

        hexstr.append(HEX_CHARS[htmp]).append(HEX_CHARS[ltmp]).append(" ");

        return hexstr.toString();
    }

    /**
     * Converts only bytes 0 and 1; an array shorter than two throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String toHexFirstTwo(byte[] srcByteArr) {
        StringBuilder hexstr = new StringBuilder();
        for (int i = 1; i <= 2; i++) {
            int htmp = (srcByteArr[i - 1] & 0xF0) >>> 4;
            int ltmp = (srcByteArr[i - 1] & 0x0F);

            hexstr.append(HEX_CHARS[htmp]).append(HEX_CHARS[ltmp]);
        }

        return hexstr.toString();
    }

    public static String byteToHex(byte b) {
        StringBuilder hexstr = new StringBuilder();
        int htmp = (b & 0xF0) >>> 4;
        int ltmp = (b & 0x0F);

        hexstr.append(HEX_CHARS[htmp]).append(HEX_CHARS[ltmp]);

        return hexstr.toString();
    }

    /**
     * Hashes the default-charset bytes with MD5 and keeps hex characters 8 to 23, the middle 16 of
     * 32. Because >>> binds before &, the mask strips the sign bits of negative bytes. On any
     * exception the input is returned unchanged.
     */
    public static String md5Hex16(String pwd) {
        try {
            byte[] retByte = pwd.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(retByte);
            byte[] b = md.digest();
            char[] retChar = new char[b.length * 2];
            int k = 0;
            for (byte value : b) {
                retChar[k++] = HEX_CHARS[value >>> 4 & 0x0F];
                retChar[k++] = HEX_CHARS[value & 0x0F];
            }
            String ret = new String(retChar);
            if (ret.length() == 32) {
                ret = ret.substring(8, 24);
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pwd;
    }

    /**
     * Right-aligns the last four (or fewer) bytes as a big-endian value and zero-fills the front.
     * For example, {0x01, 0x2C} gives 300 and an empty array gives 0, while a leading byte of 0x80
     * or more in a four-byte input yields a negative int.
     */
    public static int bytesToInt(byte[] b) {
        byte[] buf = new byte[4];

        for (int i = buf.length - 1, j = b.length - 1; i >= 0; i--, j--) {
            if (j >= 0) {
                buf[i] = b[j];
            } else {
                buf[i] = 0;
            }
        }
        int r0 = (buf[0] & 0xFF) << 24;
        int r1 = (buf[1] & 0xFF) << 16;
        int r2 = (buf[2] & 0xFF) << 8;
        int r3 = buf[3] & 0xFF;

        return r0 + r1 + r2 + r3;
    }

    /**
     * Parses two hex digits per byte. An odd trailing digit is dropped, "FF" becomes -1 through
     * byteValue, and non-hex text throws NumberFormatException.
     */
    public static byte[] hexToBytes(String str) {
        int len = str.length() / 2;
        byte[] buffer = new byte[len];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = Integer.valueOf(str.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return buffer;
    }

    public static byte[] copyRange(byte[] src, int offset, int len) {
        byte[] out = new byte[len];
        System.arraycopy(src, offset, out, 0, len);
        return out;
    }

    public static char firstChar(String s) {
        return s.toCharArray()[0];
    }


    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

}
