package app.player;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Hands fetched segments to the skip controller on its thread, unless the controller is gone or
 * has moved on to a newer request.
 */
public final class SegmentCallback implements Callback {
    public final WeakReference<SkipSegmentController> controller;
    public final int generation;
    public final int kind;

    public SegmentCallback(WeakReference<SkipSegmentController> controller, int generation, int kind) {
        this.controller = controller;
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public void onResult(List segments) {
        SkipSegmentController owner = controller.get();
        if (owner == null) return;
        owner.handler.post(() -> {
            if (owner.generation != generation) return;
            owner.segments = segments;
            owner.update();
        });
    }
}
