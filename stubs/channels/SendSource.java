// Stand-in for channels.SendSource, a library internal that the code names: plain, the members its callers use, no behaviour.
package channels;

public class SendSource {
}
