/*
 * Reads an RS-485 serial input stream on its own thread and passes each chunk of bytes, unparsed,
 * to every listener in the list. Reads are joined until the input has been quiet for delay ms, as
 * in the other receive threads. The timing and size settings are static, so configure changes them
 * for every instance.
 */
package android.serialport;

import com.brirolor.serialcommunication.ISerialPort485DataListener;
import com.brirolor.serialcommunication.HexUtil;
import com.brirolor.serialcommunication.logging.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class Serial485ReceiveThread extends Thread {
    /**
     * delay is read on every pass, so a change reaches threads already running. bufferSize is read
     * only when run starts.
     */
    private static int delay = 100;
    private static int bufferSize = 64;
    private InputStream input;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public volatile boolean canceled = false;
    public List<ISerialPort485DataListener> listeners;

    public Serial485ReceiveThread(InputStream input) {
        this.input = input;
    }

    private void setListeners(List<ISerialPort485DataListener> listeners) {
        this.listeners = listeners;
    }

    /**
     * A null argument leaves the matching setting unchanged.
     */
    public static void configure(Integer delay, Integer bufferSize) {
        if (delay != null) {
            Serial485ReceiveThread.delay = delay;
        }

        if (bufferSize != null) {
            Serial485ReceiveThread.bufferSize = bufferSize;
        }

    }

    public final void run() {
        super.run();
        byte[] buffer = new byte[bufferSize];
        DebugLog.info("VKSP485#received: Stamp = " + delay + " / Size = " + bufferSize);
        while (!canceled) {
            try {
                int count = input.read(buffer);
                if (count < 0) {
                    break; // end of stream: the port is gone
                }
                this.buffer.write(buffer, 0, count);
                // After the pause, more waiting bytes send the loop back to read them into the
                // same chunk before it is delivered.
                sleep(delay);
                if (input.available() > 0) {
                    continue;
                }
                byte[] newData = this.buffer.toByteArray();
                this.buffer.reset();
                String message = "VKSP#485received: " + HexUtil.toHexSpaced(newData);


                // A null list means chunks are read and then dropped.
                if (listeners != null) {
                    // 分发给监听器 ISerialPort485DataListener 接口的所有实现类
                    for (ISerialPort485DataListener listener : listeners) {
                        // All listeners share one array instance for each chunk.
                        listener.receivedData(newData);
                    }
                }
            } catch (IOException e) {
                // The port was closed or is gone, so reading ends.
                e.printStackTrace();
                break;
            } catch (Exception e) {
                // Other errors are logged and the loop continues with the next read.
                e.printStackTrace();
                String message = "VKSP#received error: " + e.getMessage();
            }
        }
    }


    /**
     * The interrupt breaks a pending sleep, so the loop soon sees canceled and exits.
     */
    private void cancel() {
        this.canceled = true;
        this.interrupt();
    }

}
