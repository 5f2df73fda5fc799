// Stand-in for the hosts the app calls (those in stubs/servers/hosts): one HTTPS server on this
// machine, reached by the real names through the JVM's hosts-file setting, serving each host's files
// from stubs/servers/www/<host>/ (GET only; 404 for a missing file), and answering the catalog backend
// (CatalogBackend), the skip-segment service (IntroDb) and the search of a source site (fonti.localhost/sito/cerca).
// Its certificate is made by keytool at build time (pom.xml).
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class StandInServers {
    private static HttpsServer server;

    private StandInServers() {
    }

    /** Starts the hosts once per process; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream input = new FileInputStream(System.getProperty("obbemex.standin.keystore"))) {
            keys.load(input, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        // Every address of this machine: loopback, and the network address some hosts point at.
        HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", exchange -> {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":443$", "");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
            if (host.equals("fonti.localhost") && path.equals("/sito/cerca")) {
                send(exchange, 200, searchSite(query.getOrDefault("search", "")).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                return;
            }
            boolean catalog = host.startsWith("catalog") && path.equals("/api/catalog");
            if (catalog || host.equals("api.theintrodb.org") && path.equals("/v4/media")) {
                try {
                    if (catalog && !CatalogBackend.signedIn(exchange.getRequestHeaders().getFirst("Authorization"))) {
                        send(exchange, 401, new byte[0], null);
                        return;
                    }
                    JSONObject body = catalog ? CatalogBackend.answer(query) : IntroDb.lookup(query);
                    send(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8), "application/json");
                } catch (Exception failure) {
                    send(exchange, 400, new byte[0], null);
                }
                return;
            }
            Path root = Paths.get("stubs/servers/www", host).normalize();
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            int status = !"GET".equals(exchange.getRequestMethod()) ? 405 : found ? 200 : 404;
            byte[] body = status == 200 ? Files.readAllBytes(file) : new byte[0];
            send(exchange, status, body, file.toString().endsWith(".json") ? "application/json" : null);
        });
        https.start();
        server = https;
    }

    /** The search of the site on fonti.localhost/sito/: a results page linking each of its pages whose title holds the words. */
    private static String searchSite(String words) throws IOException {
        StringBuilder results = new StringBuilder("<!DOCTYPE html><html><head><title>Risultati</title></head><body>");
        try (DirectoryStream<Path> pages = Files.newDirectoryStream(Paths.get("stubs/servers/www/fonti.localhost/sito"), "*.html")) {
            for (Path page : pages) {
                Matcher title = Pattern.compile("<title>([^<]*)</title>").matcher(new String(Files.readAllBytes(page), StandardCharsets.UTF_8));
                if (!words.isEmpty() && title.find() && title.group(1).toLowerCase(Locale.ROOT).contains(words.toLowerCase(Locale.ROOT)))
                    results.append("<article><h2><a href=\"/sito/").append(page.getFileName()).append("\">").append(title.group(1)).append("</a></h2></article>");
            }
        }
        return results.append("</body></html>").toString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    /** Takes the config host down, so that a test sees it unreachable. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }
}
