// Stand-in for app.datasource.DataSourceFactory, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.datasource;

public class DataSourceFactory {
}
