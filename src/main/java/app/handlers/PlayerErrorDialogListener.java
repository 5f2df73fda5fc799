/*
 * Handles the buttons of the playback error dialog: type 0 retries, any other type closes the
 * player activity. A retry of a resolved stream restarts whichever resolver activity fits the
 * item. A retry without a stream re-prepares the existing player.
 */
package app.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.media3.exoplayer.ExoPlayerImpl;
import app.model.MediaItem;
import app.proxy.MixdropExtractor;
import app.proxy.StreamParser;
import it.obbemex.tv.MixdropActivity;
import it.obbemex.tv.PlayerActivity;
import it.obbemex.tv.ToastflixActivity;

public final class PlayerErrorDialogListener implements DialogInterface.OnClickListener{
	public final int type;
	
	public final PlayerEventListener host;
	
	public PlayerErrorDialogListener(PlayerEventListener playerEventListener, int i){
		this.type=i;
		this.host=playerEventListener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int i){
		switch(this.type){
			case 0:
				PlayerActivity playerActivity=this.host.activity;
				if(playerActivity.stream!=null){
					// Resolved stream: go back through the resolver to get a fresh link
					playerActivity.saveProgress();
					Intent intent=playerActivity.getIntent();
					MediaItem mediaItem=playerActivity.video;
					Class cls=null;
					if(MixdropExtractor.isValidRequest(mediaItem)){
						cls=MixdropActivity.class;
					}else if(StreamParser.isStreamUrlValid(mediaItem.url)){
						cls=ToastflixActivity.class;
					}
					if(cls!=null){
						// The copied intent keeps the original extras, but restart and
						// continuation are cleared and resumeDirect is set. The cached stream
						// extras are removed so the resolver cannot reuse them.
						Intent restartIntent=new Intent(intent).setClass(playerActivity,cls).putExtra("restart",false).putExtra("continuation",false).putExtra("resumeDirect",true);
						restartIntent.removeExtra("toastStream");
						restartIntent.removeExtra("mixdropStream");
						playerActivity.startActivity(restartIntent);
						playerActivity.finish();
						return;
					}
					// Reached when the item passes neither resolver check.
					throw new IllegalArgumentException("Source has no resolver");
				}
				ExoPlayerImpl playbackSession=playerActivity.player;
				if(playbackSession!=null){
					// Resetting retryCount gives the automatic network retries in
					// PlayerEventListener their full three attempts again.
					playerActivity.retryCount=0;
					playbackSession.prepare();
					playerActivity.player.play();
					return;
				}
				return;
			default:
				this.host.activity.finish();
		}
	}
}
