package shadows;

import android.serialport.SerialPort;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the JNI library serial_port, which can't be had here: a Robolectric shadow of
 * SerialPort's native open. It opens the path for reading and writing (on this machine the end of
 * a socat pty pair stands in for the board's UART) and returns the descriptor, or null where the
 * path can't be opened, so that SerialPort throws as it does on a board. The baud rate is not set.
 */
@Implements(value = SerialPort.class, isInAndroidSdk = false)
public class ShadowSerialPort {

    @Implementation
    protected static FileDescriptor open(String path, int baudRate) {
        if (!new File(path).exists()) {
            return null;
        }
        try {
            // SerialPort's streams are attached to this descriptor, and closing them closes it.
            return new RandomAccessFile(path, "rw").getFD();
        } catch (IOException e) {
            return null;
        }
    }
}
