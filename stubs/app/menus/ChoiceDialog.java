// Stand-in for app.menus.ChoiceDialog, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.menus;

public class ChoiceDialog {
    public android.app.Dialog dialog;
    public static void choose(app.menus.ChoiceDialog a0, app.model.MediaItem a1) { return; }
}
