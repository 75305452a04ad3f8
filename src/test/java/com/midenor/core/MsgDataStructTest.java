/*
 * Tests MsgDataStruct's table parsing and its Lua-chunk serialization, including reading its own
 * output back.
 */
package com.midenor.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MsgDataStructTest {

	@Test
	public void setTableStripsQuotesAndBracesAndKeepsTheFirstTable() {
		MsgDataStruct msg = new MsgDataStruct();
		// Only the first {...} is read; quotes are stripped, and a value splits at its first '='.
		msg.setTable("sdkPay {price = \"6\", name='gem', note=a=b} {later=\"1\"}");
		assertEquals("6", msg.getValue("price", ""));
		assertEquals("gem", msg.getValue("name", ""));
		assertEquals("a=b", msg.getValue("note", ""));
		assertEquals("none", msg.getValue("later", "none"));
	}

	@Test
	public void serializeGivesALuaChunk() {
		MsgDataStruct msg = new MsgDataStruct();
		msg.setValue("k", "v");
		assertEquals("local data = {k=\"v\",}\nreturn data", msg.serialize());
		MsgDataStruct back = new MsgDataStruct();
		// The Lua chunk parses back with setTable.
		back.setTable(msg.serialize());
		assertEquals("v", back.getValue("k", ""));
	}
}
