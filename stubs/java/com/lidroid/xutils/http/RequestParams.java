// Small replacement of xUtils 2's RequestParams for this app; not the xUtils library.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Body and headers of a request. The body is the given entity as is; else, with files, multipart/form-data;
 * else the string parameters as application/x-www-form-urlencoded in the charset. Repeated names are kept in order.
 */
public class RequestParams {

    private final String charset;
    private final List<Object[]> bodyParams = new ArrayList<Object[]>(); // {name, String or File}
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
    private String contentType;
    private HttpEntity bodyEntity;
    private boolean hasFiles;

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
        hasFiles = true;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    // Used by HttpUtils.

    public String getCharset() {
        return charset;
    }

    /** Headers to set after the body's content type (so a Content-Type header here wins). */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getContentType() {
        if (bodyEntity != null) {
            Header header = bodyEntity.getContentType();
            return contentType != null ? contentType : header == null ? null : header.getValue();
        }
        if (hasFiles) {
            return "multipart/form-data; boundary=" + boundary;
        }
        return "application/x-www-form-urlencoded; charset=" + charset;
    }

    /** The string parameters url-encoded (name=value&...), for a form body. */
    public String getQueryString() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Object[] p : bodyParams) {
            if (!(p[1] instanceof File)) {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode((String) p[0], charset))
                        .append('=').append(p[1] == null ? "" : URLEncoder.encode((String) p[1], charset));
            }
        }
        return sb.toString();
    }

    public void writeBody(OutputStream out) throws IOException {
        if (bodyEntity != null) {
            bodyEntity.writeTo(out);
        } else if (!hasFiles) {
            out.write(getQueryString().getBytes(charset));
        } else {
            for (Object[] p : bodyParams) {
                String name = ((String) p[0]).replace("\"", "%22");
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(name).append('"');
                if (p[1] instanceof File) {
                    File file = (File) p[1];
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    head.append("; filename=\"").append(file.getName().replace("\"", "%22")).append("\"\r\n")
                            .append("Content-Type: ").append(type != null ? type : "application/octet-stream");
                } else {
                    head.append("\r\nContent-Type: text/plain; charset=").append(charset);
                }
                out.write(head.append("\r\n\r\n").toString().getBytes(charset));
                if (p[1] instanceof File) {
                    InputStream in = new FileInputStream((File) p[1]);
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                } else if (p[1] != null) {
                    out.write(((String) p[1]).getBytes(charset));
                }
                out.write("\r\n".getBytes(charset));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(charset));
        }
    }
}
