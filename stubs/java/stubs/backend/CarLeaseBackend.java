/*
 * A stand-in for the car-lease backend the app talks to (/wgs/... on port 8989, reached as
 * wap.rental.example, wap.carlease.example and wap.leasing.example) and for the cell-tower lookup
 * the app posts to aps.amap.com (/APS/r, port 80); not the real server. A small HTTPS server on
 * 127.0.0.1 (the cell lookup plain HTTP) that keeps users, SMS codes, cards, cars, areas, orders,
 * trips and payments in memory, seeded from stubs/data/backend.json. Started in-process by the tests
 * and the start command.
 * Its certificate: self-signed, for the three wap.* names, made with
 *   keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 36500 -dname CN=wap.rental.example
 *     -ext SAN=dns:wap.rental.example,dns:wap.carlease.example,dns:wap.leasing.example
 *     -storetype PKCS12 -keystore stubs/data/backend.p12 -storepass changeit
 * and exported (keytool -exportcert) and imported (keytool -importcert) into stubs/data/truststore.p12,
 * which Maven gives the test JVM as its javax.net.ssl.trustStore.
 */
package stubs.backend;

import com.baidu.android.pushservice.PushCloud;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Requests: the form field queryJsonStr (JSON of the app's request bean), as a form post, a query
 * string, or multipart with fileNames and the files files1/files2. Answers: JSON in the beans'
 * names, status 0 or status 1 with the reason in error. Push messages go through PushCloud.
 */
public final class CarLeaseBackend {

    public static final int PORT = 8989;
    public static final int CELL_PORT = 80;
    /** Relative to the project root (the working directory of the tests and the start command). */
    public static final String SEED_FILE = "stubs/data/backend.json";
    private static final String DATA_DIR = "stubs/data";
    /** The server's key and certificate (see the header), and the store's password. */
    private static final String KEY_STORE = DATA_DIR + "/backend.p12";
    private static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private static CarLeaseBackend instance;
    /** System property holding a Runnable that stops the running copy, whichever class loader loaded it. */
    private static final String STOPPER = "stubs.backend.stopper";

    private final Endpoints endpoints;
    private final ExecutorService executor;
    private final HttpServer server;
    private HttpServer cellServer;

    private CarLeaseBackend() throws IOException {
        endpoints = new Endpoints(Store.load(new File(SEED_FILE)));
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server = https;
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(executor);
        server.start();
        try {
            cellServer = HttpServer.create(new InetSocketAddress(loopback, CELL_PORT), 0);
            cellServer.createContext("/APS/r", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String xml = new String(readAll(exchange.getRequestBody()), UTF8);
                    send(exchange, 200, "text/xml;charset=UTF-8", endpoints.cellLookup(xml).getBytes(UTF8));
                }
            });
            cellServer.setExecutor(executor);
            cellServer.start();
        } catch (IOException e) {
            cellServer = null;
            log("cannot listen on 127.0.0.1:" + CELL_PORT + " (" + e + "): no cell-tower lookup");
        }
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_STORE_PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, KEY_STORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot load " + KEY_STORE + ": " + e, e);
        }
    }

    /** Starts the backend (once per JVM) and returns it. */
    public static synchronized CarLeaseBackend start() {
        if (instance == null) {
            // A copy loaded by another class loader (another Robolectric sandbox) holds the ports.
            Object other = System.getProperties().get(STOPPER);
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            try {
                instance = new CarLeaseBackend();
                System.getProperties().put(STOPPER, new Runnable() {
                    @Override
                    public void run() {
                        stop();
                    }
                });
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot start: " + e, e);
            }
            log("listening on 127.0.0.1:" + PORT);
        }
        return instance;
    }

    /** Re-seeds the state from the data file (starts the backend if needed). */
    public static synchronized void reset() {
        if (instance == null) {
            start();
            return;
        }
        try {
            instance.endpoints.reseed(Store.load(new File(SEED_FILE)));
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot read " + SEED_FILE + ": " + e, e);
        }
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            if (instance.cellServer != null) {
                instance.cellServer.stop(0);
            }
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    /** The last SMS code sent to the phone (what the user would read in the SMS), or null. */
    public String lastSmsCode(String phone) {
        return endpoints.lastSmsCode(phone);
    }

    /** The app version appNewVersion answers (until reset). */
    public void setLastVersion(long lastVersion) {
        endpoints.setLastVersion(lastVersion);
    }

    /** Moves the backend's clock forward, so a running trip's fee grows without waiting. */
    public void advanceMinutes(long minutes) {
        endpoints.advanceMinutes(minutes);
    }

    static void log(String message) {
        System.out.println("[backend] " + message);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(Endpoints.APK_PATH)) {
                sendApk(exchange, path.substring(Endpoints.APK_PATH.length()));
                return;
            }
            Endpoints.Reply reply = null;
            if (path.startsWith("/wgs/")) {
                String name = path.substring("/wgs/".length());
                if (name.endsWith(".json")) {
                    name = name.substring(0, name.length() - ".json".length());
                }
                Map<String, List<String>> fields = new HashMap<String, List<String>>();
                Map<String, byte[]> files = new HashMap<String, byte[]>();
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) {
                    parseForm(query, fields);
                }
                byte[] body = readAll(exchange.getRequestBody());
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                    parseMultipart(body, boundary(contentType), fields, files);
                } else if (body.length > 0) {
                    parseForm(new String(body, UTF8), fields);
                }
                JsonObject q = queryJson(fields);
                if (q == null) {
                    reply = new Endpoints.Reply(Endpoints.JSON, Endpoints.fail("请求参数错误").toString());
                } else {
                    reply = endpoints.handle(name, q, files);
                }
            }
            if (reply == null) {
                send(exchange, 404, Endpoints.JSON, Endpoints.fail("接口不存在").toString().getBytes(UTF8));
                return;
            }
            send(exchange, 200, reply.contentType, reply.body.getBytes(UTF8));
            for (String[] push : reply.pushes) {
                log("push to " + push[0] + ": " + push[1]);
                PushCloud.push(push[0], push[1]);
            }
        } catch (RuntimeException e) {
            log("error on " + exchange.getRequestURI() + ": " + e);
            send(exchange, 500, Endpoints.JSON, Endpoints.fail("服务器异常").toString().getBytes(UTF8));
        }
    }

    private void sendApk(HttpExchange exchange, String fileName) throws IOException {
        if (!fileName.equals(endpoints.apkFile())) {
            send(exchange, 404, "text/plain;charset=UTF-8", "not found".getBytes(UTF8));
            return;
        }
        send(exchange, 200, "application/vnd.android.package-archive",
                Files.readAllBytes(new File(DATA_DIR, fileName).toPath()));
    }

    /** The queryJsonStr object; empty when absent, null when it is not a JSON object. */
    private static JsonObject queryJson(Map<String, List<String>> fields) {
        List<String> values = fields.get("queryJsonStr");
        if (values == null || values.isEmpty() || values.get(0).trim().length() == 0) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(values.get(0));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** name=value&... (URL-encoded, UTF-8). */
    private static void parseForm(String text, Map<String, List<String>> fields) throws UnsupportedEncodingException {
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            add(fields, name, value);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    private static String boundary(String contentType) {
        Matcher m = BOUNDARY.matcher(contentType);
        return m.find() ? m.group(1).trim() : "";
    }

    /** Text parts go to fields, file parts to files (by part name). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, List<String>> fields,
                                       Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(LATIN1);
        byte[] headerEnd = "\r\n\r\n".getBytes(LATIN1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, UTF8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + headerEnd.length, Math.max(headersEnd + headerEnd.length, next - 2));
            Matcher name = PART_NAME.matcher(headers);
            if (name.find()) {
                if (PART_FILE.matcher(headers).find()) {
                    files.put(name.group(1), content);
                } else {
                    add(fields, name.group(1), new String(content, UTF8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void add(Map<String, List<String>> fields, String name, String value) {
        List<String> values = fields.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            fields.put(name, values);
        }
        values.add(value);
    }
}
