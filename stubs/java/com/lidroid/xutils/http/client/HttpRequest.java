// Small replacement of xUtils 2's HttpRequest for this app (only its method enum); not the xUtils library.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
