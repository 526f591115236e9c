/*
 * Reads one serial input stream on its own thread and hands each chunk of bytes, unparsed, to
 * every registered listener. Reads are joined until the input has been quiet for delay ms, and the
 * joined bytes form one chunk. Settings are per instance and should be applied with configure
 * before start, because the read array is sized only once when run begins. Listeners are given
 * through the public listeners field.
 */
package android.serialport;

import com.brirolor.serialcommunication.ISerialPort2DataListener;
import com.brirolor.serialcommunication.HexUtil;
import com.brirolor.serialcommunication.logging.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Serial2ReceiveThread extends Thread {
    private static final String TAG = Serial2ReceiveThread.class.getSimpleName();
    private int delay = 100;
    private int bufferSize = 64;
    private boolean debugLog = false;
    private InputStream input;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * The flag is volatile because cancel sets it from another thread while run polls it once per
     * pass.
     */
    private volatile boolean canceled = false;
    /**
     * While this is null, chunks are still read and then dropped.
     */
    public List<ISerialPort2DataListener> listeners;

    public Serial2ReceiveThread(InputStream input) {
        this.input = input;
        DebugLog.info("VKSP#SerialPort2#received: SerialPort2数据接收线程初始化成功");
    }

    private void setListeners(List<ISerialPort2DataListener> listeners) {
        this.listeners = listeners;
    }

    /**
     * A null delay or size keeps its current value, but debugLog is always overwritten. The size
     * counts only if it is set before run starts.
     */
    public final void configure(Integer delay, Integer bufferSize, boolean debugLog) {
        if (delay != null) {
            this.delay = delay;
        }

        if (bufferSize != null) {
            this.bufferSize = bufferSize;
        }

        this.debugLog = debugLog;
    }

    public void run() {
        super.run();
        int count;
        byte[] buffer = new byte[bufferSize];
        DebugLog.info("VKSP#SerialPort2#received: Stamp = " + delay + " / Size = " + bufferSize + "  isCanceled:  " + canceled);
        while (!canceled) {
            try {
                count = input.read(buffer);
                if (count < 0) {
                    break; // end of stream: the port is gone
                }
                this.buffer.write(buffer, 0, count);
                // With the default 100 ms delay, bytes arriving less than 100 ms apart end up in
                // the same chunk.
                sleep(delay);
                if (input.available() > 0) {
                    continue;
                }
                byte[] newData = this.buffer.toByteArray();
                this.buffer.reset();
                if (debugLog) {
                    String message = "VKSP#SerialPort2#received: " + HexUtil.toHexSpaced(newData);
                }

                if (listeners != null) {
                    // 分发给监听器 ISerialPort2DataListener 接口的所有实现类
                    for (ISerialPort2DataListener listener : listeners) {
                        // Every listener receives the same array instance, so a change made by one
                        // listener is seen by the ones after it.
                        listener.receivedData(newData);
                    }
                }
            } catch (IOException e) {
                // The port was closed or is gone, so reading ends.
                e.printStackTrace();
                break;
            } catch (Exception e) {
                // Other errors are logged and the loop continues.
                e.printStackTrace();
                String message = "VKSP#SerialPort2#received error: " + e.getMessage();
            }
        }
    }

    /**
     * The interrupt wakes a pending sleep, and the flag then stops the loop at its next test.
     */
    public final void cancel() {
        this.canceled = true;
        this.interrupt();
    }
}
