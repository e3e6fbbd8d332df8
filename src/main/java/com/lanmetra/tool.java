/*
 * Static helpers shared by the app: Base64 text round trips, a loopback TCP port probe, HTTP
 * reachability checks and GETs with fixed timeouts, an MD5 hex digest, appending text to files,
 * and splitting a URL query into the shared Request map. All state is static and process-wide.
 * stime shifts the clock returned by currentTimeMillis, and uAgent is the default User-Agent for
 * httpGet. setRequest clears and refills Request on each call, so callers read Request after that
 * call and before the next one.
 */
package com.lanmetra;

import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class tool {
	/**
	 * Milliseconds added to the system clock by currentTimeMillis; 0 leaves the clock unchanged.
	 */
	public static long stime=0;
	public static String uAgent="HDPfans/1.0 (by: devname)";
	public static Map<String,String> Request=new HashMap<String,String>();
	public static String pkName;
	
	/**
	 * Decodes the bytes with the platform default charset; malformed Base64 makes Base64.decode
	 * throw IllegalArgumentException, which is not caught here.
	 */
	public static String base64_decode(String data) {  
		return new String(Base64.decode(data, Base64.DEFAULT));  		
	} 
	/**
	 * NO_WRAP keeps the output on one line with no trailing newline; the input bytes come from the
	 * platform default charset.
	 */
	public static String base64_encode(String data){
		return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
	}
	/**
	 * Returns true when a TCP connect to the loopback port completes, and false on any failure,
	 * including refused connections and port numbers outside 0..65535.
	 */
	public static boolean checkProt(int Port){
		Socket socket=null;   
	    try{   
	        socket=new Socket("127.0.0.1",Port);   
	        socket.close();
	        return true;
	    }catch(Throwable e) 
	    {
	    	return false;
	    }   
	}
	/**
	 * Returns true only when the GET answers 200; other statuses, malformed URLs and a connect or
	 * read taking over 3 seconds give false.
	 */
	public static boolean connection(String urlStr){
        HttpURLConnection urlConn=null;
        int rCode = -1;  
        try {
        	URL url = new URL(urlStr);
        	urlConn = (HttpURLConnection) url.openConnection();
        	urlConn.setReadTimeout(3000);
        	urlConn.setConnectTimeout(3000);
            urlConn.connect();  //等待连接 
            rCode = urlConn.getResponseCode(); 
            if(HttpURLConnection.HTTP_OK == rCode){
            	return true;
            }
            else{
            	return false;
            }
        } catch (Throwable t) {
            return false;
        }
        finally{
        	// Because disconnect sits in finally, it also runs on the early true and false returns
        	// above.
        	if(null!=urlConn)urlConn.disconnect();//连接用完就关闭
        }
    }
	/**
	 * Sends a GET and ignores the response; errors are printed and swallowed, so the caller gets
	 * no result either way.
	 */
	public static void killP2P(String urlStr){
		HttpParams params = new BasicHttpParams(); 
		HttpConnectionParams.setConnectionTimeout(params, 5000);//连接超时
        HttpConnectionParams.setSoTimeout(params, 5000);//请求超时
    	HttpClient         client   = new DefaultHttpClient(params);
		HttpGet get = new HttpGet(urlStr);
		try {
			client.execute(get);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A new DefaultHttpClient is built on each call, so its connection manager is shut
			// down here to release its connections.
			client.getConnectionManager().shutdown();
		}
	}
	/**
	 * Example: with stime = 5000, the result runs five seconds ahead of System.currentTimeMillis.
	 */
	public static long currentTimeMillis(){
    	return System.currentTimeMillis()+stime;
    }
	public static String httpGet(String Url){
		// The only header sent is User-Agent, taken from uAgent.
		return httpGet(Url,new BasicHeader(HTTP.USER_AGENT,uAgent));
	}
	public static void pringLog(String p){
		Log.v("V_INFO:",p);
	}
	public static boolean is_play(String url){
		if(url.startsWith("/")||
		url.startsWith("mms:")||
		url.startsWith("file:")||
		url.startsWith("rtsp:")||
		url.startsWith("rtmp:")||
		url.startsWith("http://localhost")||
		url.startsWith("http://127.0.0.")||
		url.startsWith("http://192.168.")||
		url.startsWith("http://10.0.")){
			return true;
		}
		else{
			return false;
		}
	}
	public static void printException(Exception e){
	}
	/**
	 * GET with the given headers and 5-second timeouts, as killP2P; the body text, or null on a
	 * non-200 status or any error.
	 */
	public static String httpGet(String Url, Header... headers){
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		HttpClient client = new DefaultHttpClient(params);
		try {
			HttpGet get = new HttpGet(Url);
			get.setHeaders(headers);
			HttpResponse response = client.execute(get);
			// A non-200 status returns null without reading the body.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			// UTF-8 is used only when the response does not declare its own charset.
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	/**
	 * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes, or "" if
	 * the digest cannot be computed.
	 */
	public static String md5(String string) {

		char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f'};
		try {
			byte[] btInput = string.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Each byte becomes two hex characters, high nibble first. For byte -91 (0xA5),
				// >>> 4 on the sign-extended int gives 0x0FFFFFFA, and & 0xf leaves 0xA, so the
				// output is 'a' then '5'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Throwable t) {
		}
		return "";
	}
	/**
	 * The tag argument is ignored; the message is logged under pringLog's fixed tag.
	 */
	public static void v(String tag, String string) {
		pringLog(string);
	}
	/**
	 * Appends the string's default-charset bytes to the file, creating the file first if it is
	 * absent; any error, such as a missing parent directory, returns false.
	 */
	public static boolean sf(File file,String string){
		FileOutputStream fout = null;// 定义fout变量，为文件输出流FileOutputStream类
		try {
			file.createNewFile();// 文件不存在，就创建该文件
			// The true argument opens the file in append mode, so repeated calls add to the end.
			fout =new FileOutputStream(file,true);// 實例化FileOutputStream对象，依次为文件名、是否追加写入内容
			fout.write(string.getBytes());// 将字符串的字节写入文件
			fout.close();// 关闭输出流，即关闭了数据的输出通道
			return true;
		}catch (Throwable ee) {
			return false;
		} finally {
			try {
				if (fout != null) {
					fout.close();// 关闭输出流，即关闭了数据的输出通道
				}
			} catch (Throwable e) {
			}
		}
	}
	public static boolean sf(String file,String string){
		return sf(new File(file),string);
	}
	/**
	 * Fills Request with the trimmed key=value pairs of the query and returns null in every case.
	 * Example: "a.php?x=1&y= 2#top" drops "#top", then stores x→"1" and y→"2".
	 */
	public static String setRequest(String url){
		String kv="";
		Request.clear();
		// The fragment is cut off first so that "#..." text never ends up inside a value.
		if (url.contains("#")){
			url=url.split("#",2)[0];
		}
		if(url.contains("?")){
			String tmpUrl[]=url.split("\\?",2);
			// Parts without "=" are skipped, and a repeated key keeps its last value.
			if (tmpUrl[1].contains("&")){
				kv=tmpUrl[1];
				String tmpK[]=kv.split("&");
				for(int i=0;i<tmpK.length;i++){
					if(tmpK[i].indexOf("=")>-1){
						String tmpV[]=tmpK[i].split("=",2);
						Request.put(tmpV[0].trim(), tmpV[1].trim());
					}
				}
			}
			else if(tmpUrl[1].indexOf("=")>-1){
				// A single pair with no "&"; the split limit of 2 keeps any further "=" in the
				// value, so "k=a=b" gives k→"a=b".
				kv=tmpUrl[1];
				String tmpV[]=kv.split("=",2);
				Request.put(tmpV[0].trim(), tmpV[1].trim());
			}
		}
		else if (url.contains("&")){
			// Without "?", the whole string is read as a query, so "x=1&y=2" fills two entries.
			String tmpK[]=url.split("&");
			for(int i=0;i<tmpK.length;i++){
				if(tmpK[i].indexOf("=")>-1){
					String tmpV[]=tmpK[i].split("=",2);
					Request.put(tmpV[0].trim(), tmpV[1].trim());
				}
			}
		}
		else if(url.indexOf("=")>-1){
			String tmpV[]=url.split("=",2);
			Request.put(tmpV[0].trim(), tmpV[1].trim());
		}
		return null;
	}
}
