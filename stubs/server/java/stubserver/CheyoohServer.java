package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stands in for the servers of the app com.android.cheyooh (appinterface/appInterface.carapp.example
 * cs-interface*, the agency host, api.carshop.example, the upload host ...) and the pictures of its hosts
 * (a plain PNG each), and answers the outside ad exchanges (Toutiao, InMobi, AdHub and other non-.example
 * hosts) with "no ad" (HTTP 204).
 * <p>
 * It is an HTTP proxy: the app reaches it through the JVM's {@code http.proxyHost}/{@code http.proxyPort},
 * so request lines hold absolute URLs. A request is routed by its {@code m=} name (query string or form
 * body), whatever the host. It keeps devices, users, cars, licences, wallets, cards, orders ... in memory
 * ({@link State}); what only the real service knows (weather, oil prices, violations, ads/menus, news,
 * goods) comes from the small files of {@code dataDir} ({@link Data}). Unknown names get HTTP 404.
 */
public class CheyoohServer {

    private final HttpServer http;
    private final ExecutorService pool;
    final Data data;
    final State state;

    private CheyoohServer(HttpServer http, File dataDir) {
        this.http = http;
        this.data = new Data(dataDir);
        this.state = new State(data);
        this.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) serving the data files of dataDir. */
    public static CheyoohServer start(int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        CheyoohServer server = new CheyoohServer(http, dataDir);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The state the app has written (users, cars, reports ...), for tests to look into. */
    public State getState() {
        return state;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        CheyoohServer server = start(port, dir);
        System.out.println(server.getPort());
    }

    // ---------------------------------------------------------------- HTTP

    /** A reply: HTTP status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final String body;
        final byte[] bytes;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.bytes = null;
        }

        Reply(String type, byte[] bytes) {
            this.status = 200;
            this.type = type;
            this.body = "";
            this.bytes = bytes;
        }

        static Reply xml(Object x) {
            return new Reply(200, "text/xml; charset=utf-8", x.toString());
        }

        static Reply json(String s) {
            return new Reply(200, "application/json; charset=utf-8", s);
        }

        static Reply status(int status) {
            return new Reply(status, "text/plain; charset=utf-8", "");
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                host = h == null ? "" : h.replaceAll(":\\d+$", "");
            }
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Request req = new Request(ex.getRequestMethod(), host.toLowerCase(), uri.getRawPath(), uri.getRawQuery(),
                    body, contentType);
            reply = route(req);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.status(500);
        }
        byte[] bytes = reply.bytes != null ? reply.bytes : reply.body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (bytes.length == 0) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** One request: its host, and the parameters of its query string and form body. */
    static final class Request {
        final String method;
        final String host;
        final String path;
        final String rawQuery;
        final String rawBody;
        final byte[] body;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        /** Every name/value pair in order, repeated names included (a form may list several records). */
        final List<String[]> pairs = new ArrayList<String[]>();

        Request(String method, String host, String path, String rawQuery, byte[] body, String contentType) {
            this.method = method;
            this.host = host;
            this.path = path == null ? "" : path;
            this.rawQuery = rawQuery == null ? "" : rawQuery;
            this.body = body;
            String text = "";
            if (contentType == null || contentType.contains("form-urlencoded")) {
                try {
                    text = new String(body, "UTF-8");
                } catch (IOException e) {
                    text = "";
                }
            }
            this.rawBody = text;
            parse(this.rawQuery);
            parse(text);
        }

        private void parse(String s) {
            for (String part : s.split("&")) {
                if (part.length() == 0) {
                    continue;
                }
                int eq = part.indexOf('=');
                // a value under a blank key (the app blanks some keys) is kept under ""
                String k = eq < 0 ? "" : decode(part.substring(0, eq));
                String v = eq < 0 ? decode(part) : decode(part.substring(eq + 1));
                pairs.add(new String[] {k, v});
                if (!params.containsKey(k)) {
                    params.put(k, v);
                }
            }
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException e) {
                return s;
            } catch (IOException e) {
                return s;
            }
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? null : v.trim();
        }

        /** The first non-empty parameter among the names. */
        String any(String... keys) {
            for (String k : keys) {
                String v = get(k);
                if (v != null && v.length() > 0) {
                    return v;
                }
            }
            return null;
        }

        int num(String key, int dflt) {
            try {
                return Integer.parseInt(get(key));
            } catch (RuntimeException e) {
                return dflt;
            }
        }

        /** The request name: m=, else (the app sends some under a blank name) null. */
        String name() {
            String m = params.get("m");
            return m == null ? null : m.trim();
        }
    }

    Reply route(Request req) {
        String m = req.name();
        if (m == null) {
            if (!req.host.endsWith(".example")) {
                // outside ad exchanges and trackers: no ad
                return Reply.status(204);
            }
            // Uploaded files stay in state.uploads and are served by this server itself at an
            // upload-service.example address, which the picture branch below looks up first.
            if (req.path.endsWith("/Upload_pic")) {
                return upload(req.body);
            }
            if (req.path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
                byte[] kept = state.uploads.get(req.host + req.path);
                return kept != null ? new Reply("image/jpeg", kept) : picture(req.host + req.path);
            }
            return Reply.status(404);
        }
        state.log(m, req.params);
        Reply r = Services.handle(this, m, req);
        return r == null ? Reply.status(404) : r;
    }

    /**
     * A picture the app uploads (PicUploadEngine, a form with one file part): the file is kept and served at
     * the address sent back, under the blank key that the app reads it from.
     */
    private Reply upload(byte[] body) {
        String form = new String(body, StandardCharsets.ISO_8859_1);
        int start = form.indexOf("\r\n\r\n") + 4;
        int end = form.lastIndexOf("\r\n--");
        // A start below 4 means no blank line ends the part headers (indexOf gave -1). The file is
        // taken as the bytes up to the last boundary, with no check of the part's name or type.
        if (start < 4 || end < start) {
            return Reply.json("{\"error\":\"1\",\"\":\"\",\"detail\":\"no file\"}");
        }
        String address = "upload-service.example/pic/" + state.newId() + ".jpg";
        state.uploads.put(address, Arrays.copyOfRange(body, start, end));
        return Reply.json("{\"error\":\"0\",\"\":\"http://" + address + "\",\"detail\":\"\"}");
    }

    /** The pictures of ads, news and goods: a plain PNG, one colour per picture address. */
    private static Reply picture(String address) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 32,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        // The colour is the low 24 bits of the address's String hash, which Java fixes, so an
        // address gets the same colour on every run; no real picture is fetched.
        int rgb = address.hashCode() & 0xffffff;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (IOException e) {
            return Reply.status(500);
        }
        return new Reply("image/png", out.toByteArray());
    }
}
