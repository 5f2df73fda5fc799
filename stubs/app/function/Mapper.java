// Stand-in for app.function.Mapper, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.function;

public interface Mapper {
    default Object apply(Object a0) { return null; }
}
