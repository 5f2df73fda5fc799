// Stand-in for G0.BitReader, a library internal that the code names: plain, the members its callers use, no behaviour.
package G0;

public class BitReader {
    public int position;
    public BitReader(byte[] a0, int a1) { }
    public BitReader() { }
    public int bitsLeft() { return 0; }
    public boolean readBit() { return false; }
    public int readBits(int a0) { return 0; }
    public void seekBits(int a0) { return; }
    public void skipBits(int a0) { return; }
    public void skipValue() { return; }
}
