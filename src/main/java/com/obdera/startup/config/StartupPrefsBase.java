package com.obdera.startup.config;

import com.obdera.framework.prefs.BasePreference;

/**
 * Preferences of the startup module.
 */
public class StartupPrefsBase extends BasePreference {
}
