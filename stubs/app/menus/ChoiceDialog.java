// Stand-in for app.menus.ChoiceDialog, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.menus;

public class ChoiceDialog {
    public Object dialog;
}
