// Stand-in for app.loader.ReflectiveFactoryLoader, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.loader;

public class ReflectiveFactoryLoader implements app.common.Supplier {
    public ReflectiveFactoryLoader(java.lang.Class a0, int a1) { }
    public ReflectiveFactoryLoader() { }
}
