/*
 * Holds one byte array, the unit queued by the serial write thread.
 */
package android.serialport;

public final class DataPacket {
    public byte[] data;

    public DataPacket(byte[] data) {
        this.data = data;
    }
}
