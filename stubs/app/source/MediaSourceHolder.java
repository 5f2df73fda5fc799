// Stand-in for app.source.MediaSourceHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.source;

public class MediaSourceHolder {
}
