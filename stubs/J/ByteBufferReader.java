// Stand-in for J.ByteBufferReader, a library internal that the code names: plain, the members its callers use, no behaviour.
package J;

public class ByteBufferReader {
    public byte[] bytes;
    public int limit;
    public int position;
    public ByteBufferReader() { }
    public int dataSize() { return 0; }
    public int readInt() { return 0; }
    public void seek(int a0) { return; }
    public void skip(int a0) { return; }
}
