/*
 * Activity that shows a help page bundled in the app assets in a JavaScript-enabled WebView,
 * keeping tapped links inside that WebView.
 */
package com.melrivik.fireplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Help extends Activity {
	private WebView webview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		webview = findViewById(R.id.webview);
		//启用支持javascript
		WebSettings settings = webview.getSettings(); 
		settings.setJavaScriptEnabled(true); 
		webview.loadUrl("file:///android_asset/help.html");
		// The client is attached after loadUrl, and it still handles later navigations that come
		// from links.
		webview.setWebViewClient(new HelloWebViewClient ());   
	}
	@Override    
	public boolean onKeyDown(int keyCode, KeyEvent event) {        
	    // Only the first Back event finishes the activity; auto-repeat events from a held key have
	    // a repeat count above 0.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {            
	        finish(); //  返回键处理     
	        return true;        
	        }    
	    return super.onKeyDown(keyCode, event);    
	}
	//覆盖WebView默认通过第三方或者是系统浏览器打开网页的行为，使得网页可以在WebView中打开

	private class HelloWebViewClient extends WebViewClient {

		@Override

		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true after loading the URL into this view marks the navigation as handled,
			// so no outside browser is opened.
			view.loadUrl(url);

			return true;

		}

	} 

}
