// Stand-in for app.tasks.DocumentConverter, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.tasks;

public class DocumentConverter {
    public static <T> T convert(java.lang.Object a0) { return null; }
}
