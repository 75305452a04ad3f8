/*
 * Plain holder for one queued request's fields; it has no behaviour.
 */
package com.midenor.core;

import java.util.HashMap;

/**
 * One queued HttpWebSystem request.
 */
public class HttpMessage {
	public int what;
	public int RType;
	public String Url;
	@SuppressWarnings("rawtypes")
	public HashMap Params;
	public IHttpCallBack CallBackFunc;
}
