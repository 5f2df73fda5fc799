// Stand-in for app.mediasource.MediaSourceFactory, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.mediasource;

public class MediaSourceFactory {
}
