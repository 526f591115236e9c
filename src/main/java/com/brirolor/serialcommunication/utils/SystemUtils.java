/*
 * Identifies the device from the Android build. Each board check compares the SDK level with one
 * exact release, and each model check adds substring matches on Build.DISPLAY. getDeviceCpuId
 * reads /proc/cpuinfo through a shell process. It returns the value from the first line mentioning
 * "Serial", or sixteen zeros if none is found.
 */
package com.brirolor.serialcommunication.utils;

import android.os.Build;
import android.util.Log;

import java.io.InputStreamReader;
import java.io.LineNumberReader;

/**
 * //## 获取设备相关信息,系统环境信息
 */
public class SystemUtils {
    private static final String TAG = SystemUtils.class.getSimpleName();

    /**
     * 获取系统版本号
     *
     * @return 版本信息字符串
     */
    public static String getSystemVersion() {
        return Build.DISPLAY;
    }

    /**
     * // Android 4.4
     *
     * @return 判定判断
     */
    public static boolean isA33() {
        // Exactly API 19; any later release returns false.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    /**
     * // Android 6.0
     *
     * @return 判定判断
     */
    public static boolean isA64() {
        // Exactly API 23.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
    }

    /**
     * // Android 7.1.1
     *
     * @return 判定判断
     */
    public static boolean isRk3399() {
        // Exactly API 25.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    /**
     * //## L13
     *
     * @return 判定结果
     */
    public static boolean isA64L13Device() {
        // Both the board check and at least one display substring must hold; a matching display
        // string on another SDK level still returns false.
        return isA64() && (getSystemVersion().contains("TC-U9D-LK(YY)") || getSystemVersion().contains("TC-U9D-LK-L13"));
    }

    /**
     * //## L10Pro
     *
     * @return 判定结果
     */
    public static boolean isA64L10ProDevice() {
        return isA64() && (getSystemVersion().contains("L10Pro"));
    }

    /**
     * // L10
     *
     * @return 判定结果
     */
    public static boolean isA33L10Device() {
        // Any display string containing "L10" counts, but only on API 19, so it does not overlap
        // the API 23 L10Pro check.
        return isA33() && (getSystemVersion().contains("L10"));
    }

    /**
     * @return 判定结果
     */
    public static boolean isA64VerticalTouchAndKeyDevice() {
        return isA64() && (getSystemVersion().contains("TC-U9D-H1(CB)(A64)") || getSystemVersion().contains("TC-U9D-H2(CB)(A64)"));
    }

    /**
     * @return 判定结果
     */
    public static boolean isRk3399LandKeyDevice() {
        return isRk3399() && (getSystemVersion().contains("TC-Y9D-C10B") || getSystemVersion().contains("TC-Y9D-20A"));
    }

    /**
     * // O8A
     *
     * @return 判定结果
     */
    public static boolean isRk3399O8ADevice() {
        return isRk3399() && (getSystemVersion().contains("TC-Y9D-O8A")
                || getSystemVersion().contains("rk3399_all-userdebug") || getSystemVersion().contains("TC-O8A"));
    }

    /**
     * 获取CPU serial码
     *
     * @return CPU 序列号
     */
    public static String getDeviceCpuId() {
        // cpuAddress keeps its all-zero default when no Serial line is found, the output ends
        // early or the command throws.
        String str = "", strCPU = "", cpuAddress = "0000000000000000";
        Process pp = null;
        LineNumberReader input = null;
        try {
            // 读取CPU信息
            pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            // 查找CPU序列号
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                // A null line means end of output. Otherwise the first line containing "Serial"
                // (case-sensitive, anywhere in the line) gives the text after its first colon,
                // trimmed: "Serial\t: abc123" yields "abc123". With no colon, indexOf gives -1, so
                // the whole line is used.
                if (str != null) {
                    //查找到序列号所在行
                    if (str.indexOf("Serial") >= 0) {
                        //提取序列号
                        strCPU = str.substring(
                                str.indexOf(":") + 1, str.length());
                        //去空格
                        cpuAddress = strCPU.trim();
                        break;
                    }
                } else {
                    //文件结尾
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getDeviceCPUSerial: 获取设备CpuId异常：  " + ex.getMessage());

        } finally {
            // Runs on every path, so the reader is closed and the cat process destroyed even after
            // an exception.
            CloseUtils.closeAll(input);
            if (pp != null) {
                pp.destroy();
            }
        }
        return cpuAddress;
    }
}
