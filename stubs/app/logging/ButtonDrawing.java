// Stand-in for app.logging.ButtonDrawing, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.logging;

public class ButtonDrawing {
    public static <T> T log(int a0, java.lang.String a1, java.lang.String a2) { return null; }
    public static <T> T log(int a0, java.lang.String a1, java.lang.String a2, app.documents.DocumentKey a3, java.lang.Object a4, java.lang.Object a5) { return null; }
    public static <T> T log(int a0, java.lang.String a1, java.lang.String a2, java.lang.Exception a3) { return null; }
}
