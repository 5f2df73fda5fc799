// Stand-in for app.files.FileUtils, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.files;

public class FileUtils {
    public static <T> T post(app.session.PlayerHolder a0, app.session.PendingCall a1) { return null; }
}
