/*
 * Unchecked exception that pairs a message or cause with an integer code; SerialPortPublic throws
 * 1002 while the service is unbound and 1003 when a 485 or port-2 send fails.
 */
package com.brirolor.serialcommunication;

public class SerialPortException extends RuntimeException{

    /**
     * Starts at 0, but every constructor overwrites it with its argument.
     */
    private int errorCode = 0;
    public static final int CODE_INITERROR = 1001;

    public static final int CODE_INITIALIZINGERROR = 1002;

    public static final int CODE_485NOTINITIALIZINGERROR = 1003;

    public SerialPortException(int errorCode){
        super();
        this.errorCode = errorCode;
    }

    public SerialPortException(int errorCode, String message){
        super(message);
        this.errorCode = errorCode;
    }

    public SerialPortException(int errorCode, String message, Throwable cause){
        super(message, cause);
        this.errorCode = errorCode;
    }

    public SerialPortException(int errorCode,Throwable cause){
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
