/*
 * Reacts to Media3 player events for the player activity. When ready it hides the message and
 * offers resume; when playback ends it records the item as watched and may offer the next episode;
 * it also logs playing, first-frame and selected video variant events. Playback errors are logged
 * with any HTTP status found in the cause chain. Network failures are retried on the activity's
 * handler with growing delays, and other errors open a dialog whose buttons go to
 * PlayerErrorDialogListener. The state it reads and writes, such as retryCount, pendingTask and
 * dialog, lives on the activity.
 */
package app.handlers;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.datasource.HttpDataSource;
import app.player.DialogBuilder;
import app.player.NextEpisodeController;
import app.proxy.RequestLog;
import app.tasks.DeferredTask;
import it.obbemex.tv.PlayerActivity;

import org.json.JSONException;

public final class PlayerEventListener implements Player.Listener{
	public final PlayerActivity activity;
	
	public PlayerEventListener(PlayerActivity playerActivity){
		this.activity=playerActivity;
	}
	
	@Override
	public final void onPlaybackStateChanged(int state){
		PlayerActivity playerActivity=this.activity;
		// State 3 is Player.STATE_READY.
		if(state==3){
			View view=playerActivity.messageView;
			if(view!=null)view.setVisibility(View.GONE);
			playerActivity.showResumeDialog();
		}
		// State 4 is Player.STATE_ENDED. A JSONException while marking the item watched is
		// ignored, so the next-episode check still runs.
		if(state==4){
			playerActivity.position=0L;
			try{
				EpisodeQueues.markWatchedAndAdvance(playerActivity,playerActivity.dataStore,playerActivity.video);
			}catch(JSONException e){
			}
			NextEpisodeController playlistController=playerActivity.episodeController;
			if(playlistController==null)return;
			if(playlistController.armed)return;
			if(!playlistController.hasEpisodes())return;
			if(!playlistController.active)return;
			// The dialog needs a controller that has episodes and is active. armed is set before
			// the dialog opens, so a repeated ended state cannot open it twice.
			playlistController.armed=true;
			playlistController.showNextEpisodeDialog();
		}
	}
	
	@Override
	public final void onIsPlayingChanged(boolean isPlaying){
		if(isPlaying){
			PlayerActivity playerActivity=this.activity;
			// Only the start of playback is handled; stopping leaves trackingProgress as it is.
			playerActivity.trackingProgress=true;
			PlayerActivity.log(playerActivity,"PLAYER_PLAYING");
		}
	}
	
	@Override
	public final void onVideoSizeChanged(VideoSize videoSize){
		PlayerActivity.updateQualityLabel(this.activity);
	}
	
	@Override
	public final void onPlayerError(PlaybackException error){
		Handler handler=this.activity.handler;
		int httpCode=0;
		String failedUrl=this.activity.video.url;
		// Look up to 12 levels down the cause chain for an HTTP status
		int depth=0;
		// The first InvalidResponseCodeException found replaces the item URL with the failing
		// request's URI. Without one, httpCode stays 0.
		for(Throwable throwable=error;throwable!=null&&depth<12;depth++,throwable=throwable.getCause()){
			if(throwable instanceof HttpDataSource.InvalidResponseCodeException){
				HttpDataSource.InvalidResponseCodeException http=(HttpDataSource.InvalidResponseCodeException)throwable;
				httpCode=http.responseCode;
				failedUrl=http.dataSpec.uri.toString();
				break;
			}
		}
		// For example, errorCode 2001 with no HTTP status gives "PLAYER_ERROR 2001", and a status
		// of 404 appends " HTTP 404".
		String diagnostic="PLAYER_ERROR "+error.errorCode+(httpCode==0? "" :" HTTP "+httpCode);
		RequestLog.logRequest(failedUrl,diagnostic);
		Log.w("ObbeMex",new StringBuilder(diagnostic).append(" ").append(RequestLog.sanitizeUrl(failedUrl)).toString());
		int code=error.errorCode;
		// 2001/2002: network connection failed or timed out
		boolean networkFailure=code==2001||code==2002;
		if(networkFailure&&this.activity.retryCount<3&&this.activity.player!=null&&!this.activity.isFinishing()&&!this.activity.isDestroyed()){
			// The delay doubles per attempt: retryCount 0, 1 and 2 give 2000, 4000 and 8000 ms,
			// shown as 2, 4 and 8 seconds. Because of the post-increment, the log line reports 1,
			// 2 and 3.
			int retryDelay=2000*(1<<this.activity.retryCount++);
			this.activity.messageView.setText("Connessione lenta o interrotta. Riprovo tra "+(retryDelay/1000)+" secondi\u2026");
			this.activity.messageView.setVisibility(View.VISIBLE);
			DeferredTask pendingRetry=this.activity.pendingTask;
			// Only one retry is ever pending: the earlier one is removed and the new task is kept
			// in pendingTask.
			if(pendingRetry!=null)handler.removeCallbacks(pendingRetry);
			handler.postDelayed(this.activity.pendingTask=new DeferredTask(this,6),retryDelay);
			Log.i("ObbeMex","PLAYER_NETWORK_RETRY "+this.activity.retryCount+" delayMs="+retryDelay);
			return;
		}
		// The text is chosen in this order: network failure after retries, HTTP 403, any status
		// other than 404 or 410 (including 0), and finally 404 or 410 with the code shown.
		String dialogDetail=networkFailure? "La connessione \u00e8 troppo lenta o interrotta. I tentativi automatici non sono riusciti; verifica la rete e riprova." :httpCode==403? "Il server rifiuta l'accesso a questo video (HTTP 403). Riprovare lo stesso indirizzo potrebbe non bastare." :httpCode!=404&&httpCode!=410? "La fonte potrebbe essere scaduta, il formato non supportato o il contenuto non raggiungibile." :"Il collegamento non \u00e8 disponibile (HTTP "+httpCode+"). Il titolo pu\u00f2 essere ancora nel catalogo. Riprova per aggiornare il link oppure torna alle fonti.";
		// No dialog is shown while the activity is finishing or destroyed.
		if(!this.activity.isFinishing()&&!this.activity.isDestroyed()){
			// Any open dialog is closed first, and the new one is kept in dialog.
			if(this.activity.dialog!=null)this.activity.dialog.dismiss();
			DialogBuilder builder=new DialogBuilder(this.activity);
			builder.title="Impossibile riprodurre il video";
			builder.message=dialogDetail;
			builder.focusPositive=true;
			// Both buttons use PlayerErrorDialogListener: type 0 retries and type 1 closes the
			// activity.
			builder.setPositiveButton("Riprova",new PlayerErrorDialogListener(this,0));
			builder.negativeText="Indietro";
			builder.negativeListener=new PlayerErrorDialogListener(this,1);
			this.activity.dialog=builder.show();
		}
	}
	
	@Override
	public final void onTracksChanged(Tracks trackGroups){
		java.util.ListIterator it=trackGroups.groups.listIterator(0);
		while(it.hasNext()){
			Tracks.Group groups=(Tracks.Group)it.next();
			// 2: video track type
			if(groups.mediaTrackGroup.type==2){
				int i=0;
				while(i<groups.length){
					// Only selected formats are logged, and one group can log several.
					if(groups.trackSelected[i]){
						Format format=groups.mediaTrackGroup.formats[i];
						Log.i("ObbeMex","PLAYER_SELECTED_VIDEO_VARIANT height="+format.height+" bitrate="+format.bitrate);
					}
					i++;
				}
			}
		}
	}
	
	@Override
	public final void onRenderedFirstFrame(){
		PlayerActivity playerActivity=this.activity;
		PlayerActivity.log(playerActivity,"PLAYER_FIRST_FRAME");
		PlayerActivity.updateQualityLabel(playerActivity);
	}
}
