/*
 * Makes a WebView the whole content of the SdkActivity and loads the url extra of the launching
 * intent; the support page is opened this way, and SdkManagerTest reads the loaded URL from it.
 */
package com.elvano.sdk.gtarcade.module.web;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.module.BaseModel;

public class WebModel extends BaseModel {
	public WebModel(SdkActivity activity, Intent intent) { super(activity, intent); }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		WebView webView = new WebView(mActivity);
		mActivity.setContentView(webView);
		webView.loadUrl(mIntent.getStringExtra("url"));
	}
}
