/*
 * Exposes the player activity's ExoPlayer and episode controller through PlaybackControls,
 * returning fallback values when there is no player. It also picks the MediaCodec adapter for each
 * codec request.
 */
package app.handlers;

import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import it.obbemex.tv.PlayerActivity;

import java.io.IOException;

import org.json.JSONException;

import app.player.PlaybackControls;

public final class PlayerHostAdapter implements PlaybackControls,X.k_2{
	
	public final PlayerActivity activity;
	
	public PlayerHostAdapter(PlayerActivity playerActivity){
		this.activity=playerActivity;
	}
	
	@Override
	public boolean isPlaying(){
		// 4: playback ended
		return activity.player!=null&&activity.player.getPlayWhenReady()&&activity.player.getPlaybackState()!=4;
	}
	
	@Override
	public void seekTo(long ms){
		if(activity.player!=null){
			activity.player.seekTo(5,ms);
		}
	}
	
	@Override
	public void pause(){
		// Only moves focus to the player view; the player itself is not touched.
		activity.playerView.requestFocus();
	}
	
	@Override
	public X.l_2 i(P.g_2 req)throws IOException{
		int sdkInt=J.F_2.a_3;
		// Asynchronous codec adapters on Android 12+, or on Amazon TV devices from Android 9
		boolean asyncAdapter=sdkInt>=23&&(sdkInt>=31||sdkInt>=28&&activity.getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen"));
		if(asyncAdapter){
			// The track type comes from the sample MIME type of the request's format; a video MIME
			// type gives Media3's video type 2.
			int trackType=MimeTypes.getTrackType(((Format)req.c).sampleMimeType);
			J.a_2.t("DMCodecAdapterFactory","Creating an asynchronous MediaCodec adapter for track type "+J.F_2.B(trackType));
			return new V0.b0_2(trackType).i(req);
		}
		return new I2.c_2().i(req);
	}
	
	@Override
	public long position(){
		// -1 signals that there is no player, while getDuration returns 0 in that case.
		if(activity.player==null)return -1L;
		return activity.player.getCurrentPosition();
	}
	
	@Override
	public long getDuration(){
		if(activity.player==null)return 0L;
		return activity.player.getDuration();
	}
	
	@Override
	public boolean isReady(){
		// True only with an episode controller that has episodes.
		return activity.episodeController!=null&&activity.episodeController.hasEpisodes();
	}
	
	@Override
	public void play(){
		// Requires a non-null player and episodeController. It marks the current item watched,
		// ignoring JSON errors, then stops progress tracking and pauses before launching the next
		// episode.
		try{
			EpisodeQueues.markWatchedAndAdvance(activity,activity.dataStore,activity.video);
		}catch(JSONException e){
		}
		activity.trackingProgress=false;
		activity.player.pause();
		activity.episodeController.launchNextEpisode();
	}
}
