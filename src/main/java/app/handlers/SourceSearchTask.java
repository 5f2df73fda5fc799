/*
 * Searches every configured source for a media item's title in parallel, then merges the matches
 * with extra provider sources into one list without duplicate URLs. Searches run on a three-thread
 * pool under a shared deadline, and each source adds a line to a status report. The finished list,
 * report and request details go into a PlayItemRunnable stored in resultRef rather than run here,
 * so the caller decides when to use it.
 */
package app.handlers;

import android.text.TextUtils;

import it.obbemex.tv.MainActivity;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.MediaItem;
import app.proxy.SourceFetcher;
import app.proxy.SourceSearch;
import app.proxy.StreamParser;

public final class SourceSearchTask implements ThrowingRunnable{
	public final MainActivity activity;
	
	public final JSONArray sources;
	
	public final MediaItem query;
	
	/**
	 * Set from the constructor's title argument; run compares it to ids of the form tt followed by
	 * digits.
	 */
	public final String imdbId;
	
	public final ArrayList extraSources;
	
	public final AtomicReference resultRef;
	
	public final int page;
	
	public final boolean flag;
	
	public SourceSearchTask(MainActivity mainActivity, JSONArray sources2, MediaItem queryItem, String title, ArrayList providerSources, AtomicReference result, int pageIndex, boolean hasMenu){
		this.activity=mainActivity;
		this.sources=sources2;
		this.query=queryItem;
		this.imdbId=title;
		this.extraSources=providerSources;
		this.resultRef=result;
		this.page=pageIndex;
		this.flag=hasMenu;
	}
	
	@Override
	public final void run(){
		JSONArray sourceList=this.sources;
		MediaItem queryItem=this.query;
		String searchQuery=queryItem.title;
		String mediaType=queryItem.meta.type;
		int releaseYear=queryItem.meta.year;
		ArrayList foundEntries=new ArrayList();
		ArrayList statusMessages=new ArrayList();
		ExecutorService executor=Executors.newFixedThreadPool(3);
		try{
			ArrayList searchFutures=new ArrayList();
			ArrayList searchHosts=new ArrayList();
			HashSet seenHosts=new HashSet();
			// Each host is searched once; all cb01 mirrors count as one host
			for(int i=0;i<sourceList.length();i++){
				JSONObject sourceJson=sourceList.optJSONObject(i);
				if(sourceJson!=null){
					String sourceUrl=sourceJson.optString("url");
					String sourceProvider=StreamParser.detectProvider(sourceUrl);
					// An empty provider means no online search is made, and the URL is only
					// reported.
					if(sourceProvider.isEmpty()){
						statusMessages.add(sourceUrl+": ricerca online non applicabile (fonte locale o torrent)");
					}else if(!(sourceProvider.equals("vixsrc")||sourceProvider.equals("toastflix"))||imdbId.matches("tt[0-9]+")){
						String host=URI.create(sourceUrl).getHost();
						String searchHost=sourceProvider.equals("cb01")? "cb01" :host;
						// seenHosts dedupes by search key, but searchHosts keeps the real host, so
						// the report for a collapsed group shows its first mirror's host.
						if(seenHosts.add(searchHost)){
							searchHosts.add(host);
							searchFutures.add(executor.submit(new SourceSearch(sourceUrl,searchQuery,mediaType,releaseYear,imdbId)));
						}
					}else{
						statusMessages.add(URI.create(sourceUrl).getHost()+": disponibile dal dettaglio del titolo, non dalla ricerca testuale");
					}
				}
			}
			// All searches share one 40 second deadline
			long deadline=System.nanoTime()+40000000000L;
			for(int i=0;i<searchFutures.size();i++){
				try{
					// Each wait uses the time left until the shared deadline, at least 1 ns. If
					// the first search takes 30 s, the remaining waits together get at most 10 s
					// more.
					List sourceResults=(List)((Future)searchFutures.get(i)).get(Math.max(1L,deadline-System.nanoTime()), TimeUnit.NANOSECONDS);
					foundEntries.addAll(sourceResults);
					statusMessages.add((String)searchHosts.get(i)+": "+sourceResults.size()+" corrispondenze");
				}catch(Exception e){
					((Future)searchFutures.get(i)).cancel(true);
					Throwable cause=e instanceof ExecutionException? e.getCause() :e;
					statusMessages.add((String)searchHosts.get(i)+": "+(cause instanceof TimeoutException? "Tempo massimo della ricerca raggiunto" :cause instanceof Exception? SourceFetcher.describeError((Exception)cause):"ricerca non disponibile"));
				}
			}
		}finally{
			// shutdownNow interrupts any search still running once every result is collected or
			// given up.
			executor.shutdownNow();
		}
		String searchMessage=TextUtils.join("\n",statusMessages);
		LinkedHashMap byUrl=new LinkedHashMap();
		Iterator it=foundEntries.iterator();
		while(it.hasNext()){
			MediaItem entry=(MediaItem)it.next();
			// Stream and series matches are rebuilt with the queried item's poster, meta and
			// backdrop.
			if(StreamParser.isStreamUrlValid(entry.url)||StreamParser.isSeriesUrl(entry.url)){
				entry=new MediaItem(entry.title,entry.url,entry.group,entry.subtitle,entry.kind,entry.referrer,queryItem.poster,queryItem.meta,queryItem.backdrop);
			}
			// A later entry with the same URL replaces the earlier value but keeps the first
			// position in the order.
			byUrl.put(entry.url,entry);
		}
		Iterator it2=this.extraSources.iterator();
		while(it2.hasNext()){
			MediaItem mediaItem=(MediaItem)it2.next();
			// Extra sources only fill URLs the search did not return.
			byUrl.putIfAbsent(mediaItem.url,mediaItem);
		}
		ArrayList entries2=new ArrayList(byUrl.values());
		PlayItemRunnable result=new PlayItemRunnable(this.activity,this.page,queryItem,this.flag,entries2,this.imdbId,searchMessage);
		this.resultRef.set(result);
	}
}
