package app.handlers;

import android.util.Log;
import androidx.media3.common.Format;

/**
 * Writes one info log line per reported format, with its height and bitrate.
 */
public final class InputFormatLogger implements P.b_2{
	@Override
	public final void g(Format format){
		Log.i("ObbeMex","PLAYER_INPUT_FORMAT height="+format.height+" bitrate="+format.bitrate);
	}
}
