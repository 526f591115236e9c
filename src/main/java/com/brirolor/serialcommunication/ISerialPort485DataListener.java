/*
 * Callback type registered through SerialPortPublic to receive 485 port data.
 */
package com.brirolor.serialcommunication;

public interface ISerialPort485DataListener {
    void receivedData(byte[] receiveData);
}
