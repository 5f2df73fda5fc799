// Stand-in for app.registry.Registry, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.registry;

public class Registry {
}
