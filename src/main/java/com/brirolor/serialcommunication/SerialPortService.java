/*
 * Runs the SDK's serial connections as an Android service. onCreate builds a SerialPortManager and
 * passes this service in as its PacketHandler. If that succeeds it marks the SDK initialised and
 * tells SerialPortPublic's init listener; onDestroy closes the ports through the manager and
 * clears the flag. The listener lists are static, so they exist before any service instance and
 * stay when it is destroyed. Outgoing MCU commands pass through addAction. The binder opens the
 * other ports on request, each one fed its own listener list.
 */
package com.brirolor.serialcommunication;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.serialport.DataPacket;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns the serial ports. The listener lists are static and thread-safe: the receive threads walk
 * them while SerialPortPublic adds and removes. The MCU port opens in onCreate; the 485 port,
 * serial port 2 and the WifiPrope port open through the binder.
 */
public class SerialPortService extends Service implements PacketHandler {
    private static final String TAG = SerialPortService.class.getSimpleName();

    static final List<ISerialPortActionListener> sActionListeners = new CopyOnWriteArrayList<>();
    static final List<ISerialPortMcuCardListener> sMcuCardListeners = new CopyOnWriteArrayList<>();
    static final List<ISerialPortFaceListener> sFaceListeners = new CopyOnWriteArrayList<>();
    static final List<ISerialPortFingerPrintListener> sFingerListeners = new CopyOnWriteArrayList<>();
    static final List<Object> sOfflinePasswordListeners = new CopyOnWriteArrayList<>();
    static final List<Object> sUpgradeListeners = new CopyOnWriteArrayList<>();
    static final List<SerialPortLifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    static final List<SerialPortStateListener> stateListeners = new CopyOnWriteArrayList<>();
    static final List<ISerialPort485DataListener> port485DataListeners = new CopyOnWriteArrayList<>();
    static final List<ISerialPort2DataListener> port2DataListeners = new CopyOnWriteArrayList<>();
    /**
     * Uses the same listener type as port 2 but is a separate list, so WifiPrope data reaches only
     * listeners registered for that port.
     */
    static final List<ISerialPort2DataListener> wifiPropeDataListeners = new CopyOnWriteArrayList<>();

    /**
     * Volatile, so a thread other than the one running onCreate or onDestroy sees the latest
     * value; it is true only while a manager built without an IOException exists.
     */
    volatile boolean sdkInited = false;
    /**
     * Stays null when the MCU port fails to open; addAction and onDestroy check for that.
     */
    SerialPortManager portManager;
    /**
     * The app's isNeedBtChecked, from the start intent's "extra_data".
     */
    private volatile boolean isNeedBtChecked = false;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            portManager = new SerialPortManager(this);
            // The flag is set before the init listener runs, so the listener already sees the SDK
            // as initialised.
            sdkInited = true;
            if (SerialPortPublic.sdkInitListener != null) {
                SerialPortPublic.sdkInitListener.SDKInited();
            }
        } catch (IOException e) {
            // On failure sdkInited stays false, portManager stays null and the init listener is
            // never called.
            Log.e(TAG, "onCreate: 单片机串口打开失败", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read again on every start command, so the latest intent decides whether Bluetooth-name
        // packets are consumed by onPacket.
        isNeedBtChecked = intent.getBooleanExtra("extra_data", false);
        if (intent.getBooleanExtra("is_need_check_io_state", false)) {
            // The same queries as checkDoorState and checkTamperState.
            addAction(new DataPacket(PacketBuilder.buildWithParam(McuCommands.CHECK_IO_STATE, 0x04)));
            addAction(new DataPacket(PacketBuilder.buildWithParam(McuCommands.CHECK_IO_STATE, 32)));
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so these flags and queries are applied again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Consumes the Bluetooth-name result unless the app asked for the Bluetooth check.
     */
    @Override
    public boolean onPacket(String head, byte[] content) {
        // A true return consumes the packet. With isNeedBtChecked false, a BLUETOOTH_DATA head
        // gives true and any other head gives false; with it true, nothing is consumed.
        return !isNeedBtChecked && CommandCodes.BLUETOOTH_DATA.equals(head);
    }

    /**
     * Commands are dropped without notice while no manager exists, for example after the MCU port
     * failed to open.
     */
    void addAction(DataPacket packet) {
        if (portManager != null) {
            portManager.sendToMcu(packet);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder reaches the same service instance.
        return new SerialPortBinder();
    }

    @Override
    public void onDestroy() {
        if (portManager != null) {
            portManager.closeAll();
        }
        sdkInited = false;
        super.onDestroy();
    }

    public class SerialPortBinder extends Binder {
        SerialPortService getService() {
            return SerialPortService.this;
        }

        /**
         * An open failure is only logged, not thrown, so the caller cannot tell from this call
         * whether the 485 port opened.
         */
        void start485() {
            try {
                portManager.open485(port485DataListeners);
            } catch (IOException e) {
                Log.e(TAG, "start485: 485串口打开失败", e);
            }
        }

        void startSerialPort2() {
            try {
                portManager.open2(port2DataListeners);
            } catch (IOException e) {
                Log.e(TAG, "startSerialPort2: 串口2打开失败", e);
            }
        }

        void startWifiPrope() {
            try {
                portManager.openWifi(wifiPropeDataListeners);
            } catch (IOException e) {
                Log.e(TAG, "startWifiPrope: Wifi探针串口打开失败", e);
            }
        }
    }
}
