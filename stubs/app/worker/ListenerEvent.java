// Stand-in for app.worker.ListenerEvent, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.worker;

public interface ListenerEvent {
    default Object apply(Object a0) { return null; }
    default app.reader.Reader[] createReaders() { return null; }
    default void dispatch(app.session.ControllerCallback a0, int a1) { return; }
    default Object execute(app.session.PlayerController a0, app.session.ControllerInfo a1, int a2) { return null; }
    default void invoke(Object a0) { return; }
    default void onFinished(Object a0, app.media.EventFlags a1) { return; }
    default Object provide(Object a0) { return null; }
    default Object provide(app.playback.ValueRequest a0) { return null; }
    default void register(app.registry.Registry a0) { return; }
    default int score(Object a0) { return 0; }
}
