// Stand-in for app.messages.ResultObserver, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.messages;

public class ResultObserver {
}
