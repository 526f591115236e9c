/*
 * Callback type registered for both serial port 2 data and WifiPrope data.
 */
package com.brirolor.serialcommunication;

public interface ISerialPort2DataListener {
    void receivedData(byte[] receiveData2);
}
