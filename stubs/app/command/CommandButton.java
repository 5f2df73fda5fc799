// Stand-in for app.command.CommandButton, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.command;

public class CommandButton {
    public static <T> T from(java.lang.Object a0) { return null; }
}
