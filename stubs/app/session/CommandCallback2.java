// Stand-in for app.session.CommandCallback2, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public interface CommandCallback2 {
}
