// Stand-in for the app's config host (app-host.example): an HTTPS server on this machine, reached by
// its real name through the JVM's hosts-file setting, that serves /app-config.json from
// stubs/servers/app-config.json. Its certificate is made by keytool at build time (pom.xml).
package servers;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServers {
    private static HttpsServer server;

    private StandInServers() {
    }

    /** Starts the config host once per process; later calls do nothing. */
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
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("app-host.example"), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/app-config.json", exchange -> {
            byte[] body = Files.readAllBytes(Paths.get("stubs/servers/app-config.json"));
            boolean get = "GET".equals(exchange.getRequestMethod());
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(get ? 200 : 405, get ? body.length : -1);
            try (OutputStream output = exchange.getResponseBody()) {
                if (get) output.write(body);
            }
        });
        https.start();
        server = https;
    }

    /** Takes the config host down, so that a test sees it unreachable. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }
}
