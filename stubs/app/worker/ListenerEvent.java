// Stand-in for a media3 internal that the code names: the interface its implementers override, no behaviour.
package app.worker;

import android.os.RemoteException;

public interface ListenerEvent {
    default void invoke(Object listener) {
    }

    default void dispatch(app.session.ControllerCallback callback, int reason) throws RemoteException {
    }

    default void onFinished(Object listener, app.media.EventFlags flags) {
    }

    default Object provide(app.playback.ValueRequest request) {
        return null;
    }

    default int score(Object candidate) {
        return 0;
    }
}
