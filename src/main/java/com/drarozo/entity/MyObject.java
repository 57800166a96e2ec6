/*
 * Exposes a time string, given at construction, to WebView JavaScript.
 */
package com.drarozo.entity;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class MyObject {
	private Context mContext; 
	private String time;
	private String data;
	public  MyObject(Context mContext,String time){
		this.time=time;
		this.mContext=mContext;
	}
	/**
	 * Only methods with this annotation can be called from page JavaScript, so getTime is
	 * reachable there.
	 */
	@JavascriptInterface
	public String getTime() {
		return time;
	}
}
