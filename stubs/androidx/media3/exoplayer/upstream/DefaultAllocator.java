// Stand-in for media3 (not served): DefaultAllocator, handed to the load control; plain, no behaviour.
package androidx.media3.exoplayer.upstream;

public class DefaultAllocator {
}
