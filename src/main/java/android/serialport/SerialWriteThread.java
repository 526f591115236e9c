/*
 * Writes queued packets to one output stream, in order, from its own thread. enqueue appends under
 * the queue lock and opens the condition. run takes the oldest packet, writes it, and pauses 100
 * ms. When the queue is empty, run closes the condition and blocks until the next enqueue or
 * cancel.
 */
package android.serialport;

import android.os.ConditionVariable;

import com.brirolor.serialcommunication.HexUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public final class SerialWriteThread extends Thread {
    private OutputStream output;
    private ConditionVariable condition;
    private ArrayList<DataPacket> queue;
    private volatile boolean stopped = false;
    private String label = "";

    public SerialWriteThread(OutputStream output) {
        this.output = output;
        condition = new ConditionVariable(false);
        queue = new ArrayList<>();
    }

    private SerialWriteThread(OutputStream output, String label) {
        this.label = label;
        this.output = output;
        this.condition = new ConditionVariable(false);
        this.queue = new ArrayList<>();
    }

    public final void enqueue(DataPacket packet) {
        String message = "VKSP#add" + label + "Action: " + HexUtil.toHexSpaced(packet.data);
        synchronized (queue) {
            queue.add(packet);
        }
        condition.open();
    }

    public final void run() {
        super.run();
        while (!stopped) {
            DataPacket packet;
            synchronized (queue) {
                packet = queue.isEmpty() ? null : queue.remove(0);
                if (packet == null) {
                    // The condition is closed while the lock is still held. A packet added after
                    // this point opens the condition only after this close, so block cannot miss
                    // it.
                    condition.close();
                }
            }
            if (packet != null) {
                try {
                    String message = "VKSP#add 发送数据" + label + "Write: " + HexUtil.toHexSpaced(packet.data);
                    // A failed write is printed and that packet is dropped, not retried.
                    this.output.write(packet.data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                condition.block();
            }
            try {
                // Each pass writes at most one packet and then sleeps 100 ms, which allows about
                // ten packets per second at most.
                sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * block() ignores interrupts, so the condition is opened to wake a waiting run loop.
     */
    public final void cancel() {
        this.stopped = true;
        this.interrupt();
        condition.open();
    }

    /**
     * This returns the oldest packet, or null if the queue is empty. It takes no lock of its own.
     */
    private DataPacket dequeue() {
        if (queue.isEmpty()) {
            return null;
        } else {
            return queue.remove(0);
        }
    }
}
