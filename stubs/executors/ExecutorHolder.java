// Stand-in for executors.ExecutorHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package executors;

public class ExecutorHolder {
    public static Executor DIRECT;
}
