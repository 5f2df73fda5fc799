// Stand-in for app.extractor.ExtractorFactory, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.extractor;

public class ExtractorFactory {
}
