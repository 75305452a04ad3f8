/*
 * Stores INI-style settings in memory as section names mapped to key/value string maps, and can
 * write them back out. Text from a stream, a file or a string is parsed by readBufferStream, which
 * hands each key=value line to setString under the most recent [section] header. The typed setters
 * and getters convert values through strings. The four-argument getters either throw or fall back
 * to the default when a section or key is missing, while the three-argument overloads swallow
 * every exception. save() writes to the name last given to open(String).
 */
package com.midenor.core;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConfigFile {
		
	/**
	 * Maps each section name to a HashMap of key to String value; it stays null until the first
	 * setString call creates it.
	 */
	private HashMap  mSections;
	private String mFileName;

	public ConfigFile() {}
		
	/**
	 * Creates the section map on demand, and a repeated key replaces its earlier value.
	 */
	public void setString(String SectionName,String Key,String Value){
		if(mSections == null){
			mSections = new HashMap();
		}
		if(!mSections.containsKey(SectionName)){
			mSections.put(SectionName, new HashMap());
		}
		HashMap keyvals = (HashMap)mSections.get(SectionName);
		keyvals.put(Key, Value);
	}
	
	public void setInt(String SectionName,String Key,int Value){
		setString(SectionName,Key,String.valueOf(Value));
	}
	
	/**
	 * A null Value goes through String.valueOf(Object) and is stored as the text "null".
	 */
	public void setLong(String SectionName,String Key,Long Value){
		setString(SectionName,Key,String.valueOf(Value));
	}
	
	
	/**
	 * With isThrow false, a missing section or key returns DefaultValue untouched; with true, it
	 * throws an Exception naming what is missing.
	 */
	public String getString(String SectionName,String Key,String DefaultValue,boolean isThrow) throws Exception {
		if(mSections == null || !mSections.containsKey(SectionName)){
			if(isThrow){
				throw new Exception("not contain section--"+SectionName);
			}
		}else{
			HashMap keyvals = (HashMap)mSections.get(SectionName);
			if(!keyvals.containsKey(Key)){
				if(isThrow){throw new Exception("not contain key--"+Key);}
			}else{
				DefaultValue = (String)keyvals.get(Key);
			}
		}
		return DefaultValue;
	}
	
	/**
	 * Passes a null default, so null can only mean "missing" here; a present but non-numeric value
	 * such as "abc" throws NumberFormatException whatever isThrow is.
	 */
	public int getInt(String SectionName,String Key,int DefaultValue,boolean isThrow) throws Exception {
		String value = getString(SectionName,Key,null,isThrow);
		if(value != null){
			return Integer.parseInt(value);
		}
		return DefaultValue;
	}
	
	public Long getLong(String SectionName,String Key,Long DefaultValue,boolean isThrow) throws Exception {
		String value = getString(SectionName,Key,null,isThrow);
		if(value != null){
			return Long.parseLong(value);
		}
		return DefaultValue;
	}
	
	public String getString(String SectionName,String Key,String DefaultValue) {
		try{
			DefaultValue = getString(SectionName, Key, DefaultValue,false);
		}catch(Exception e){}
		return DefaultValue;
	}
	
	/**
	 * Both a missing key and unparsable text end here with the caller's default, since the
	 * exception leaves DefaultValue unassigned; for example "count=x" gives 0 for
	 * getInt("size","count",0).
	 */
	public int getInt(String SectionName,String Key,int DefaultValue) {
		try{
			DefaultValue = getInt(SectionName, Key, DefaultValue,false);
		}catch(Exception e){}
		return DefaultValue;
	}
	
	public Long getLong(String SectionName,String Key,Long DefaultValue) {
		try{
			DefaultValue = getLong(SectionName, Key, DefaultValue,false);
		}catch(Exception e){}
		return DefaultValue;
	}
	
	/**
	 * Worked trace: "  color = red # note" is trimmed and cut at '#', giving key "color" and value
	 * "red". Any '#' inside a value also truncates it. A "[]" header has ']' at index 1, so it is
	 * ignored and the previous section stays active. Lines before the first header, and lines
	 * starting with '=', are dropped.
	 */
	private void readBufferStream(BufferedReader in) throws IOException {
		String line;
		String sectionname = null;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			// strip a trailing "#" comment
			int idx = line.indexOf("#");
			if(idx >= 0){
				line = line.substring(0, idx);
			}
			
			if (line.startsWith("[")){
				idx = line.indexOf("]");
				if(idx > 1){
					sectionname = line.substring(1,idx).trim();
				}
			}else if(sectionname!=null){
				idx = line.indexOf("=");
				if(idx > 0){
					String key = line.substring(0,idx).trim();
					String value = line.substring(idx+1).trim();
					setString(sectionname,key,value);   
				}
			}
		}
		// Closing the reader also closes the stream it wraps, including one passed to
		// open(InputStream).
		in.close();
	}	
	
	public void open(InputStream In) throws IOException{
		// With no charset given, the InputStreamReader decodes using the platform default.
		BufferedReader in = new BufferedReader(new InputStreamReader(In));
		readBufferStream(in);
	}
	
	public void open(String FileName) throws IOException{
		// The name is remembered for save() even when the file does not exist; in that case the
		// loaded data is left unchanged and nothing is thrown.
		mFileName = FileName;
		File file = new File(mFileName);
		if(file.exists()){
			open(new FileInputStream(FileName));
		}
	}
	
	public void openString(String strData) throws IOException{
		if(strData != ""){
			byte[] str_bys = strData.getBytes();
			BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(str_bys)));
			readBufferStream(in);
		}
	}
	
	public void save() throws IOException{
		if(!mFileName.isEmpty()){
			save(mFileName);
		}
	}

	/**
	 * Writes each section as "[name]" followed by its key=value lines, with CRLF line ends and a
	 * blank line after each section. Order follows HashMap iteration, and any existing file is
	 * overwritten.
	 */
	public void save(String FileName) throws IOException{
		StringBuffer sb;
		OutputStream out = new FileOutputStream(FileName);
		Iterator iter = mSections.entrySet().iterator();
	  	while(iter.hasNext()){
	  		sb = new StringBuffer();
	  		Map.Entry entry = (Map.Entry)iter.next();
	  		String sectionname = (String)entry.getKey();
	  		HashMap keyvalues = (HashMap)entry.getValue();
	  		sb.append("[" + sectionname +"]\r\n");
	  		Iterator keyvaliter = keyvalues.entrySet().iterator();
	  		while(keyvaliter.hasNext()){
	  			Map.Entry keyvalentry = (Map.Entry)keyvaliter.next();
	  			String key = (String)keyvalentry.getKey();
	  			String value = (String)keyvalentry.getValue();
	  			sb.append(key+"="+value+"\r\n");
	  		}
	  		sb.append("\r\n");
	  		out.write(sb.toString().getBytes());  
	  	}
	  	out.close();  
	}
	
	/**
	 * Removes every section but keeps mFileName, so save() still targets the same file.
	 */
	public void clear(){
		if(mSections != null){
			mSections.clear();
		}
	}
}
