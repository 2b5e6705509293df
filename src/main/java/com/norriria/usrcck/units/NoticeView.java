/*
 * Builds a full-screen overlay that shows a notice page in a web view and hands back a horizontal
 * linear layout for the caller to attach. createLayout must run first, because it creates the web
 * view, the script bridge named "android" and the root layout. Before it runs, getWebView and
 * getRootLayout return null and destroy does nothing. The web view is sized and placed from the
 * display metrics, with separate placements for engine 1 in landscape and in portrait. A click
 * delivered to the root layout asks the proxy manager to remove the notice.
 */
package com.norriria.usrcck.units;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norriria.usrcck.BstProxyManager;
import com.norriria.usrcck.type.Orientation;

public class NoticeView extends View 
{
	private CorWebView webView;
	/**
	 * Holds the notice address. createLayout replaces it with the domain-prefixed form, and the
	 * link handler compares hosts against this field.
	 */
	private String url;
	private Context mContext;
	private WebObject webObject;
	/**
	 * Only the value 1 changes the placement, together with the orientation from BstConfig.
	 */
	int engineId=0;
	private LinearLayout rootLayout;
	public NoticeView(Context context) {
		super(context);
		this.mContext=context;
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	public LinearLayout createLayout(final Activity mainActivity,final BstProxyManager callback,int noticeEngineId,String noticeUrl)
	{
		url=noticeUrl;
		engineId=noticeEngineId;
		webView = new CorWebView(mainActivity);
		webView.setWebViewClient(new WebViewClient()
        {
        });
		WebSettings settings=webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setAllowContentAccess(true);
		 
		webView.canGoBack();	
		webView.canGoForward();
		// This client replaces the empty one set above, and only the client set last receives
		// callbacks.
		webView.setWebViewClient(new 
				WebViewClient()  
		        {
		        	 // app schemes and other hosts are handed to the system, the notice's own host stays in the view
		        	 public boolean shouldOverrideUrlLoading(WebView view, String url) 
		        	 {
		                 // Returning false lets the web view load the address itself.
		                 if (url == null) return false;

		                 try 
		                 {
		                     if (url.startsWith("weixin://") || url.startsWith("alipays://") ||
		                    		 url.startsWith("mailto:") || url.startsWith("tel:"))
		                     {
		                         // Parsing as an intent URI and clearing the component below makes
		                         // the system choose the target by action, data and category
		                         // rather than by any component named in the URI.
		                         Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		                         intent.addCategory("android.intent.category.BROWSABLE");
		                         intent.setComponent(null);
		                         mainActivity.startActivity(intent);
		                         return true;
		                     }
		                 }
		                 catch (Exception e) 
		                 {
		                     // A parse failure, or no activity able to handle the intent, falls
		                     // back to the web view loading the address.
		                     return false;
		                 }
		                 // 其他域名的页面交给系统浏览器，不在带原生接口的视图里打开
		                 if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(NoticeView.this.url).getHost()))
		                 {
		                     try 
		                     {
		                         mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		                     }
		                     catch (Exception e) 
		                     {
		                         BstLog.e("NoticeView", "open " + url + " error: " + e);
		                     }
		                     // Returns true even when the launch failed, so the current page stays
		                     // as it is.
		                     return true;
		                 }
		                 view.loadUrl(url);
		                 return true;
		             }
		            @Override
		            public void onLoadResource(WebView view, String url)
		            {
		            	super.onLoadResource(view, url);
		            }
		            @Override
		            public void onReceivedError(WebView view, WebResourceRequest request,WebResourceError error)
		            {
		            	super.onReceivedError(view, request, error);
		            }
		            
		        });
		
		webObject = new WebObject(mContext);
		webObject.setProxyManager(callback);
		
		webView.addJavascriptInterface(webObject, "android");
		
		WindowManager mWindowManager = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(metric);
		
		// Divides before multiplying. A 1080-pixel width gives 1080/10*8 = 864, and the x offset
		// of 108 set below leaves 108 pixels on each side.
		int width = metric.widthPixels / 10 * 8;
		int height = metric.heightPixels / 10 * 8;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height); 
		
		// setSystemUiVisibility replaces the flags rather than adding to them, and they are set
		// again after loading with fullscreen included.
		mainActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		
		webView.setLayoutParams(params); 
		WebSettings webSetting = webView.getSettings();
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setScrollBarStyle(0);
		webView.setForegroundGravity(Gravity.CENTER);
		
		webView.setX(metric.widthPixels / 10);
		webView.setY(metric.heightPixels / 10);
		// Half-width and shifted right. A 1920-pixel width gives engineWidth 960 and x =
		// (1920-960)/2+50 = 530, while the height stays at 80%.
		if((engineId==1) && (BstConfig.getOrientation(mainActivity)==Orientation.Landscape))
		{
			int engineWidth = (metric.widthPixels / 10 * 5);
			RelativeLayout.LayoutParams engineParams = new RelativeLayout.LayoutParams(engineWidth, height);
			webView.setX((metric.widthPixels-engineWidth)/2 + 50);
			webView.setY(metric.heightPixels / 10);
			webView.setLayoutParams(engineParams);
		}
		
		// Nine tenths in both dimensions. A 1080x1920 screen gives 972x1728 at x 54 and y
		// 1920-1728 = 192, so the view ends at the bottom edge.
		if((engineId==1) && (BstConfig.getOrientation(mainActivity)==Orientation.Portrait))
		{
			int engineWidth = (metric.widthPixels / 10 * 9);
			int engineHeight=(metric.heightPixels / 10 * 9);
			RelativeLayout.LayoutParams engineParams = new RelativeLayout.LayoutParams(engineWidth, engineHeight);
			webView.setX((metric.widthPixels-engineWidth)/2);
			webView.setY(metric.heightPixels - (metric.heightPixels / 10 * 9));
			webView.setLayoutParams(engineParams);
		}
		
		// The domain comes from the bridge object's configuration and is used only for relative
		// notice addresses.
		String bstDomain=webObject.getBstConfig().getBstDomain();
		
		// relative paths are resolved against the configured domain
		if( !(url.toLowerCase().contains("http://") || url.toLowerCase().contains("https://")))
		{
			// Plain concatenation with no separator added between the domain and the path.
			url=bstDomain+url;
		}
		BstLog.i("NoticeView","url: "+url);
		webView.loadUrl(url);
		
		// 开启沉浸式
		mainActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN);
		
		
		// The layout-no-limits and fullscreen window flags, together with the hidden action bar,
		// give the overlay the whole screen.
		mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		ActionBar actionBar = mainActivity.getActionBar();
		// getActionBar returns null when the activity's theme has no action bar.
		if(actionBar != null)
		{
			actionBar.hide();
		}
		
		rootLayout = new LinearLayout(mContext);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		rootLayout.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View view) {
				// The proxy manager owns the notice's lifecycle, so removal goes through it rather
				// than this view.
				callback.removeNotice();
			}
		});
		webView.setBackgroundColor(Color.WHITE);
		rootLayout.addView(webView);
		return rootLayout;
	}
	
	public CorWebView getWebView(){
		return this.webView;
	}
	public void destroy(){
		// The null check covers a call made before createLayout.
		if(this.webView!=null){
			this.webView.destroy();
		}
		
	}
	public LinearLayout getRootLayout() {
		return rootLayout;
	}
	
	
}
