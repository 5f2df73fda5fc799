/*
 * Shows a JSON response in the main activity's source menu when run.
 */
package app.handlers;

import it.obbemex.tv.MainActivity;

import org.json.JSONObject;

public final class JsonResultRunnable implements Runnable{
	public final int type;
	
	public final MainActivity activity;
	
	public final JSONObject response;
	
	public JsonResultRunnable(MainActivity mainActivity, JSONObject jsonResponse, int type){
		this.type=type;
		this.activity=mainActivity;
		this.response=jsonResponse;
	}
	
	@Override
	public final void run(){
		// Every type value, 0 or any other, ends in the same showSourceMenu call with the stored
		// response.
		switch(this.type){
			case 0:
				this.activity.showSourceMenu(this.response);
				break;
			default:
				this.activity.showSourceMenu(this.response);
		}
	}
}
