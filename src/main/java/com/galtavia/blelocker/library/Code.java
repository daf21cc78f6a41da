package com.galtavia.blelocker.library;

/**
 * Result codes handed to the responses' onResponseFail. -17 to -24 are the errors the lock itself
 * reports, as RecvPacket.analyseErrorCode maps the first body byte of its answer.
 */
public class Code {

    /** No answer in time: connect, service discovery, notify or a command. */
    public static final int REQUEST_TIMEOUT = -1;
    /** The request could not be made: Bluetooth off, a bad address, a bad argument, GATT refused. */
    public static final int REQUEST_FAILED = -2;
    /** The link failed or dropped while connecting. */
    public static final int CONNECT_FAILED = -3;
    /** A command to a lock that is not connected, or the link dropped before the answer. */
    public static final int NOT_CONNECTED = -4;
    /** The device lacks the lock service or its characteristics. */
    public static final int SERVICE_NOT_FOUND = -5;
    /** Notifications could not be enabled. */
    public static final int NOTIFY_FAILED = -6;
    /** The answer failed its checksum or its body does not have the expected layout. */
    public static final int INVALID_ANSWER = -7;

    /** 0xff: the key does not open this lock. */
    public static final int LOCK_KEY_ERROR = -17;
    /** 0xfe: the lock does not know the command. */
    public static final int LOCK_UNKNOWN_COMMAND = -18;
    /** 0xfd: the command's frame or body is malformed. */
    public static final int LOCK_BAD_FRAME = -19;
    /** 0xfc: no such record on the lock. */
    public static final int LOCK_NO_SUCH_RECORD = -20;
    /** 0xfb: the lock's motor did not move. */
    public static final int LOCK_MOTOR_FAILED = -21;
    /** 0xfa: the lock's battery is too low. */
    public static final int LOCK_LOW_POWER = -22;
    /** 0xf9: the lock is busy. */
    public static final int LOCK_BUSY = -23;
    /** Any other error byte. */
    public static final int LOCK_UNKNOWN_ERROR = -24;

    public static String toString(int code) {
        switch (code) {
            case REQUEST_TIMEOUT:
                return "REQUEST_TIMEOUT";
            case REQUEST_FAILED:
                return "REQUEST_FAILED";
            case CONNECT_FAILED:
                return "CONNECT_FAILED";
            case NOT_CONNECTED:
                return "NOT_CONNECTED";
            case SERVICE_NOT_FOUND:
                return "SERVICE_NOT_FOUND";
            case NOTIFY_FAILED:
                return "NOTIFY_FAILED";
            case INVALID_ANSWER:
                return "INVALID_ANSWER";
            case LOCK_KEY_ERROR:
                return "LOCK_KEY_ERROR";
            case LOCK_UNKNOWN_COMMAND:
                return "LOCK_UNKNOWN_COMMAND";
            case LOCK_BAD_FRAME:
                return "LOCK_BAD_FRAME";
            case LOCK_NO_SUCH_RECORD:
                return "LOCK_NO_SUCH_RECORD";
            case LOCK_MOTOR_FAILED:
                return "LOCK_MOTOR_FAILED";
            case LOCK_LOW_POWER:
                return "LOCK_LOW_POWER";
            case LOCK_BUSY:
                return "LOCK_BUSY";
            case LOCK_UNKNOWN_ERROR:
                return "LOCK_UNKNOWN_ERROR";
            default:
                return "unknown code: " + code;
        }
    }
}
