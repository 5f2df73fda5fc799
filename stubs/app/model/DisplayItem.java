// Stand-in for app.model.DisplayItem, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.model;

public class DisplayItem {
    public Object group;
}
