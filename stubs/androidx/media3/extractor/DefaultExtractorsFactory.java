// Stand-in for media3 (not served): DefaultExtractorsFactory, handed to the media source factory; plain, no behaviour.
package androidx.media3.extractor;

public class DefaultExtractorsFactory {
}
