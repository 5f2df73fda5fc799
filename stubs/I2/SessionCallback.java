// Stand-in for I2.SessionCallback, a library internal that the code names: plain, the members its callers use, no behaviour.
package I2;

public class SessionCallback {
}
