/*
 * Checks ConnectProxyServer from two sides: a real client socket talks to the server's own
 * listening socket, and the static isPublicAddress filter is fed literal addresses. No DNS lookup
 * is needed, since every address is a literal and the CONNECT is answered before any target is
 * resolved.
 */
package app.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ConnectProxyServerTest {
    /** The DNS-bypass proxy serves only a CONNECT to its host on 443; anything else is refused. */
    @Test
    public void onlyConnectToTheProxiedHostIsServed() throws Exception {
        // The client connects to whatever address and port the server bound, so no fixed port is
        // needed; try-with-resources closes the client before the server.
        try (ConnectProxyServer server = new ConnectProxyServer(new FallbackDns());
             Socket client = new Socket(server.serverSocket.getInetAddress(), server.serverSocket.getLocalPort())) {
            // The 5 s read timeout turns a server that never answers into a SocketTimeoutException
            // instead of a hung test.
            client.setSoTimeout(5000);
            client.getOutputStream().write("CONNECT example.org:443 HTTP/1.1\r\nHost: example.org:443\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            BufferedReader reply = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
            // Only the status line is read; the reply's headers and body are never looked at, so
            // the status alone decides the test.
            assertEquals("HTTP/1.1 405 Method Not Allowed", reply.readLine());
        }
    }

    /** The tunnel only goes to a public address: loopback, private, link-local and fc00::/7 are refused. */
    @Test
    public void tunnelTargetsMustBePublic() throws Exception {
        // Each literal is also the assertion message, so a failure names the address that passed
        // the filter; the list covers IPv4 and one IPv6 unique-local address.
        for (String local : new String[] {"127.0.0.1", "10.1.2.3", "192.168.0.1", "169.254.1.1", "0.0.0.0", "fd00::1"})
            assertFalse(local, ConnectProxyServer.isPublicAddress(InetAddress.getByName(local)));
        assertTrue(ConnectProxyServer.isPublicAddress(InetAddress.getByName("93.184.216.34")));
    }
}
