/*
 * Looks up an icon image for a web page on a new background thread. It fetches and parses the page
 * with Jsoup, prefers an apple-touch icon link, and otherwise uses the first img. The absolute
 * URL, or null, is passed to the listener.
 */
package com.talsanor.browser.util;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CatchPic {

	public static interface CatchListener{
		public void fetchData(String url);
	}
	public static void fetch(final String url,final CatchListener callback){
		final Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Document doc = Jsoup.connect(url).get();
					String photourl = null;
					Elements image = doc.select("link[href]");
					for ( Element el : image) {
					    String desireStr = el.attr("rel").toString();
					    // The first link, in document order, whose rel is exactly one of these two
					    // values wins; rel values with extra tokens do not match.
					    if(desireStr.equals("apple-touch-icon-precomposed")){
					    	photourl = el.absUrl("href");
					    	break;
					    }else if(desireStr.equals("apple-touch-icon")){
					    	photourl = el.absUrl("href");
					    	break;
					    }
					   

					}
					if(photourl==null){
						Element images = doc.select("img").first();
						if(images!=null)
							photourl = images.absUrl("src");
					}
					
					// The callback runs on the worker thread rather than the caller's thread. It
					// is never called when fetching throws IOException.
					callback.fetchData(photourl);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		
	}
	
	
	
}
