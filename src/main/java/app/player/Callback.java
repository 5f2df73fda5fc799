package app.player;

import java.util.List;

/** Receives the skip segments found for a title; an empty list when there are none. */
public interface Callback {
    void onResult(List segments);
}
