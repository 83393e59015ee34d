// Small replacement of xUtils 2's HttpException for this app; not the xUtils library.
package com.lidroid.xutils.exception;

/** A failed HTTP request: a non-2xx status (exceptionCode) or an I/O error (cause, code 0). */
public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
