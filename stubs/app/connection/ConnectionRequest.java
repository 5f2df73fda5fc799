// Stand-in for app.connection.ConnectionRequest, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.connection;

public class ConnectionRequest {
}
