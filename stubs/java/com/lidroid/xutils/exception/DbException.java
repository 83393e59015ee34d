// Small replacement of xUtils 2's DbException for this app; not the xUtils library.
package com.lidroid.xutils.exception;

/** A failed DbUtils operation. */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
