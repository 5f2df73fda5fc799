// Stand-in for async.SendBuffer, a library internal that the code names: plain, the members its callers use, no behaviour.
package async;

public class SendBuffer {
}
