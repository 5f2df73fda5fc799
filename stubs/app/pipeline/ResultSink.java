// Stand-in for app.pipeline.ResultSink, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.pipeline;

public class ResultSink {
}
