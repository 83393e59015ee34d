// Small replacement of xUtils 2's HttpException for this app; not the xUtils library.
package com.lidroid.xutils.exception;

/** A failed HTTP request: a non-2xx status (in the message) or an I/O error (cause). */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
