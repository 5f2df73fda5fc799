// Stand-in for androidx.media3.exoplayer.upstream.DefaultAllocator, a library internal that the code names: plain, the members its callers use, no behaviour.
package androidx.media3.exoplayer.upstream;

public class DefaultAllocator {
}
