// Stand-in for app.files.FileUtils, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.files;

public class FileUtils {
}
