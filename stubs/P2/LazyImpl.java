// Stand-in for P2.LazyImpl, a library internal that the code names: plain, the members its callers use, no behaviour.
package P2;

public class LazyImpl<T> {
    public LazyImpl(kotlin.jvm.functions.Function0<T> initializer) { }
}
