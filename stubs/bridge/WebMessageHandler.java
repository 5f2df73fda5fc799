// Stand-in for bridge.WebMessageHandler, a library internal that the code names: plain, the members its callers use, no behaviour.
package bridge;

public class WebMessageHandler {
}
