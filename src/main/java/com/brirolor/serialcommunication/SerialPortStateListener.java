/*
 * Two no-argument callbacks, one for open and one for close.
 */
package com.brirolor.serialcommunication;

public interface SerialPortStateListener {

    void onOpened();

    void onClosed();
}
