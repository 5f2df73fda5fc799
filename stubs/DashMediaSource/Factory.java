// Stand-in for DashMediaSource.Factory, a library internal that the code names: plain, the members its callers use, no behaviour.
package DashMediaSource;

public class Factory {
}
