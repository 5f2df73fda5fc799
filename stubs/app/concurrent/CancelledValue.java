// Stand-in for app.concurrent.CancelledValue, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.concurrent;

public class CancelledValue {
}
