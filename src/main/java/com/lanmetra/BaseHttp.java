package com.lanmetra;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Base for the source fetchers: a blocking GET helper plus string storage in the private
 * preferences file named by SPNAME.
 */
public class BaseHttp {
	protected static String TAG;
	protected static String SPNAME = "httpsp";
	private int CONNECT_TIME_OUT = 15 * 1000;
	private int READ_TIME_OUT = 10 * 1000;
	protected boolean stop = false;

	public BaseHttp(){
		TAG = this.getClass().getSimpleName();
	}

	/**
	 * GET操作
	 */
	protected String executeHttpGet(String path)
	{
		return executeHttpGet(path,null,true);
	}
	protected String executeHttpGet(String path,Map<String,String> headers)
	{
		return executeHttpGet(path,headers,true);
	}
	/**
	 * Returns the body with line breaks removed, because readLine drops terminators and lines are
	 * appended directly. Returns null on any exception. With conntimeout false the connection
	 * keeps its default connect timeout; the 10 s read timeout always applies.
	 */
	protected String executeHttpGet(String path,Map<String,String> headers,boolean conntimeout)
	{
		String result = null;
		HttpURLConnection conn = null;
		InputStreamReader in = null;
		try
		{
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			if(headers!=null&&headers.size()>0){
				for(String key:headers.keySet()){
					conn.setRequestProperty(key,headers.get(key));
				}
			}
			if(conntimeout){
				conn.setConnectTimeout(CONNECT_TIME_OUT);
			}
			conn.setReadTimeout(READ_TIME_OUT);
			conn.connect();
			// The status is not checked here. For an error status, getInputStream throws and the
			// caller gets null.
			conn.getResponseCode();
			in = new InputStreamReader(conn.getInputStream());
			BufferedReader bufr = new BufferedReader(in);
			String line = null;
			StringBuffer sb = new StringBuffer();
			while ((line = bufr.readLine()) != null)
			{
				sb.append(line);
			}
			result = sb.toString();
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		} finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}

		}
		return result;
	}
	protected String executeHttpGet(String path,boolean conntimeout)
	{
		return executeHttpGet(path,null,conntimeout);
	}

	/**
	 * Returns "" when the key was never stored, so callers test for emptiness.
	 */
	protected String getMust(Context c,String key){
		return c.getSharedPreferences(SPNAME,Context.MODE_PRIVATE).getString(key,"");
	}
	protected void setMust(Context c,String key,String value){
		SharedPreferences sp = c.getSharedPreferences(SPNAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor spedit = sp.edit();
		spedit.putString(key,value);
		// commit writes synchronously, so the value is on disk before this returns.
		spedit.commit();
	}
}
