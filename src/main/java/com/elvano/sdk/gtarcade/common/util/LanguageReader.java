package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.bcore.utils.DeviceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/** Texts from <dir>/<language>.properties that replace the string resources of the same name. */
public class LanguageReader {
    private static final LanguageReader sInstance = new LanguageReader();
    private Properties texts = new Properties();

    public static LanguageReader getInstance() {
        return sInstance;
    }

    public void setPath(String dir) {
        Properties loaded = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dir, DeviceUtil.getLanguage() + ".properties")), "UTF-8")) {
            loaded.load(reader);
        } catch (Exception e) {
            LogUtils.d("no language file in " + dir + ": " + e);
        }
        texts = loaded;
    }

    public void clear(Context context) {
        texts = new Properties();
    }

    /** The text of that name, or null. */
    public String getString(String name) {
        return texts.getProperty(name);
    }
}
