/*
 * Holds the texts of one language file. setPath replaces them with the file for the device
 * language, and getString returns null for a name it does not have.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;

import com.elvano.bcore.utils.DeviceUtil;

import java.io.*;
import java.util.Properties;

/** Texts from <dir>/<language>.properties, for Tools.getString. */
public class LanguageReader {
	private static final LanguageReader sInstance = new LanguageReader();
	private Properties texts = new Properties();

	public static LanguageReader getInstance() { return sInstance; }

	public void setPath(String dir) {
		texts = new Properties();
		// texts was replaced before reading, so old texts never survive a reload and any read
		// failure leaves an empty set.
		try (Reader reader = new FileReader(dir + "/" + DeviceUtil.getLanguage() + ".properties")) {
			texts.load(reader);
		} catch (Exception e) {
			// no file: string resources only
		}
	}

	/**
	 * Drops all loaded texts, so Tools.getString falls back to string resources.
	 */
	public void clear(Context context) { texts = new Properties(); }

	public String getString(String name) { return texts.getProperty(name); }
}
