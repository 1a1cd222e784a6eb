package com.dralaro.libs.net;

/**
 * A failed request: code is the server's answer code, or the HTTP status, or CODE_NETWORK when the
 * server could not be reached, or CODE_BAD_ANSWER when its answer could not be read; msg says why.
 */
public class NetException extends Exception {
    public static final int CODE_NETWORK = -1;
    public static final int CODE_BAD_ANSWER = -2;

    public final int code;
    public final String msg;

    public NetException(int code, String msg) {
        super(code + " " + msg);
        this.code = code;
        this.msg = msg;
    }
}
