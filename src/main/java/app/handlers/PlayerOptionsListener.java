/*
 * Applies a choice from a player options dialog, where which indexes values. Type 0 sets the
 * resize mode; any other type sets the sleep timer in minutes.
 */
package app.handlers;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Toast;

import it.obbemex.tv.PlayerActivity;

public final class PlayerOptionsListener implements DialogInterface.OnClickListener{
	public final int type;
	
	public final PlayerActivity activity;
	
	public final int[] values;
	
	public PlayerOptionsListener(PlayerActivity playerActivity, int[] selectionValues, int type){
		this.type=type;
		this.activity=playerActivity;
		this.values=selectionValues;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which){
		PlayerActivity playerActivity=this.activity;
		switch(this.type){
			case 0:
				// The chosen value is kept on the activity and applied to the view at once.
				int selectedResizeMode=this.values[which];
				playerActivity.resizeMode=selectedResizeMode;
				playerActivity.playerView.setResizeMode(selectedResizeMode);
				dialogInterface.dismiss();
				return;
			default:
				Handler handler=playerActivity.handler;
				Runnable sleepTask=playerActivity.sleepRunnable;
				// Any earlier timer is cancelled first, so only the latest choice can fire.
				handler.removeCallbacks(sleepTask);
				// A value of 0 minutes turns the sleep timer off
				long sleepAt;
				if(this.values[which]==0)sleepAt=0L;
				else{
					long now=SystemClock.elapsedRealtime();
					// sleepAt is an elapsedRealtime deadline: 30 minutes gives now plus 1,800,000
					// ms. The long factor keeps the product from overflowing int.
					sleepAt=this.values[which]*60000L+now;
				}
				playerActivity.sleepAt=sleepAt;
				// The delay is recomputed from the clock, so it equals the deadline minus the
				// current time.
				if(sleepAt>0L)handler.postDelayed(sleepTask,sleepAt-SystemClock.elapsedRealtime());
				StringBuilder sleepTimerMessage=new StringBuilder("Pausa tra ");
				int minutes=this.values[which];
				Toast.makeText(playerActivity,playerActivity.sleepAt==0L? "Timer disattivato" :sleepTimerMessage.append(minutes).append(" minuti").toString(),Toast.LENGTH_SHORT).show();
		}
	}
}
