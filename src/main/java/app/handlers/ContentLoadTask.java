/*
 * Loads one catalog page on a background thread and hands the result to the UI thread. It prefers
 * a page cached in the activity's catalogConfig under the content type. Otherwise it asks
 * TmdbClient to discover by genre and provider, or to search by text. The payload is then parsed
 * against the config snapshot, and a PageLoadedRunnable carrying everything is posted.
 */
package app.handlers;

import it.obbemex.tv.MainActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

import app.proxy.TmdbClient;

public final class ContentLoadTask implements ThrowingRunnable{
	public final int season;
	
	public final boolean flag;
	
	public final MainActivity activity;
	
	public final String title;
	
	public final String type;
	
	public final ContentRequest request;
	
	public final int episode;
	
	/**
	 * The page and scrollPosition arguments are stored in season and episode. They are only
	 * forwarded to the UI runnable and take no part in the request.
	 */
	public ContentLoadTask(MainActivity mainActivity, String contentTitle, String contentType, ContentRequest loadRequest, int page, int scrollPosition, boolean append){
		this.activity=mainActivity;
		this.title=contentTitle;
		this.type=contentType;
		this.request=loadRequest;
		this.season=page;
		this.episode=scrollPosition;
		this.flag=append;
	}
	
	@Override
	public final void run() throws UnsupportedEncodingException{
		MainActivity activity=this.activity;
		String contentTitle=this.title;
		String contentType=this.type;
		ContentRequest request=this.request;
		int page=this.season;
		int scrollPosition=this.episode;
		boolean append=this.flag;
		TmdbClient tmdbClient=new TmdbClient(contentTitle);
		JSONObject cachedPayload=activity.catalogConfig.getPage(contentType);
		JSONObject tmdbPayload;
		if(cachedPayload!=null){
			tmdbPayload=cachedPayload;
		}else if(request.query.isEmpty()){
			tmdbPayload=tmdbClient.discover(request.mediaType,1,request.genre,request.provider);
		}else{
			tmdbPayload=tmdbClient.search(request.mediaType,1,request.query);
		}
		ArrayList mergedResults=TmdbClient.parseSearchResults(request.mediaType,tmdbPayload,(JSONObject)activity.catalogConfig.snapshot);
		// cachedPayload is null whenever the network was used, so the runnable receives both it
		// and tmdbPayload.
		activity.runOnUiThread(new PageLoadedRunnable(activity,page,scrollPosition,cachedPayload,contentType,tmdbPayload,append,request,mergedResults));
	}
}
