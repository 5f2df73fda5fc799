// Stand-in for app.reader.Reader, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.reader;

public class Reader {
}
