// Stand-in for app.collect.CommandButton, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.collect;

public class CommandButton {
}
