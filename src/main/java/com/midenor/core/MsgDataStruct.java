/*
 * Holds string key/value pairs that can be filled from Lua-style table text with setTable and
 * written back as a Lua chunk with serialize. Both directions strip or add double quotes without
 * escaping them.
 */
package com.midenor.core;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MsgDataStruct {
	protected HashMap<String, String> hashData;

	public MsgDataStruct(){
		hashData = new HashMap<String, String>();
	}
	
	public void setValue(String key,String value){
		// Null and empty keys are ignored, but a null value is stored.
		if(key != null && !key.isEmpty()){
			hashData.put(key, value);
		}
	}
	
	public String getValue(String key,String defaultValue){
		String value = defaultValue;
		// Because containsKey is used, a stored null value comes back as null rather than as the
		// default.
		if(hashData.containsKey(key)){
			value = hashData.get(key);
		}
		return value;
	}
	
	/**
	 * Worked trace: {name="bob", lvl='3'} is cut from '{' up to the first '}', its braces are
	 * removed and its commas become newlines. Each line splits at its first '=', giving name→bob
	 * and lvl→3. Values containing commas or quotes therefore cannot round-trip, and nested tables
	 * are cut short at their first '}'.
	 */
	public final void setTable(String table){
		if(table == null || table.isEmpty()){
			Logger.Warn("MsgDataStruct.setTable param is Empty");
			return;
		}
		
		try{
			int startIdx = table.indexOf('{');
			int endIdx = table.indexOf('}');
			if(startIdx > -1 && endIdx > -1){
				table = table.substring(startIdx,endIdx);
			}
			
			table = table.replaceAll("[{]", "");
			table = table.replaceAll("[}]", "");
			table = table.trim();
			table = table.replaceAll(",","\n");
			byte[] str_bys = table.getBytes();
			BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(str_bys)));
			String line;
			while ((line = in.readLine()) != null) {
				int idx = line.indexOf("=");
				if(idx > -1){
					String key = line.substring(0,idx);
					key = key.replaceAll("\"", "");
					key = key.trim();
					String value = line.substring(idx+1);
					value = value.replaceAll("\"", "");
					value = value.trim();
					value = value.replace("'", "");
					setValue(key, value);
				}
			}
			in.close();
		}catch(Exception e){
			Logger.Exception(e);
		}
	}
	
	/**
	 * A map holding a→"1" becomes local data = {a="1",} then a newline and return data. Each pair
	 * keeps a trailing comma, and order follows HashMap iteration.
	 */
	public String serialize(){
		String table_data = "local data = {";
		Iterator<Map.Entry<String, String>> iter = hashData.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String,String> entry = iter.next();
			String key = entry.getKey();
			String value = entry.getValue();
			table_data += key + "=" + "\"" + value + "\""+",";
		}
		table_data += "}\n";
		table_data += "return data";
		return table_data;
	}
}
