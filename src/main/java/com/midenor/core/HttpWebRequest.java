/*
 * Performs blocking HTTP GET and form POST requests with HttpURLConnection. get and post each pass
 * through open, which clears the answer and opens the connection, and then send, which reads the
 * reply into getStatusCode and getBody. The answer lives on the instance, so it is read back after
 * the call returns and before the next request.
 */
package com.midenor.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends one request at a time over HttpURLConnection and keeps the status code and body text of
 * the last answer. Each request starts from a cleared answer, so one that throws reports 0 and "".
 */
public class HttpWebRequest {

	private int mStatusCode = 0;
	private String mBody = "";

	public int getStatusCode(){
		return mStatusCode;
	}

	public String getBody(){
		return mBody;
	}

	public void get(String Url, boolean ingoreHostnameVerifier) throws Exception{
		send(open(Url, ingoreHostnameVerifier));
	}

	/**
	 * Params are sent form-encoded in UTF-8.
	 */
	@SuppressWarnings("rawtypes")
	public void post(String Url, HashMap Params, boolean ingoreHostnameVerifier) throws Exception{
		HttpURLConnection conn = open(Url, ingoreHostnameVerifier);
		StringBuilder form = new StringBuilder();
		// Null params send an empty form.
		if(Params != null){
			Iterator iter = Params.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry entry = (Map.Entry)iter.next();
				// Entries are joined as k1=v1&k2=v2; URLEncoder turns a space into '+' and
				// non-ASCII characters into UTF-8 percent escapes.
				if(form.length() > 0) form.append('&');
				form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"));
				form.append('=');
				form.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		// Method, output and content type must be set before getOutputStream opens the connection,
		// because HttpURLConnection rejects them afterwards.
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		send(conn);
	}

	private HttpURLConnection open(String Url, boolean ingoreHostnameVerifier) throws Exception{
		mStatusCode = 0;
		mBody = "";
		HttpURLConnection conn = (HttpURLConnection)new URL(Url).openConnection();
		if(ingoreHostnameVerifier && conn instanceof HttpsURLConnection){
			((HttpsURLConnection)conn).setHostnameVerifier((hostname, session) -> true);
		}
		return conn;
	}

	private void send(HttpURLConnection conn) throws Exception{
		try{
			int status = conn.getResponseCode();
			// From status 400 up getInputStream throws, so the body comes from the error stream,
			// which can be null and then leaves the body empty.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if(in != null){
				byte[] buffer = new byte[4096];
				int len;
				while((len = in.read(buffer)) != -1){
					body.write(buffer, 0, len);
				}
				in.close();
			}
			// Stored only after the full read, so a failure part-way through keeps the cleared
			// answer.
			mStatusCode = status;
			mBody = body.toString("UTF-8");
		}finally{
			conn.disconnect();
		}
	}
}
