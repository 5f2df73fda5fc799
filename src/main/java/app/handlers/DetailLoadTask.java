/*
 * Fetches full details for one media item off the UI thread and posts them back as an
 * AsyncResultTask. A cached page keyed by the item's external id is used when present; otherwise a
 * TmdbClient built from the content type fetches the detail.
 */
package app.handlers;

import it.obbemex.tv.MainActivity;

import org.json.JSONObject;

import app.model.MediaItem;
import app.proxy.TmdbClient;

public final class DetailLoadTask implements ThrowingRunnable{
	
	public final MainActivity activity;
	
	public final MediaItem item;
	
	public final String type;
	
	public final int season;
	
	public final int episode;
	
	public DetailLoadTask(MainActivity mainActivity,MediaItem mediaItem,String contentType,int page,int scrollPosition){
		this.activity=mainActivity;
		this.item=mediaItem;
		this.type=contentType;
		this.season=page;
		this.episode=scrollPosition;
	}
	
	@Override
	public final void run(){
		MainActivity activity=this.activity;
		MediaItem mediaItem=this.item;
		String contentType=this.type;
		int season=this.season;
		int episode=this.episode;
		StringBuilder cacheKey=new StringBuilder().append("detail:");
		// The key is "detail:" plus the external id, so id 42 gives "detail:42".
		JSONObject payload=activity.catalogConfig.getPage(cacheKey.append(mediaItem.meta.externalId).toString());
		JSONObject detail;
		if(payload==null){
			detail=new TmdbClient(contentType).fetchDetail(mediaItem);
		}else{
			detail=payload;
		}
		// payload stays null on a cache miss and is passed alongside detail.
		activity.runOnUiThread(new AsyncResultTask(activity,season,episode,payload,mediaItem,detail));
	}
}
