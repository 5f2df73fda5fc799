/*
 * Routes a view click to one of several actions, picked by the type given at construction; each
 * case casts the shared target object to the class it expects. Types 0 to 3 navigate home, forward
 * the click to an ImageButton, finish an IntroView or focus a search field. Types 5 and 7 reset
 * audio or subtitle track choices through the Media3 TrackSelectionParameters API. A target of the
 * wrong class for the type throws ClassCastException.
 */
package app.handlers;

import android.view.View;
import android.widget.ImageButton;

import androidx.media3.common.TrackSelectionParameters;
import app.player.IntroView;
import app.player.SearchFieldView;
import it.obbemex.tv.MainActivity;

public final class MultiClickListener implements View.OnClickListener{
	public final int type;
	
	/**
	 * Its runtime class must match the type's case, for example a MainActivity for type 0.
	 */
	public final Object target;
	
	public MultiClickListener(Object target2, int type){
		this.type=type;
		this.target=target2;
	}
	
	@Override
	public final void onClick(View view){
		switch(this.type){
			case 0:
				((MainActivity)this.target).navigate("Home");
				break;
			case 1:
				((ImageButton)this.target).performClick();
				break;
			case 2:
				((IntroView)this.target).finish();
				break;
			case 3:
				((SearchFieldView)this.target).requestFieldFocus();
				break;
			case 4:
				T0.p_2 dialog=(T0.p_2)this.target;
				dialog.k(true^dialog.t0);
				break;
			case 5:
				T0.p_2 audioController=((T0.e_2)this.target).f;
				// 29: command for changing track selection parameters
				if(audioController.s0==null||!audioController.s0.isCommandAvailable(29))break;
				TrackSelectionParameters audioParams=audioController.s0.getTrackSelectionParameters();
				// Track type 1 is audio in Media3. Overrides of that type are dropped and the type
				// is re-enabled, so the player's own audio selection applies again.
				audioController.s0.setTrackSelectionParameters(audioParams.buildUpon().clearOverridesOfType(1).setTrackTypeDisabled(1,false).build());
				audioController.f.d[1]=audioController.getResources().getString(2131558483);
				audioController.t.dismiss();
				break;
			case 6:
				T0.j_2 adapterHolder=(T0.j_2)this.target;
				T0.p_2 rootDialog=adapterHolder.w;
				V0.x itemAdapter=adapterHolder.r;
				// selectedIndex stays -1 unless all of these hold: both holder references are set,
				// the list has an adapter, the holder has a position, and the holder's own adapter
				// is that same adapter.
				int selectedIndex=-1;
				if(itemAdapter!=null&&adapterHolder.q!=null){
					V0.x currentAdapter=adapterHolder.q.getAdapter();
					if(currentAdapter!=null){
						int position=adapterHolder.q.D(adapterHolder);
						if(position!=-1&&adapterHolder.r==currentAdapter)selectedIndex=position;
					}
				}
				View focusedView=rootDialog.I;
				if(selectedIndex==0){
					// getClass throws NullPointerException on a null view, so d is never called
					// with null.
					focusedView.getClass();
					rootDialog.d(rootDialog.p,focusedView);
				}else if(selectedIndex==1){
					focusedView.getClass();
					rootDialog.d(rootDialog.r,focusedView);
				}else{
					// Any index other than 0 or 1 dismisses instead.
					rootDialog.t.dismiss();
				}
				break;
			case 7:
				T0.p_2 subtitleController=((T0.e_2)this.target).f;
				if(subtitleController.s0==null||!subtitleController.s0.isCommandAvailable(29))break;
				TrackSelectionParameters subtitleParams=subtitleController.s0.getTrackSelectionParameters();
				// Track type 3 is text in Media3. Text overrides are dropped and the preferred
				// text language is cleared, alongside the calls in between.
				subtitleController.s0.setTrackSelectionParameters(subtitleParams.buildUpon().clearOverridesOfType(3).g().setPreferredTextLanguage(null).k().build());
				subtitleController.t.dismiss();
				break;
			default:
				T0.u_2 buttons=(T0.u_2)this.target;
				buttons.g();
				// The clicked view's id decides which of the two fields is started; any other id
				// starts neither, though g has still run.
				if(view.getId()==2131165268){
					buttons.q.start();
				}else if(view.getId()==2131165267){
					buttons.r.start();
				}
		}
	}
}
