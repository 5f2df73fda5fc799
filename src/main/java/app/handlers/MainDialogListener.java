/*
 * Handles a dialog button press for the main activity, with the action chosen by the type given at
 * construction. Type 0 closes the activity, 1 clears the library history and re-renders, and any
 * other value navigates.
 */
package app.handlers;

import android.content.DialogInterface;

import it.obbemex.tv.MainActivity;

import org.json.JSONException;

public final class MainDialogListener implements DialogInterface.OnClickListener{
	public final int type;
	
	public final MainActivity activity;
	
	public MainDialogListener(MainActivity mainActivity, int type){
		this.type=type;
		this.activity=mainActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which){
		MainActivity mainActivity=this.activity;
		switch(this.type){
			case 0:
				mainActivity.finish();
				break;
			case 1:
				// A JSONException from clearing or re-rendering is shown as a message. Both paths
				// break, so case 1 never falls into navigation.
				try{
					mainActivity.library.clearHistory();
					mainActivity.render();
					break;
				}catch(JSONException e){
					mainActivity.showMessage(e.getMessage());
					break;
				}
			default:
				// which 0 picks Film; every other button index picks Serie.
				mainActivity.navigate(which==0? "Film" :"Serie");
		}
	}
}
