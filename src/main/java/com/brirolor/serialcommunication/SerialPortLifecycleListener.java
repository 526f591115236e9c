/*
 * Two no-argument callbacks, one for start and one for stop.
 */
package com.brirolor.serialcommunication;

public interface SerialPortLifecycleListener {

    void onStarted();

    void onStopped();

}
