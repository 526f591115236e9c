/*
 * Holds a serial port's device path and baud rate, and toString shows both on one line.
 */
package com.brirolor.serialcommunication.info;

public final class SerialPortInfo {
    public String serialPortPath;

    public int serialPortBaudrate;

    public SerialPortInfo() {
        // The no-argument form starts with placeholder text as the path and 0 as the baud rate, so
        // toString works before real values are set.
        this.serialPortPath = "未知";
        this.serialPortBaudrate = 0;
    }

    private SerialPortInfo(String serialPortPath, int serialPortBaudrate) {
        this.serialPortPath = serialPortPath;
        this.serialPortBaudrate = serialPortBaudrate;
    }

    private String getSerialPortPath() {
        return this.serialPortPath;
    }

    private void setSerialPortPath(String serialPortPath) {
        this.serialPortPath = serialPortPath;
    }

    private int getSerialPortBaudrate() {
        return this.serialPortBaudrate;
    }

    private void setSerialPortBaudrate(int serialPortBaudrate) {
        this.serialPortBaudrate = serialPortBaudrate;
    }

    @Override
    public final String toString() {
        return "SerialPortInfo{" + "serialPortPath='" + serialPortPath + '\'' + ", serialPortBaudrate=" + serialPortBaudrate + '}';
    }
}
