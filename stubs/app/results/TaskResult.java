// Stand-in for app.results.TaskResult, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.results;

public class TaskResult {
}
