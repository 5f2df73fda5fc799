// Stand-in for app.messages.RequestMessage, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.messages;

public class RequestMessage {
}
