package app.catalog;

import java.util.TreeMap;

/** The items of a channel's grid by position, for opening the one at a position. */
public final class ChannelList {
    public final TreeMap itemsByPosition = new TreeMap();
}
