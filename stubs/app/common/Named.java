// Stand-in for a library-internal type named by Notice's unused constructors: anything with a name.
package app.common;

public interface Named {
    String name();
}
