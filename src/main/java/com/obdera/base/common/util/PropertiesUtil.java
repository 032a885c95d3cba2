package com.obdera.base.common.util;

import android.content.Context;

import com.obdera.framework.app.AppContext;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings from an asset. The settings file app.properties is read on first use (values
 * set before that are kept); load adds the values of another asset when it exists.
 */
public class PropertiesUtil {

    private static final String SETTINGS_ASSET = "app.properties";

    private static final PropertiesUtil INSTANCE = new PropertiesUtil();

    private final Properties properties = new Properties();
    private boolean loaded;

    public static PropertiesUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void load(Context context, String assetName) {
        getProperties();
        read(context, assetName, properties);
    }

    public synchronized Properties getProperties() {
        Context context = AppContext.getContext();
        if (!loaded && context != null) {
            Properties settings = new Properties();
            loaded = read(context, SETTINGS_ASSET, settings);
            for (String name : settings.stringPropertyNames()) {
                properties.putIfAbsent(name, settings.getProperty(name));
            }
        }
        return properties;
    }

    private static boolean read(Context context, String assetName, Properties into) {
        try (InputStream in = context.getAssets().open(assetName)) {
            into.load(in);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
