/*
 * Opens the player's track dialog for the option picked at construction: type 0 subtitles, type 1
 * audio language, any other type video quality.
 */
package app.handlers;

import android.view.View;

import it.obbemex.tv.PlayerActivity;

public final class PlayerMenuClickListener implements View.OnClickListener{
	public final int type;
	
	public final PlayerActivity activity;
	
	public PlayerMenuClickListener(PlayerActivity playerActivity, int type){
		this.type=type;
		this.activity=playerActivity;
	}
	
	@Override
	public final void onClick(View view){
		switch(this.type){
			case 0:
				// The numbers are Media3 track types: 3 text, 1 audio, 2 video.
				this.activity.showTrackDialog(3, "Sottotitoli");
				break;
			case 1:
				this.activity.showTrackDialog(1, "Lingua audio");
				break;
			default:
				this.activity.showTrackDialog(2, "Qualit\u00e0 video");
		}
	}
}
