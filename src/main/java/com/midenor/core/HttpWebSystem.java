/*
 * Runs HTTP GET and POST requests on one background thread. getRequest and postRequest pack their
 * arguments into an HttpMessage and queue it through sendMessage, which wakes the worker. run
 * takes the whole queue as a batch and passes each message to sendRequest, which reports back
 * through the message's callback. start launches the thread and can succeed only once, since
 * Thread.start throws on a second call. stop clears the flag and wakes the worker.
 */
package com.midenor.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class HttpWebSystem implements Runnable {

	/**
	 * RType values that select GET or POST; HTTP_REQUEST is the only message kind run acts on.
	 */
	protected static final int RTYPE_GET = 1;
	protected static final int RTYPE_POST = 2;
	protected static final int HTTP_REQUEST = 1;
	
	private HttpWebRequest m_Request;
	private Thread m_Thread; 
	private List<HttpMessage> m_Msgs;
	private boolean m_Run;
	
	public HttpWebSystem(){
		m_Request = new HttpWebRequest();
		m_Thread = new Thread(this);
		m_Msgs = new ArrayList<HttpMessage>();
		m_Run = false;
	}
	
	public void run(){
		while(m_Run){
			List<HttpMessage> tmplist;
			synchronized(m_Msgs){
				if(m_Msgs.size() == 0){
					// After waking, continue returns to the loop test, so a stop() during the wait
					// exits without touching the queue.
					try{m_Msgs.wait();}catch(Exception e){}
					continue;
				}
				// Copying the queued messages out and clearing the one queue under its lock lets
				// requests run without holding it, so sendMessage never waits on network I/O.
				tmplist = new ArrayList<HttpMessage>(m_Msgs);
				m_Msgs.clear();
			}
			
			ListIterator<HttpMessage> iter = tmplist.listIterator();
			while(iter.hasNext()){
				HttpMessage msg = iter.next();
				// Messages whose what is not HTTP_REQUEST are dropped without a trace.
				switch(msg.what){
					case HTTP_REQUEST:{
						sendRequest(msg);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Every message shares the one m_Request. The callback still fires when the request threw, and
	 * then reports whatever status and body m_Request currently holds. It runs on the worker
	 * thread.
	 */
	private void sendRequest(HttpMessage Msg){
		try{
			if(m_Request != null){
				boolean ingoreHostnameVerifier = false;
				
				if(Msg.RType == RTYPE_GET){
					m_Request.get(Msg.Url, ingoreHostnameVerifier);
				}else{
					m_Request.post(Msg.Url, Msg.Params, ingoreHostnameVerifier);
				}
			}
        }catch(Exception e){
    		e.printStackTrace();
    	}
		
		if(Msg.CallBackFunc != null){
			Msg.CallBackFunc.onResponse(m_Request.getStatusCode(), m_Request.getBody());
		}
	}
	
	protected void sendMessage(HttpMessage Msg){
		synchronized(m_Msgs){
			m_Msgs.add(Msg);
			// Wakes the worker if it is blocked in wait() on the empty queue.
			m_Msgs.notifyAll();
		}
	}
	
	public void getRequest(String Url,IHttpCallBack CallBack){
		HttpMessage msg = new HttpMessage();
		msg.what = HTTP_REQUEST;
		msg.Url = Url;
		msg.Params = null;
		msg.RType = RTYPE_GET;
		msg.CallBackFunc = CallBack;
		sendMessage(msg);
	}
	
	public void postRequest(String UrlHead,HashMap Params,IHttpCallBack CallBack){
		HttpMessage msg = new HttpMessage();
		msg.what = HTTP_REQUEST;
		msg.Url = UrlHead;
		msg.Params = Params;
		msg.RType = RTYPE_POST;
		msg.CallBackFunc = CallBack;
		sendMessage(msg);
	}
	
	/**
	 * Messages still queued when the worker next checks m_Run are never sent.
	 */
	public void stop(){
		m_Run = false;
		synchronized(m_Msgs){
			m_Msgs.notifyAll();
		}
	}
	
	public void start(){
		m_Run = true;
		m_Thread.start();
	}
}
