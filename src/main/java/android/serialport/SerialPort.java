/*
 * Opens a serial device node through a native open call with a baud rate, and wraps the returned
 * file descriptor in an input stream and an output stream. The native library is chosen by Android
 * SDK level when the class loads. closeStreams closes both streams and drops the descriptor. The
 * native close method is a separate call.
 */
package android.serialport;

import android.os.Build;
import android.util.Log;

import com.brirolor.serialcommunication.utils.CloseUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private static final String TAG = SerialPort.class.getSimpleName();

    private FileDescriptor fileDescriptor;
    public FileInputStream inputStream;
    public FileOutputStream outputStream;
    public String devicePath = "";
    public int baudRate = -1;

    static {
        // Only SDK level N_MR1 loads the rk3399 library, and every other level loads serial_port.
        // If the library is missing, class initialisation fails.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            Log.i(TAG, "static initializer: 加载rk3399串口库");
            System.loadLibrary("serial_port_rk3399");
        } else {
            Log.i(TAG, "static initializer: 加载 A33、A64 串口库");
            System.loadLibrary("serial_port");
        }
    }

    public SerialPort(String path, int baudRate) throws IOException {
        this(new File(path), baudRate);
    }

    private SerialPort(File device, int baudRate) throws IOException {
        String logPrefix = "VKSP#SerialPort: ";
        this.devicePath = device.getAbsolutePath();
        this.baudRate = baudRate;
        // A null descriptor from native code becomes an IOException with no message, so no streams
        // are made.
        fileDescriptor = open(device.getAbsolutePath(), baudRate);
        if (fileDescriptor == null) {
            String errorMsg = logPrefix + "初始化串口库 : " + device.getAbsolutePath() + " 波特率： " + baudRate + "  异常，打开串口库路径实例对象为null";
            throw new IOException();
        } else {
            String successMsg = logPrefix + "初始化串口库 : " + device.getAbsolutePath() + " 波特率： " + baudRate + " 成功";
        }

        // Both streams wrap the same descriptor, and reads and writes share one open device.
        inputStream = new FileInputStream(fileDescriptor);
        outputStream = new FileOutputStream(fileDescriptor);
    }

    // JNI
    private static native FileDescriptor open(String path, int baudRate);

    public native void close();

    public final void closeStreams() {
        String logPrefix = "closeStream: ";
        String message = logPrefix + "注销串口库 （库路径为： " + devicePath + " | 波特率： " + baudRate + " ) 相关资源";
        Log.i(TAG, message);
        // The stream fields still point at the closed streams afterwards, and only the descriptor
        // field is cleared.
        CloseUtils.closeAll(inputStream, outputStream);
        if (fileDescriptor != null) {
            Log.i(TAG, logPrefix + "关闭串口输入输出流后 FileDescriptor实例对象 状态： " + fileDescriptor.valid());
        }
        fileDescriptor = null;
    }

    private InputStream getInputStream() {
        return inputStream;
    }

    private OutputStream getOutputStream() {
        return outputStream;
    }

    private String getDevicePath() {
        return devicePath;
    }

    private int getBaudRate() {
        return baudRate;
    }
}
