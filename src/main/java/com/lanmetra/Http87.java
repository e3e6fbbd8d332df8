package com.lanmetra;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds a channel's address in a day-cached channel list, then trades it for a playback URL that
 * is cached for five hours.
 */
public class Http87 extends BaseHttp implements HdpGet {

	String step1 = "http://www.tsytv.com.cn/api/pc/getchannellist/?&cname=&jsoncallback=?";
	String step2 = "http://www.tsytv.com.cn/api/pc/videosecret/?StreamingUrl=%s";
	String liveId = "";
	int retryTime = 1;
	
	String endTimeKey = "";

	/**
	 * 生成[x,y]之间的随机数
	 * @param x 起始
	 * @param y 结束
	 */
	public static int getNum(int x,int y) {
		// Math.random is in [0,1), so the result lies in [x,y]; for x=3, y=5 it is 3, 4 or 5.
		int  num = (int)(Math.random()*(y-x+1) + x);
		return num;
	}

	public static String getToday() {
		String value = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			value = sdf.format(new Date(System.currentTimeMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static String gethhmm() {
		String value = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			value = sdf.format(new Date(System.currentTimeMillis()));
			if(value.contains(":")){
				value = value.replace(":","");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * The bounds are exclusive: a current time equal to begin or end gives false. When begin is
	 * later than end (a span past midnight) it never matches. A parse failure also gives false.
	 */
	public static boolean isBlockArea(String begin, String end) {
		boolean value = false;
		try {
			printLog("开始时间验证－begin-->" + begin + "--end-->" + end);
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			Date beginTime = format.parse(begin);
			Date endTime = format.parse(end);
			Date nowDate_temp = Calendar.getInstance().getTime();
			Date nowDate =  format.parse(format.format(nowDate_temp));
			printLog("对比时间-->开始:"+begin+" 现在:"+format.format(nowDate_temp)+"结束:"+end);
			value = nowDate.after(beginTime) && nowDate.before(endTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * True while the current minute is not after the limit, including the limit minute itself. A
	 * parse failure gives false.
	 */
	public static boolean isValidateNowTime(String timelimit) {
		boolean value = false;
		try {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			Date nowDate =  format.parse(format.format(Calendar.getInstance().getTime()));
			Date limitDate = format.parse(timelimit);
			if(nowDate.after(limitDate)){
				value = false;
			}else{
				value = true;
			}
			printLog("isValidate："+value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static void printLog(String string) {
		tool.pringLog(string);
	}
	
	public void cacheToday(String value,String key,Context c){
		c.getSharedPreferences(KEY_TODAY_DATE,Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
	public String getTodayCache(String key,Context c){
		return c.getSharedPreferences(KEY_TODAY_DATE,Context.MODE_PRIVATE).getString(key, "");
	}
	/**
	 * This is evaluated once at class load, so the preferences file keeps the load day's date even
	 * when the process runs past midnight.
	 */
	static String KEY_TODAY_DATE = "cache_87"+getToday();


	@Override
	public String GetliveSources(Context c, String id,String language) {
		liveId = id;
		String value = "";
		String cachedUrl;
		// the secret request is retried retryTime times while it returns empty data
		while (true) {
			try {
				//获取频道列表
				String listdata = getTodayCache(step1+getToday(), c);
				if(TextUtils.isEmpty(listdata)){
					String fetched = executeHttpGet(step1);
					if(!TextUtils.isEmpty(fetched)){
						cacheToday(fetched,step1+getToday(),c);
						listdata = fetched;
					}
				}else{
					printLog("加载缓存！");
				}
				// If the download failed, listdata is empty, this throws, and the catch returns
				// the channel id.
				JSONObject jlists = new JSONObject(listdata);
				JSONArray jarry = jlists.getJSONObject("data").getJSONArray("liveArr");
				for (int i = 0; i < jarry.length(); i++) {
					JSONObject jobj = null;
					try {
						jobj = jarry.getJSONObject(i);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						if (jobj.getString("liveid").equals(liveId)) {
							value = jobj.getString("ios_addr");
							printLog("id:" + value);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// If no liveid matches, value keeps whatever it held before, initially "".
				String cacheKey = String.format(step2,value);
				cachedUrl = checkHasCache(cacheKey, c);
				if(!TextUtils.isEmpty(cachedUrl)){
					break;
				}
				HashMap<String,String> headers = new HashMap<String,String>();
				headers.put("X-Requested-With","XMLHttpRequest");
				headers.put("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 Safari/537.36");
				headers.put("Referer","http://www.tsytv.com.cn/tsy/sp/zb/index.shtml");
				
				String sourcesBack = executeHttpGet(cacheKey,headers);
				printLog("sendUrl:"+cacheKey);
				printLog("data:"+sourcesBack);
				String data = new JSONObject(sourcesBack).getString("data");
				if(!TextUtils.isEmpty(data)){
					putCache(cacheKey,data,c);
					return data;
				}
				if(retryTime-- <= 0){
					return liveId;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure the raw channel id is returned in place of a URL.
				return liveId;
			}
		}
		printLog("  load cache:"+cachedUrl);
		return cachedUrl;
	}
	public String checkHasCache(String cacheUrl,Context c){
		String value = "";
		try {
			SharedPreferences sp= c.getSharedPreferences(KEY_TODAY_DATE,Context.MODE_PRIVATE);
			long mCurrentTime = System.currentTimeMillis();
			value = sp.getString(cacheUrl,"");
			if(!TextUtils.isEmpty(value)){
				// The stored form is "url#millis". An entry older than 5 h (18,000,000 ms) counts
				// as missing. Without '#' this throws, the empty catch swallows it, and the raw
				// stored string is returned.
				long hasCacheTime = Long.valueOf(value.split("#")[1]);
				String purl = value.split("#")[0];
				if((mCurrentTime-hasCacheTime)>(1000*60*60*5)){
					return "";
				}else{
					// If the url part is empty, the whole stored string is returned.
					if(TextUtils.isEmpty(purl)){
						return value;
					}else{
						printLog("加载缓存:"+purl);
						return purl;
					}
					
				}
				
			}
		} catch (Exception e) {
		}
		return value;
	}
	
	public String getstep1Id(String liveId){
		return liveId+getToday()+"001";
	}
	
	/**
	 * A value containing '#' would break the split in checkHasCache.
	 */
	public void putCache(String cacheUrl,String value,Context c){
		try {
			SharedPreferences sp= c.getSharedPreferences(KEY_TODAY_DATE,Context.MODE_PRIVATE);
			long mCurrentTime = System.currentTimeMillis();
			sp.edit().putString(cacheUrl,value+"#"+mCurrentTime).commit();
		} catch (Exception e) {
		}
	}

	@Override
	public void StopGet() {
		
	}
}
