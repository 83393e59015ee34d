// Small replacement of the xUtils 2 HTTP client (HttpUtils) over HttpURLConnection;
// not the xUtils library.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on a background thread; onStart, onLoading, onSuccess and onFailure come on the main thread.
 * onStart runs before the request goes out. A non-2xx status is a failure.
 */
public class HttpUtils {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Progress is reported at most once per 100 ms, and the rate set on the RequestCallBack is not
     * read. xUtils's default rate is one report a second.
     */
    private static final long LOADING_INTERVAL_MS = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int connTimeout;

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        start(new Call<String>(method, url, params, null, callBack));
    }

    /** Downloads url into the file target. autoResume and autoRename are not supported (the app passes false). */
    public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        start(new Call<File>(HttpRequest.HttpMethod.GET, url, null, new File(target), callBack));
    }

    /** Called on the main thread, as the app does: onStart runs at once, the request on a background thread. */
    private void start(Call<?> call) {
        call.callBack.onStart();
        EXECUTOR.execute(call);
    }

    private final class Call<T> implements Runnable {
        final HttpRequest.HttpMethod method;
        final String url;
        final RequestParams params;
        final File target; // null: the result is the body text
        final RequestCallBack<T> callBack;
        boolean reported;
        long lastLoading;

        Call(HttpRequest.HttpMethod method, String url, RequestParams params, File target, RequestCallBack<T> callBack) {
            this.method = method;
            this.url = url;
            this.params = params;
            this.target = target;
            this.callBack = callBack;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(connTimeout);
                conn.setReadTimeout(connTimeout);
                conn.setRequestMethod(method.name());
                if (params != null) {
                    String contentType = params.getContentType();
                    if (method != HttpRequest.HttpMethod.GET && contentType != null) {
                        conn.setRequestProperty("Content-Type", contentType);
                    }
                    for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
                        conn.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
                if (method != HttpRequest.HttpMethod.GET && params != null) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    params.writeBody(body);
                    byte[] bytes = body.toByteArray();
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(bytes.length);
                    OutputStream out = conn.getOutputStream();
                    try {
                        for (int off = 0; off < bytes.length; off += 8192) {
                            int n = Math.min(8192, bytes.length - off);
                            out.write(bytes, off, n);
                            loading(bytes.length, off + n, true);
                        }
                    } finally {
                        out.close();
                    }
                }
                int status = conn.getResponseCode();
                if (status < 200 || status > 299) {
                    InputStream err = conn.getErrorStream();
                    if (err != null) {
                        err.close();
                    }
                    fail(new HttpException("HTTP " + status + " " + conn.getResponseMessage()));
                    return;
                }
                long total = conn.getContentLengthLong();
                Object result;
                InputStream in = conn.getInputStream();
                try {
                    if (target == null) {
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        copy(in, buf, total);
                        result = new String(buf.toByteArray(), charsetOf(conn.getContentType()));
                    } else {
                        File dir = target.getAbsoluteFile().getParentFile();
                        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                            throw new IOException("cannot create " + dir);
                        }
                        OutputStream out = new FileOutputStream(target);
                        try {
                            copy(in, out, total);
                        } finally {
                            out.close();
                        }
                        result = target;
                    }
                } finally {
                    in.close();
                }
                final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(info);
                    }
                });
            } catch (IOException e) {
                if (target != null) {
                    target.delete();
                }
                fail(new HttpException(e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void copy(InputStream in, OutputStream out, long total) throws IOException {
            byte[] buf = new byte[8192];
            long current = 0;
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                current += n;
                loading(total, current, false);
            }
            if (current != total) {
                loading(current, current, false); // final report when the length was unknown
            }
        }

        /** Reports progress at most every LOADING_INTERVAL_MS, and always on completion. */
        private void loading(final long total, final long current, final boolean isUploading) {
            long now = System.nanoTime() / 1000000L;
            if (current != total && reported && now - lastLoading < LOADING_INTERVAL_MS) {
                return;
            }
            reported = true;
            lastLoading = now;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(total, current, isUploading);
                }
            });
        }

        private void fail(final HttpException error) {
            final String msg = error.getCause() != null ? error.getCause().toString() : error.getMessage();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(error, msg);
                }
            });
        }

        private String charsetOf(String contentType) {
            if (contentType != null) {
                for (String part : contentType.split(";")) {
                    part = part.trim();
                    if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                        return part.substring(8).replace("\"", "").trim();
                    }
                }
            }
            return params != null ? params.getCharset() : "UTF-8";
        }
    }
}
