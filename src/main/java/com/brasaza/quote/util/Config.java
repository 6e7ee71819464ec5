/*
 * Process-wide wrapper over the default SharedPreferences holding strings. initConfig must run
 * before instance(), which otherwise returns null, and each initConfig call replaces the instance.
 */
package com.brasaza.quote.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * 核心配置、由于Prefernce需要引入Context作为参数，而且核心配置是陪伴应用生命周期始终，
 * 基于这些，封装了该类为单例模式实现。
 *
 */
public class Config {

	static Config config;
	SharedPreferences preferences;

	public static Config initConfig(Context ctx) {
		config = new Config(ctx);
		return config;
	}

	public static Config instance() {
		return config;
	}

	private Config(Context ctx) {
		preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public String getConfig(String configName) {
		return preferences.getString(configName, "");
	}

	public Map<String, ?> getAllConfig() {
		return preferences.getAll();
	}

	public void saveConfig(String... configOfString) {
		SharedPreferences.Editor mEditor = preferences.edit();
		// Arguments alternate key and value, so ("a","1","b","2") stores a=1 and b=2. An odd count
		// reads past the end and throws before commit, so nothing is saved.
		for (int i = 0; i < configOfString.length; i++) {
			String key = configOfString[i++];
			String value = configOfString[i];
			mEditor.putString(key, value);
		}
		mEditor.commit();
	}

	public void removeConfig(String configName) {
		SharedPreferences.Editor mEditor = preferences.edit();
		mEditor.remove(configName);
		mEditor.commit();
	}

}
