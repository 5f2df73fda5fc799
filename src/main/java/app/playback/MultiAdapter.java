/*
 * Implements several callback interfaces in one object keyed by an integer type. It supplies a
 * FormatReader, maps a ValueHolder's value to a CommandButton, and dispatches controller results.
 */
package app.playback;

import app.command.CommandButton;

import app.format.FormatReader;

import app.session.CommandCallback2;
import app.session.CommandOptions;
import app.session.ControllerCallback;
import app.session.ControllerCommand;
import app.session.ControllerInfo;
import app.session.PlayerController;

import android.os.RemoteException;

import app.reader.ReaderFactory;

import app.worker.ListenerEvent;

@SuppressWarnings( "all" )
public final class MultiAdapter
        implements ListenerEvent, ReaderFactory, app.registry.Registrar, app.function.Mapper, ControllerCommand, CommandCallback2 {

    public final int type;

    public MultiAdapter( int type ) {
        this.type = type;
    }

    /**
     * Fixes type at 28 whatever string is passed; the four-argument constructor likewise fixes 29.
     */
    public MultiAdapter( String s ) {
        this.type = 28;
    }

    public MultiAdapter( String s, int i, int i1, CommandOptions options ) {
        this.type = 29;
    }

    @Override
    public app.reader.Reader[] createReaders() {
        // A fresh one-element array and reader are built on each call.
        return new app.reader.Reader[] { new FormatReader() };
    }

    @Override
    public void invoke( Object l ) {
        // Every event type only requires a non-null listener.
        ((PlaybackListener) l).getClass();
    }

    @Override
    public void dispatch( ControllerCallback l, int reason ) throws RemoteException {
        // Types 25 and 26 only dereference the callback and throw on null. Every other type,
        // including 28 and 29, forwards reason to onResult.
        switch( type ) {
            case 25: l.getClass(); break;
            case 26: l.getClass(); break;
            default: l.onResult( reason ); break;
        }
    }

    @Override
    public Object execute( PlayerController s, ControllerInfo i, int idx ) {
        s.getClass();
        throw new ClassCastException();
    }

    @Override
    public Object apply( Object input ) {
        // Non-ValueHolder input throws ClassCastException before CommandButton.from runs.
        return CommandButton.from( ( ( app.data.ValueHolder ) input ).value );
    }

    @Override
    public void register( app.registry.Registry registry ) {

    }
}
