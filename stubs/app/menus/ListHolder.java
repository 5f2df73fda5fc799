// Stand-in for app.menus.ListHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.menus;

public class ListHolder {
    public app.menus.ChoiceDialog choice;
    public app.model.MediaItem[] items;
    public int selected;
}
