// Stand-in for app.reader.ReaderFactory, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.reader;

public interface ReaderFactory {
    default app.reader.Reader[] createReaders() { return null; }
}
