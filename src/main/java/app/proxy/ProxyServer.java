/*
 * Runs a small local HTTP proxy. acquire() hands out one shared server, counted by users, bound to
 * a configurable host on port 11470 with a daemon acceptor thread. serve() handles one connection:
 * it reads the request line, turns a /proxy/ route into an https destination plus whitelisted
 * headers, and fetches it with a client whose DNS refuses non-public addresses, streaming the
 * reply back. close() releases one use, and shutdown() closes the socket, tracked connections,
 * workers and client.
 */
package app.proxy;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.request.ProxyRequest;
import app.tasks.DeferredTask;
import app.worker.NamedThreadFactory;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ProxyServer implements AutoCloseable {
    /**
     * Read once from a system property, defaulting to the IPv4 loopback address.
     */
    public static final String BIND_HOST = System.getProperty("obbemex.proxy.host", "127.0.0.1");
    /**
     * The shared instance is read and replaced only while holding the ProxyServer.class lock, in
     * acquire and close.
     */
    public static ProxyServer current;
    public final ConcurrentHashMap.KeySetView<Socket, Boolean> connections = ConcurrentHashMap.newKeySet();
    /**
     * With no core threads and a SynchronousQueue nothing is queued, so a ninth concurrent task is
     * refused by the default abort policy; idle threads end after 20 seconds.
     */
    public final ThreadPoolExecutor workers = new ThreadPoolExecutor(0, 8, 20, TimeUnit.SECONDS,
            new SynchronousQueue<>(), new NamedThreadFactory(9));
    public final OkHttpClient client;
    public final ServerSocket serverSocket;
    /**
     * Changed only under the ProxyServer.class lock; each acquire must be balanced by one close.
     */
    public int users;
    public volatile boolean closed;
    /**
     * Assigned before the constructor body runs, so ProxyDns finds it set on its first lookup.
     */
    public final FallbackDns resolver = new FallbackDns();

    public static synchronized ProxyServer acquire() throws IOException {
        // An absent or shut-down instance is replaced, so callers never receive one whose socket
        // is closed.
        if (current == null || current.closed) current = new ProxyServer();
        current.users++;
        return current;
    }

    public ProxyServer() throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dns(new ProxyDns(this));
        // With no redirect interceptor on this client, a 3xx from upstream is relayed to the
        // caller unfollowed.
        builder.followRedirects(false);
        builder.followSslRedirects(false);
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        builder.callTimeout(45L, TimeUnit.SECONDS);
        client = builder.build();
        serverSocket = new ServerSocket();
        // The bind address stands blank; a setting points it at this machine.
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(BIND_HOST), 11470), 8);
        Thread acceptor = new Thread(new DeferredTask(this, 11), "pineview-accept");
        // A daemon thread does not keep the JVM alive after the last non-daemon thread ends.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Untracks the socket before closing it; a repeated call just closes an already closed socket.
     */
    public void closeConnection(Socket socket) {
        connections.remove(socket);
        try { socket.close(); } catch (IOException ignored) { }
    }

    /**
     * Serves one connection: the request line names a /proxy/ route, whose destination is fetched
     * with the route's allowed headers and streamed back with its status, headers and CORS.
     */
    public void serve(Socket socket) {
        try (Socket connection = socket) {
            // Bounds each single read at 20 seconds, while the deadline below bounds the whole
            // head.
            connection.setSoTimeout(20_000);
            InputStream in = connection.getInputStream();
            OutputStream out = connection.getOutputStream();
            // Ten seconds for the request line and all headers, checked in readLine after each
            // byte.
            long deadline = System.nanoTime() + 10_000_000_000L;
            // A line such as "GET /proxy/x/y HTTP/1.1" splits into three parts; any other count
            // gets 400 below.
            String[] requestLine = readLine(in, deadline).split(" ");
            // Client headers are read and dropped up to the blank line; only headers encoded in
            // the route go upstream.
            while (!readLine(in, deadline).isEmpty()) { }
            if (requestLine.length != 3) { writeResponse(out, 400, "{\"error\":\"Bad request\"}"); return; }
            String method = requestLine[0];
            // Preflight gets 204 with an empty body and the CORS headers written by writeResponse.
            if (method.equals("OPTIONS")) { writeResponse(out, 204, ""); return; }
            if (!method.equals("GET") && !method.equals("HEAD")) { writeResponse(out, 405, "{\"error\":\"Method not allowed\"}"); return; }
            ProxyRequest route;
            try {
                route = parseProxyRoute(requestLine[1]);
            } catch (IOException invalid) {
                writeResponse(out, 400, "{\"error\":\"Invalid proxy route\"}");
                return;
            }
            // HEAD is sent upstream as HEAD; a null body is what OkHttp requires for both GET and
            // HEAD.
            Request.Builder upstream = new Request.Builder().url(route.url).method(method, null);
            for (Map.Entry<String, String> header : route.headers.entrySet()) upstream.header(header.getKey(), header.getValue());
            try (Response response = client.newCall(upstream.build()).execute()) {
                // The upstream status code is kept, but the reason phrase is always "Result".
                StringBuilder head = new StringBuilder("HTTP/1.1 " + response.code() + " Result\r\nConnection: close\r\n");
                // Only these four upstream headers reach the client; cookies and all other headers
                // are dropped.
                for (String name : new String[]{"Content-Type", "Content-Length", "Content-Range", "Accept-Ranges"}) {
                    String value = response.header(name);
                    if (value != null) head.append(name).append(": ").append(value).append("\r\n");
                }
                // Relayed responses allow any origin, while error replies from writeResponse name
                // one fixed origin with credentials.
                head.append("Access-Control-Allow-Origin: *\r\nAccess-Control-Expose-Headers: Content-Type, Content-Range, Accept-Ranges\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                ResponseBody body = response.body();
                // HEAD replies end after the header block.
                if (body != null && method.equals("GET")) {
                    InputStream stream = body.byteStream();
                    byte[] buffer = new byte[16_384];
                    // Copies 16 KiB at a time until upstream reports end of stream.
                    for (int read; (read = stream.read(buffer)) != -1; ) out.write(buffer, 0, read);
                }
                out.flush();
            } catch (IOException upstreamFailure) {
                // Covers DNS refusal of a non-public address as well as connect, timeout and read
                // failures.
                writeResponse(out, 502, "{\"error\":\"Upstream failed\"}");
            }
        } catch (IOException ignored) {
        } finally {
            // Also untracks the socket, which closing through try-with-resources alone would not
            // do.
            closeConnection(socket);
        }
    }

    /**
     * Decodes as ISO-8859-1 so each byte maps to one char, and strips a single CR before the LF;
     * end of stream before an LF throws EOFException.
     */
    public static String readLine(InputStream in, long deadline) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        while (true) {
            int next = in.read();
            if (next == -1) throw new EOFException();
            // The check runs only after a read returns, so a stalled peer is cut off by the socket
            // timeout instead.
            if (System.nanoTime() > deadline) throw new IOException("Header deadline");
            if (next == '\n') return line.toString("ISO-8859-1").replaceFirst("\r$", "");
            if (line.size() >= 16_384) throw new IOException("Header too long");
            line.write(next);
        }
    }

    public static void writeResponse(OutputStream out, int code, String body) throws IOException {
        byte[] json = body.getBytes(StandardCharsets.UTF_8);
        // Content-Length counts the UTF-8 bytes, not the chars of the body string.
        out.write(("HTTP/1.1 " + code + " Result\r\nConnection: close\r\nContent-Type: application/json\r\nContent-Length: " + json.length + "\r\nAccess-Control-Allow-Origin: https://pineview.example\r\nAccess-Control-Allow-Credentials: true\r\nAccess-Control-Allow-Methods: GET, POST, HEAD, OPTIONS\r\nAccess-Control-Allow-Headers: *\r\nAccess-Control-Allow-Private-Network: true\r\nAccess-Control-Expose-Headers: Content-Type, Content-Range, Accept-Ranges\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(json);
        out.flush();
    }

    public static boolean isLocalProxyUrl(String url) {
        try {
            URI uri = URI.create(url);
            // The host must equal BIND_HOST as text, so another spelling of the same address
            // fails; the 40,000 limit matches parseProxyRoute.
            return "http".equals(uri.getScheme()) && BIND_HOST.equals(uri.getHost())
                    && uri.getPort() == 11470 && uri.getUserInfo() == null && uri.getFragment() == null
                    && uri.getRawPath().startsWith("/proxy/") && url.length() < 40_000;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Parses a target of the form "/proxy/<encoded arguments>/<path>": the arguments give one
     * destination origin and up to eight request headers, and the path is appended to that origin.
     */
    public static ProxyRequest parseProxyRoute(String target) throws IOException {
        if (target.length() > 40_000 || !target.startsWith("/proxy/")) throw new IOException("Invalid proxy route");
        // Searches from index 7, just past "/proxy/": "/proxy/abc/v.ts" gives slash 10, arguments
        // "abc" and path "/v.ts".
        int slash = target.indexOf('/', 7);
        if (slash < 0) throw new IOException("Missing target path");
        // Decoding happens before the split, so encoded separators act as real ones.
        String encodedOrigin = URLDecoder.decode(target.substring(7, slash), "UTF-8");
        Map<String, String> headers = new LinkedHashMap<>();
        String origin = null;
        for (String argument : encodedOrigin.split("")) {
            if (argument.startsWith("")) {
                // A second destination argument throws rather than overwriting the first.
                if (origin != null) throw new IOException("Duplicate destination");
                origin = argument.substring(2);
            } else if (argument.startsWith("")) {
                int colon = argument.indexOf(':', 2);
                if (colon < 0) throw new IOException("Invalid header");
                String name = argument.substring(2, colon);
                String headerValue = argument.substring(colon + 1);
                // The name must be in this list in any case, and the value at most 4096 chars with
                // no CR or LF. Accept-Encoding must be "identity", and a ninth distinct header
                // throws, since size is checked before put.
                if (!name.matches("(?i)User-Agent|Referer|Origin|Accept|Range|Accept-Language|Cache-Control|Pragma|Accept-Encoding|Content-Type")
                        || headerValue.length() > 4096 || headerValue.contains("\r") || headerValue.contains("\n")
                        || name.equalsIgnoreCase("Accept-Encoding") && !headerValue.equalsIgnoreCase("identity")
                        || headers.size() >= 8) throw new IOException("Unsupported request header");
                // A repeated name with the same case replaces the earlier value without growing
                // the map.
                headers.put(name, headerValue);
            } else if (!argument.startsWith("")) throw new IOException("Unknown proxy argument");
        }
        if (origin == null || !StreamParser.isSafeHttpsUrl(origin)) throw new IOException("Invalid origin");
        URI originUri = URI.create(origin);
        // Only a bare origin with an empty or "/" path and no query is accepted, so a path must
        // come from the route's tail.
        if ((!originUri.getPath().isEmpty() && !originUri.getPath().equals("/")) || originUri.getQuery() != null) throw new IOException("Destination must be origin");
        String destination = origin.replaceAll("/$", "") + target.substring(slash);
        if (!StreamParser.isSafeHttpsUrl(destination)) throw new IOException("Invalid destination");
        return new ProxyRequest(12, destination, headers);
    }

    public static boolean isPublicAddress(InetAddress address) {
        byte[] raw = address.getAddress();
        if (!ConnectProxyServer.isPublicAddress(address)) return false;
        if (raw.length == 4) {
            int first = raw[0] & 0xff;
            // Masking the second octet with 0xc0 keeps its top two bits: 100.100.x.x gives 64 and
            // is refused, while 100.128.x.x gives 128 and passes.
            if (first == 0 || first >= 224 || (first == 100 && (raw[1] & 0xc0) == 64)) return false;
        }
        return true;
    }

    // Shuts the server down once the last user releases it, or right away when nobody holds it.
    @Override
    public void close() {
        synchronized (ProxyServer.class) {
            if (users != 0 && --users != 0) return;
            shutdown();
            // Clears current only when it is still this instance, so a newer server made by
            // acquire is left in place.
            if (current == this) current = null;
        }
    }

    public synchronized void shutdown() {
        // The closed flag makes later calls return at once, and acquire sees it and builds a new
        // server.
        if (closed) return;
        closed = true;
        // Closing the listening socket makes any accept() blocked on it throw SocketException.
        try { serverSocket.close(); } catch (IOException ignored) { }
        // The concurrent key set tolerates closeConnection removing entries during this loop, as
        // its iterator is weakly consistent.
        for (Socket socket : connections) closeConnection(socket);
        workers.shutdownNow();
        OkHttpClient oldClient = client;
        // The old client's teardown runs on ProxyHttp's executor instead of the caller's thread.
        if (oldClient != null) ProxyHttp.executor.execute(new DeferredTask(oldClient, 10));
    }
}
