// Stand-in for app.logging.ButtonDrawing, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.logging;

public class ButtonDrawing {
}
