/*
 * Compile-time build constants; SerialPortPublic.getsdkInfo reports VERSION_CODE and VERSION_NAME
 * from here.
 */
package com.brirolor.serialcommunication;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.brirolor.serialcommunication";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 10;
    public static final String VERSION_NAME = "1.3.0";
}
