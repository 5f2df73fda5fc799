// Stand-in for app.session.ResultCallback, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public interface ResultCallback {
}
