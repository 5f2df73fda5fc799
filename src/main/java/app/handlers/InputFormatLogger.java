package app.handlers;

import android.util.Log;

/**
 * Writes one info log line per reported format, with its height and bitrate.
 */
public final class InputFormatLogger implements P.b_2{
	@Override
	public final void g(G.s_2 format){
		Log.i("ObbeMex","PLAYER_INPUT_FORMAT height="+format.v+" bitrate="+format.j);
	}
}
