// Stand-in for app.registry.Registrar, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.registry;

public interface Registrar {
    default void register(app.registry.Registry a0) { return; }
}
