/*
 * Holds the state of one catalog page: its category and entries, plus items, filter, selection,
 * scroll and paging fields that callers update. Items start empty, no entry is selected (-1) and
 * paging begins at page 1.
 */
package app.handlers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class PageState {
    public final String category;
    public final String subtitle;
    public final List entries;
    public final HashMap extras = new HashMap<>();
    /**
     * Starts as an immutable empty list, so it has to be replaced rather than added to.
     */
    public List<app.model.MediaItem> items = Collections.emptyList();
    public ContentRequest filter;
    public int selectedIndex = -1;
    public int cursor;
    public int scrollPosition;
    public int page = 1;
    public boolean searching;
    public boolean finished;
    public boolean refreshing;

    public PageState(String category, List entries) {
        this.subtitle = "";
        this.category = category;
        this.entries = entries;
    }
}
