// Stand-in for app.mediasource.FactoryLoader, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.mediasource;

public class FactoryLoader implements app.common.Supplier {
    public FactoryLoader(app.proxy.DataStore a0, app.datasource.DataSourceFactory a1, int a2) { }
    public FactoryLoader(java.lang.Class a0, app.datasource.DataSourceFactory a1, int a2) { }
    public FactoryLoader() { }
}
