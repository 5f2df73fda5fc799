/*
 * Logs the height and bitrate of each new video input format the player reports, as a
 * PLAYER_INPUT_FORMAT line.
 */
package app.handlers;

import android.util.Log;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

public final class InputFormatLogger implements AnalyticsListener{
	@Override
	public final void onVideoInputFormatChanged(Format format){
		Log.i("ObbeMex","PLAYER_INPUT_FORMAT height="+format.height+" bitrate="+format.bitrate);
	}
}
