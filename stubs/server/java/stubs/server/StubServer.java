/*
 * Stand-in for the app's backend servers (the real ones can't be reached): the global dispatcher
 * (/serverListV2), the cloud API (signed GET / JSON POST, {code,message,timestamp,ts_ms,body}
 * envelope), the im/mc socket dispatchers, the image upload and download servers, the H5 pages and
 * the app-log collector, all on one loopback HTTP port; the websockets run in Sockets on a second
 * loopback port. State lives in Api, seeded from stubs/server/seed.json.
 * The app is pointed here by its own dispatcher setting (preference GLOBAL_DISPATCHER_STRING =
 * http://127.0.0.1:PORT, the base that GlobalDispatcher appends /serverListV2 to).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Serves every HTTP route from one handler that picks a reply by path, while Sockets runs the
 * websockets on a second loopback port, found by briefly opening and closing a probe socket. start
 * first stops any running instance, and the static getters return null until start has finished
 * binding. Request bodies are read whole, up to 8 MiB, and any exception in the handler becomes a
 * 500 reply carrying the exception text. The dispatcher reply and the socket frames share the XOR
 * codec, whose two trailing checksum bytes make xorDecode return null on a mismatch. Socket frames
 * longer than 1024 bytes after encoding are gzipped.
 */
public final class StubServer {

    /** The XOR key of the app's ByteXorCodec (tornevel.CompressUtils.xorKey, all zero as given). */
    static byte[] xorKey = new byte[8];
    /**
     * The request-signing key: what the stand-in nncodec (stubs/nncodec/nncodec.c) gives for
     * NnCodecUtil.getProtocolKey(2). The sign of every API request is checked against it; the
     * system property stub.protocolKey overrides it (empty = no check).
     */
    static String protocolKey = System.getProperty("stub.protocolKey", "nncodec-standin-key-2");
    /** The format of the envelope's timestamp and of create_at fields. */
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final int MAX_BODY = 8 << 20;

    static final Gson GSON = new Gson();
    private static StubServer running;

    final Api api;
    private HttpServer http;
    private Sockets sockets;
    private int port;

    StubServer(File seed) throws IOException {
        api = new Api(JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        start(port);
        System.out.println(getDispatcherUrl());
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) with the default seed file. */
    public static synchronized void start(int port) throws IOException {
        stop();
        String seed = System.getProperty("stub.seed", "stubs/server/seed.json");
        StubServer server = new StubServer(new File(seed));
        server.bind(port);
        running = server;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            try {
                running.sockets.stop(1000);
            } catch (InterruptedException ignored) {
            }
            running.api.shutdown();
            running = null;
        }
    }

    /** http://127.0.0.1:PORT/serverListV2 (the app's dispatcher setting takes the part before /serverListV2). */
    public static String getDispatcherUrl() {
        return running == null ? null : "http://127.0.0.1:" + running.port + "/serverListV2";
    }

    /** http://127.0.0.1:PORT: the value for the app's GLOBAL_DISPATCHER_STRING preference. */
    public static String getBaseUrl() {
        return running == null ? null : "http://127.0.0.1:" + running.port;
    }

    /** The running instance's state, for tests. */
    public static Api getApi() {
        return running == null ? null : running.api;
    }

    private void bind(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        int wsPort;
        try (ServerSocket probe = new ServerSocket(0, 1, loopback)) {
            wsPort = probe.getLocalPort();
        }
        sockets = new Sockets(new InetSocketAddress(loopback, wsPort), api);
        sockets.setDaemon(true);
        api.sockets = sockets;
        sockets.start();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 16);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
        this.port = http.getAddress().getPort();
        api.wsHost = "127.0.0.1:" + wsPort;
        System.out.println("[stub] http 127.0.0.1:" + this.port + ", websockets 127.0.0.1:" + wsPort);
    }

    // --- HTTP ---

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") == null ? "127.0.0.1:" + port : ex.getRequestHeaders().getFirst("Host"));
            log(ex.getRequestMethod() + " " + path);
            if (path.equals("/serverListV2")) {
                send(ex, 200, "application/json", dispatcher(base, body));
            } else if (path.equals("/im") || path.equals("/mc")) {
                // SocketAddrApi: the raw {server} reply, host:port plus the socket's path.
                JsonObject o = new JsonObject();
                o.addProperty("server", api.wsHost + (path.equals("/im") ? "/room" : "/mc"));
                sendJson(ex, o);
            } else if (path.equals("/img") && "POST".equals(ex.getRequestMethod())) {
                sendJson(ex, upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
            } else if (path.startsWith("/img/")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                if (name.endsWith(".svga")) send(ex, 200, "application/octet-stream", api.effect(name));
                else if (name.endsWith(".zip")) send(ex, 200, "application/zip", api.frames(name));
                else send(ex, 200, "image/png", api.image(name));
            } else if (path.startsWith("/h5/")) {
                send(ex, 200, "text/html; charset=utf-8", api.page(path.substring(4), params).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/log/glean")) {
                // AppLogUploader gzips the body (SignatureInterceptor) and says so with zip=gzip.
                sendJson(ex, api.glean(params, "gzip".equals(params.get("zip")) ? readAll(new GZIPInputStream(new ByteArrayInputStream(body))) : body));
            } else {
                sendJson(ex, api.call(base, path, params, body));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** GlobalDispatcher: the request and the reply are {"protover":1,"data":base64(xor(json))}. */
    private byte[] dispatcher(String base, byte[] body) {
        JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] data = xorDecode(Base64.getMimeDecoder().decode(req.get("data").getAsString()));
        JsonObject client = data == null ? new JsonObject() : JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        log("dispatcher client " + client);
        JsonObject urls = api.dispatch(base, client);
        JsonObject reply = new JsonObject();
        reply.addProperty("protover", 1);
        reply.addProperty("data", Base64.getEncoder().encodeToString(xorEncode(urls.toString().getBytes(StandardCharsets.UTF_8))));
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** PictureUploader: multipart form, the file under field fileKey; reply {ret,info{md5,size}}. */
    private JsonObject upload(String contentType, byte[] body) {
        JsonObject reply = new JsonObject();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        byte[] file = null;
        if (b >= 0) {
            byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            for (int start = indexOf(body, boundary, 0); start >= 0 && file == null; ) {
                int next = indexOf(body, boundary, start + boundary.length);
                if (next < 0) break;
                int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String headers = head < 0 ? "" : new String(body, start, head - start, StandardCharsets.ISO_8859_1);
                if (head >= 0 && head < next && headers.contains("filename=")) {
                    file = Arrays.copyOfRange(body, head + 4, next - 2);
                }
                start = next;
            }
        }
        reply.addProperty("ret", file != null && file.length > 0);
        if (file != null && file.length > 0) {
            JsonObject info = new JsonObject();
            info.addProperty("md5", api.storeImage(file));
            info.addProperty("size", file.length);
            reply.add("info", info);
        }
        return reply;
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void sendJson(HttpExchange ex, JsonElement json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            if (out.size() > MAX_BODY) throw new IOException("body too large");
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new TreeMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    // --- codecs (the app's ByteXorCodec/CompressUtils format, the socket frame, md5, sign) ---

    /** Each byte XOR key[i % len], then two checksum bytes: XOR of the plain bytes, masked by key[0]/key[1]. */
    static byte[] xorEncode(byte[] in) {
        byte[] out = new byte[in.length + 2];
        byte sum = 0;
        for (int i = 0; i < in.length; i++) {
            out[i] = (byte) (in[i] ^ xorKey[i % xorKey.length]);
            sum ^= in[i];
        }
        out[in.length] = (byte) (xorKey[0] ^ sum);
        out[in.length + 1] = (byte) (xorKey[1] ^ sum);
        return out;
    }

    static byte[] xorDecode(byte[] in) {
        if (in == null || in.length < 2) return null;
        byte[] out = new byte[in.length - 2];
        byte sum = 0;
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (in[i] ^ xorKey[i % xorKey.length]);
            sum ^= out[i];
        }
        return in[out.length] == (byte) (xorKey[0] ^ sum) && in[out.length + 1] == (byte) (xorKey[1] ^ sum) ? out : null;
    }

    /** Socket frame: type 2 (big-endian), byte 2 = 1, byte 3 flags (bit0 gzip), length (big-endian), body. */
    static byte[] frame(String json) {
        byte[] body = xorEncode(json.getBytes(StandardCharsets.UTF_8));
        boolean gzip = body.length > 1024;
        if (gzip) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
                gz.write(body);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            body = bos.toByteArray();
        }
        ByteBuffer buf = ByteBuffer.allocate(body.length + 8);
        buf.putShort((short) 2).put((byte) 1).put((byte) (gzip ? 1 : 0)).putInt(body.length).put(body);
        return buf.array();
    }

    /** Reads a client frame; null when it is malformed. */
    static String unframe(ByteBuffer in) {
        byte[] d = new byte[in.remaining()];
        in.get(d);
        if (d.length < 8) return null;
        ByteBuffer buf = ByteBuffer.wrap(d);
        short type = buf.getShort(0);
        int flags = d[3], len = buf.getInt(4);
        if (len < 0 || len > d.length - 8) return null;
        byte[] body = Arrays.copyOfRange(d, 8, 8 + len);
        try {
            if ((flags & 1) != 0) body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        } catch (IOException e) {
            return null;
        }
        if (type == 2) body = xorDecode(body);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** ProtocolBase.computeSignature: md5(key + every non-empty value but sign, in key order). */
    static boolean signOk(Map<String, String> query) {
        if (protocolKey.isEmpty()) return true;
        StringBuilder raw = new StringBuilder(protocolKey);
        for (Map.Entry<String, String> e : new TreeMap<>(query).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) raw.append(e.getValue());
        }
        return md5(raw.toString()).equalsIgnoreCase(query.getOrDefault("sign", ""));
    }

    static String now() {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date());
    }

    static void log(String s) {
        System.out.println("[stub] " + s);
    }

}
