// Stand-in for app.pipeline.TaskStep, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.pipeline;

public class TaskStep {
    public <T> T apply(android.content.Context a0, app.results.TaskResult a1, app.pipeline.ResultSink a2, app.errors.ErrorSink a3) { return null; }
}
