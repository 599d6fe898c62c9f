/*
 * Holds shared constants: a log tag, a cache folder name, preference keys, service endpoint
 * prefixes that need a query value appended, store link prefixes that take a package id, a version
 * string and a config expiry period.
 */
package com.ixnotro.utils;

public class IConstants 
{
	public static final String TAG = "IXNOTRO";

	public static final String IMAGE_CACHE_DIR_NAME = ".Ixnotro";

	public static final String IXNOTRO_KEY = "IXNOTRO_KEY";

	public static final String ADC_PREFIX_APP_ID = "app_id";
	public static final String ADC_PREFIX_PROFILE_ID = "key";
	
	public static final String ADC_PREFS_STRING_CONFIG = "config";
	
	public static final String ADC_SERVICE_URL = "http://www.ixnotro.com"; 
	
	/**
	 * These two paths end in '?', so callers append their own query parameters.
	 */
	public static final String ADC_APP_VIEW_PATH = "http://www.ixnotro.com"+"/api/viewapp?"; 
	public static final String ADC_APP_INSTALL_PATH = "http://www.ixnotro.com"+"/api/installapp?"; 
	public static final String ADC_PROFILE_DATA_PATH = "https://www.ixnotro.com"+"/api/profileData?key="; 
	public static final String ADC_PROFILE_WEBVIEW_PATH = "https://www.ixnotro.com"+"/api/profile?key=";
	public static final String ADC_PROFILE_LAST_UPDATE_PATH = "https://www.ixnotro.com"+"/api/lastUpdate?key=";
	
	public static final String ANDROID_MARKET_LINK = "market://details?id=";
	public static final String AMAZON_MARKET_LINK = "http://www.amazon.com/gp/mas/dl/android?p=";
	
	public static final String ADC_LIBRARY_VERSION_NUMBER = "0.0.1";

	public static final String ADC_PREFS_STRING_TIMEOUT_TIMESTAMP = "local_timeout_timestamp";
	public static final String ADC_PREFS_STRING_SPROFILE_EDIT_TIMESTAMP = "sprofile_edit_timestamp";
	
	/**
	 * Not final, so it can be changed at run time; 12 * 60 * 60 * 1000 = 43,200,000 ms.
	 */
	public static long configExpireTimeout = 12 * 60 * 60 * 1000; //12 hours
	
}
