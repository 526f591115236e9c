package com.brirolor.serialcommunication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Build;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Android host's part, as the system does it on a board: declare the board, start the
 * service the SDK asked for, hand its binder to the SDK's bindService and run the main looper.
 */
final class Host {
    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<SerialPortService> service;

    /**
     * 19 = A33, 23 = A64, 25 = RK3399; display names the variant. The service's binder is handed
     * to bindService here, before the SDK's init call binds.
     */
    Host(int sdk, String display) {
        declareBoard(sdk, display);
        service = Robolectric.buildService(SerialPortService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SerialPortService.class), service.get().onBind(null));
    }

    static void declareBoard(int sdk, String display) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", display);
    }

    /** After one of SerialPortPublic's init calls: starts the service with the SDK's intent. */
    SerialPortService start() {
        service.withIntent(shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
        return service.get();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** After SerialPortPublic.uninit. */
    void stop() {
        idle();
        if (service != null) {
            service.destroy();
            service = null;
        }
    }
}
