// Stand-in for app.format.FormatReader, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.format;

public class FormatReader extends app.reader.Reader {
}
