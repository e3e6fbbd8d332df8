package com.lanmetra;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a stream id into one playback URL. It gets a "must" value, requests a signed node list,
 * times every node and keeps the fastest.
 */
public class Http10 extends BaseHttp implements HdpGet {
	private String [] url; 
	private long [] time;
	 
	private final String caijiMust="http://g3.letv.cn/recommend?format=1&stream_id=%s";
	private final String wangzhi="http://live.gslb.letv.com/gslb?appid=3000&cde=969&expect=3&ext=m3u8&format=1&hwtype=un&key=%s&m3v=1&mslice=5&ostype=andriod&p1=0&p2=00&p3=001&pay=0&platid=10&playid=1&sign=live_photerne&splatid=1005&stream_id=%s&tag=live&termid=2&tm=%s&tss=tvts";

	private static final String spkey = "http10must";
	private String streamId = "";
	private String must = "";
	@Override
	public String GetliveSources(Context c, String id,String language) {
		stop=false;
		String liveUrl="";
		if(id==null||id.isEmpty()){
			return "";
		}
		this.streamId =id;
		try {
			// The value is fetched only while nothing is cached; after one success every later
			// call reads it from preferences.
			if(TextUtils.isEmpty(getMust(c,spkey))){
				Log.i(TAG,"网络中获取must");
				String recomBack = executeHttpGet(String.format(caijiMust, streamId));
				if(recomBack==null||recomBack.isEmpty()){
					return "";
				}
				JSONObject rbjson = new JSONObject(recomBack);
				String must_temp = rbjson.optString("perfect");
				if(TextUtils.isEmpty(must_temp)){
					Log.i(TAG,"未获取到perfect");
					return "";
				}
				// Only the first comma-separated entry is kept, e.g. "a,b" gives "a".
				if(must_temp.contains(",")){
					must = must_temp.split(",")[0];
				}else{
					must = must_temp;
				}
				setMust(c,spkey,must);
			}else{
				must = getMust(c,spkey);
				Log.i(TAG,"缓存中获取must");
			}
			// Expiry is in seconds, 300 ahead: 1000 becomes 1300. The same number feeds the hash
			// and the tm parameter, so both must stay equal.
			long  expiry = System.currentTimeMillis()/1000+300 ;
			// signed key: md5 of "stream,expiry,secret"
			String keystream = tool.md5(String.format("%s,%d,%s",streamId,expiry,"YOUR_SIGN_SECRET"));
			String urlB = String.format(wangzhi, keystream,streamId,expiry);
			String res =executeHttpGet(urlB);
			if(TextUtils.isEmpty(res)){
				return "";
			}
			JSONObject jo=new JSONObject(res);
			JSONArray nodelist = jo.getJSONArray("nodelist");
			url = new String[nodelist.length()];
			for(int i=0;i<nodelist.length();i++){
				JSONObject nodel = nodelist.optJSONObject(i);
				String location = nodel.optString("location");
				url[i]=location;
				Log.i(TAG,"url:"+i+url[i]);
			}
			time=new long[url.length];
			// Nodes are probed one after another, so the total wait grows with the node count.
			checkURL(0,url.length);
			long temp = Long.MAX_VALUE;
			int index=0;
			Log.i(TAG,"time0"+time[0]);
			// Zero marks a failed probe and is skipped. The lowest nonzero time wins, and on a tie
			// the earlier index wins.
			for(int i=0;i<time.length;i++){
				Log.i(TAG,"time"+i+time[i]);
				if(time[i]<temp&&time[i]!=0){
					temp=time[i];
					index=i;
				}
			}
			liveUrl=url[index];
			Log.i(TAG,"liveurl="+liveUrl);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A URL that does not carry the stream id is discarded, as is any result produced after
		// StopGet.
		if(!liveUrl.contains(streamId)){
			liveUrl="";
		}
        if(stop){
            liveUrl="";
        }
        if(liveUrl.contains("mslice=3")){
        	liveUrl = liveUrl.replace("mslice=3","mslice=5");
        }
        // Appended to a found URL only, so a failure stays empty.
        if(!TextUtils.isEmpty(liveUrl)){
            liveUrl = liveUrl+"&timeshift=-120";//时移
        }

	    Log.i(TAG,"liveurl="+liveUrl);
		return liveUrl;
		
	}
	@Override
	public void StopGet(){
		stop=true;
	}
	/**
	 * Stores the elapsed milliseconds for each entry, or 0 on a non-200 status or an error. It
	 * then recurses to the next index until length-1, so the call depth equals the node count.
	 * Only a 5 s connect timeout is set.
	 */
	public void checkURL(int index,int length){
		long startTime=System.currentTimeMillis();
		HttpURLConnection con = null;
		try {
			URL uri = new URL(url[index]);
			con = (HttpURLConnection) uri.openConnection();
			con.setConnectTimeout(5000);
			int state = con.getResponseCode();
			 
			if(state==HttpURLConnection.HTTP_OK)
	            time[index]=System.currentTimeMillis()-startTime; 
            else
              time[index]=0;
		} catch (MalformedURLException e) {
			time[index]=0;
			e.printStackTrace();
		} catch (IOException e) {
			time[index]=0;
			e.printStackTrace();
		} finally {
			if(con!=null)con.disconnect();
		}
		if(index<length-1){
			checkURL(index+1,length);
		}
		
	}

}
