// Stand-in for HlsMediaSource.Factory, a library internal that the code names: plain, the members its callers use, no behaviour.
package HlsMediaSource;

public class Factory {
}
