/*
 * Tests ConfigFile's INI parsing from a string, its defaults and a save-and-reopen round trip.
 */
package com.midenor.core;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class ConfigFileTest {

	/**
	 * Covers a key before any section, an inline # comment, a whole comment line, a non-number and
	 * a value holding '='.
	 */
	private static final String INI = "orphan=1\n"
			+ "[size]\n"
			+ "count = 2 # two screens\n"
			+ "# a whole comment line\n"
			+ "bad=two\n"
			+ "[SlashScreen_1]\n"
			+ "image=a=b.png\n"
			+ "period=1500\n";

	@Test
	public void readsSectionsKeysAndDefaults() throws Exception {
		ConfigFile ini = new ConfigFile();
		ini.openString(INI);
		assertEquals(2, ini.getInt("size", "count", 0));
		assertEquals("a=b.png", ini.getString("SlashScreen_1", "image", ""));
		assertEquals(Long.valueOf(1500), ini.getLong("SlashScreen_1", "period", 0L));
		// "two" does not parse, so the default comes back, as it does for a missing key.
		assertEquals(7, ini.getInt("size", "bad", 7));
		assertEquals(7, ini.getInt("size", "missing", 7));
		assertEquals("none", ini.getString("nosection", "count", "none"));
		// orphan sits before the first section, so no section holds it.
		assertEquals("none", ini.getString("size", "orphan", "none"));
	}

	@Test(expected = Exception.class)
	public void missingKeyThrowsWhenAsked() throws Exception {
		ConfigFile ini = new ConfigFile();
		ini.openString(INI);
		// With true as the last argument, a missing key throws instead of giving the default.
		ini.getInt("SlashScreen_1", "missing", 0, true);
	}

	@Test
	public void saveThenOpenGivesTheSameValues() throws Exception {
		File file = File.createTempFile("config", ".ini");
		file.deleteOnExit();
		ConfigFile ini = new ConfigFile();
		// Opening the new, empty temp file gives an empty config to fill.
		ini.open(file.getPath());
		ini.setString("user", "name", "张三");
		ini.setInt("user", "level", 12);
		ini.setLong("game", "time", 99L);
		ini.save();
		ConfigFile again = new ConfigFile();
		again.open(file.getPath());
		assertEquals("张三", again.getString("user", "name", ""));
		assertEquals(12, again.getInt("user", "level", 0));
		assertEquals(Long.valueOf(99), again.getLong("game", "time", 0L));
	}
}
