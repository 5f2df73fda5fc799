// Stand-in for androidx.media3.extractor.DefaultExtractorsFactory, a library internal that the code names: plain, the members its callers use, no behaviour.
package androidx.media3.extractor;

public class DefaultExtractorsFactory {
}
