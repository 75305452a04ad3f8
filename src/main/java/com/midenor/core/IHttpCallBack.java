package com.midenor.core;

/**
 * Answer of one HttpWebSystem request, called on the HTTP worker thread.
 */
public interface IHttpCallBack {
	void onResponse(int statusCode, String body);
}
