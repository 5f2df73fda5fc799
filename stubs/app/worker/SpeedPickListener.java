// Stand-in for app.worker.SpeedPickListener, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.worker;

public class SpeedPickListener {
}
