/*
 * Success flags for the card add, delete and delete-all operations, registered via
 * SerialPortPublic.
 */
package com.brirolor.serialcommunication;

public interface ISerialPortMcuCardListener {
    void onAddCardResult(boolean state);
    void onDeleteCardResult(boolean state);
    void onDeleteAllCardResult(boolean state);
}
