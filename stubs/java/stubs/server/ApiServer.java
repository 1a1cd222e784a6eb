// Stands in for the app's own API server: answers from a data folder and records every request.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.net.NetManager;

/**
 * Answers a request for /a/b from the data folder: a plain file a/b is sent as it is (chapter
 * text, images, audio); else a/b.json, or a/b__k=v.json (several "__k=v" allowed) when the request
 * has those parameters, the file matching most parameters winning. A .json file holds the whole
 * answer envelope (NetManager: {"code":0,"msg":"","data":...}); the server adds "serverTime", its
 * clock, where the file has none. Nothing found is 404. Every request (method, path, parameters
 * from query, form or multipart; a file part gives its file name) is kept in {@link #requests}
 * and appended to the log file as "METHOD /path k=v&k=v".
 * <p>
 * Start: java -cp target/classes stubs.server.ApiServer DATA_DIR [PORT [LOG_FILE]]
 * (port 8080, log DATA_DIR/requests.log by default).
 */
public class ApiServer implements HttpHandler {

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        public Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }
    }

    public final File dataDir;
    public final File logFile;
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    public final HttpServer server;

    public ApiServer(File dataDir, int port, File logFile) throws IOException {
        this.dataDir = dataDir;
        this.logFile = logFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public static void main(String[] args) throws IOException {
        File data = new File(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        File log = args.length > 2 ? new File(args[2]) : new File(data, "requests.log");
        ApiServer s = new ApiServer(data, port, log);
        s.start();
        System.out.println("ApiServer on http://127.0.0.1:" + s.getPort() + "/ serving " + data.getAbsolutePath() + ", log " + log);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            record(new Request(ex.getRequestMethod(), path, params));

            String rel = path.replaceFirst("^/+", "");
            File plain = new File(dataDir, rel);
            if (!rel.isEmpty() && plain.isFile()) {
                String mime = URLConnection.guessContentTypeFromName(plain.getName());
                send(ex, 200, mime == null ? "application/octet-stream" : mime, Files.readAllBytes(plain.toPath()));
                return;
            }
            File json = rel.isEmpty() ? null : findAnswer(new File(dataDir, rel), params);
            if (json == null) {
                send(ex, 404, "text/plain", ("no data for " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String answer = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8).trim();
            if (answer.startsWith("{") && !answer.contains("\"" + NetManager.KEY_SERVER_TIME + "\"")) {
                answer = "{\"" + NetManager.KEY_SERVER_TIME + "\":" + System.currentTimeMillis()
                        + (answer.substring(1).trim().startsWith("}") ? "" : ",") + answer.substring(1);
            }
            send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** base.json, or the base__k=v[__k=v...].json whose pairs all match and are the most. */
    public static File findAnswer(File base, Map<String, String> params) {
        File dir = base.getParentFile();
        String name = base.getName();
        File best = null;
        int bestCount = -1;
        String[] names = dir == null ? null : dir.list();
        if (names == null) {
            return null;
        }
        for (String n : names) {
            if (!n.endsWith(".json")) continue;
            String stem = n.substring(0, n.length() - 5);
            int count = -1;
            if (stem.equals(name)) {
                count = 0;
            } else if (stem.startsWith(name + "__")) {
                count = 0;
                for (String pair : stem.substring(name.length() + 2).split("__")) {
                    int eq = pair.indexOf('=');
                    if (eq < 0 || !pair.substring(eq + 1).equals(params.get(pair.substring(0, eq)))) {
                        count = -1;
                        break;
                    }
                    count++;
                }
            }
            if (count > bestCount) {
                bestCount = count;
                best = new File(dir, n);
            }
        }
        return best;
    }

    private synchronized void record(Request r) throws IOException {
        requests.add(r);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        try (PrintWriter w = new PrintWriter(new FileWriter(logFile, true))) {
            w.println(r.method + " " + r.path + " " + sb);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Text parts become parameters; a file part gives its file name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String name = attr(headers, "name");
            if (name == null) continue;
            String file = attr(headers, "filename");
            String value = part.substring(head + 4).replaceFirst("\r\n$", "");
            params.put(name, file != null ? file : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
