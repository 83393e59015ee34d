// Small replacement of xUtils 2's ResponseInfo for this app; not the xUtils library.
package com.lidroid.xutils.http;

/** The result of a successful request: the body text or the downloaded file. */
public class ResponseInfo<T> {

    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
