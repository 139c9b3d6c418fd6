/*
 * Keeps app settings in static fields and mirrors them to the default SharedPreferences.
 * loadSettings reads the font colours, font sizes and offline time into the fields. saveSetting
 * updates both the matching field and the stored value, then commits. setDefaultSet writes a fixed
 * set of defaults through saveSetting. Integer settings are stored as strings and parsed back;
 * only the offline time is stored as a long. A field reflects the stored value only after
 * loadSettings has read it or saveSetting has written it during this process.
 */
package com.torvitix.datebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

/**
 * 文件名：DataSharedPreferences.java
 *
 * 说明：持久存储数据
 */
public class DataSharedPreferences {
	private static final String TAG = "DataStorage";

	/**
	 * The instance carries no state of its own, since every field of the class is static.
	 */
	private static DataSharedPreferences instance;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static DataSharedPreferences getInstance() {
		if (instance == null)
			instance = new DataSharedPreferences();
		return instance;
	}
	/**
	 * Stays "0" until saveSetting stores a user id.
	 */
	public static String user_id = "0";
	public static String user_phone_number;
	public static final String USER_PHONE_NUMBER = "user_phone_number";
	
	
	public static String current_weather;
	public static int current_weather_type = 0;

	public static String single_mid;

	public static String brightness_value;
	public static final String BRIGHTNESS_VALUE = "brightness_value";

	
	/**
	 * The KEY_ strings serve both as preference keys and as the values saveSetting compares the
	 * key argument against with equals.
	 */
	public static String KEY_USERID = "user_id";
	public static String KEY_HISTORY = "history";
	public static String KEY_THEME_COLOR = "setting_theme_color";
	public static int setting_theme_color;
	public static String KEY_FONT_COLOR = "setting_font_color";
	public static int setting_font_color;
	public static String KEY_TITLE_FONT_COLOR = "setting_title_font_color";
	public static int setting_title_font_color;
	public static String KEY_TITLE_FONT_SIZE = "setting_title_font_size";
	public static int setting_title_font_size;
	public static String KEY_CONTENT_FONT_SIZE = "setting_content_font_size";
	public static int setting_content_font_size;
	public static String KEY_WEATHER_CITY = "setting_weather_city";
	public static int setting_weather_city = 0;
	public static String KEY_WEATHER_AREA = "setting_weather_area";
	public static int setting_weather_area = 0;
	public static String KEY_WEATHER_CITY_INDEX = "setting_weather_city_index";
	public static int setting_weather_city_index = 0;
	public static String KEY_PRIOR_DOWN = "setting_prior_down";
	public static int setting_prior_down = 0;
	public static String KEY_CLEAR_TYPE = "setting_clear_type";
	public static int setting_clear_type;
	public static String KEY_WIFI_CLEAR = "setting_wifi_clear";
	public static int setting_wifi_clear = 0;
	public static String KEY_LOCAL_CLEAR = "setting_local_clear";
	public static int setting_local_clear;
	public static String KEY_GPS = "setting_gps";
	public static int setting_gps = 0;
	public static String KEY_SINGLE_MID = "single_mid";

	/**
	 * Reads only four integer settings and offile_time; every other field keeps its in-memory
	 * value. The integers are stored as strings, so missing entries fall back to string defaults,
	 * e.g. Color.rgb(51, 51, 51) becomes "-13421773" and parses back to that int. A stored value
	 * that is not numeric makes Integer.parseInt throw NumberFormatException.
	 */
	public static void loadSettings(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		setting_font_color = Integer.parseInt(sharedPreferences.getString(
				KEY_FONT_COLOR, String.valueOf(Color.rgb(51, 51, 51))));
		setting_title_font_color = Integer.parseInt(sharedPreferences
				.getString(KEY_TITLE_FONT_COLOR, String.valueOf(Color.WHITE)));
		setting_title_font_size = Integer.parseInt(sharedPreferences
				.getString(KEY_TITLE_FONT_SIZE, String.valueOf(20)));
		setting_content_font_size = Integer.parseInt(sharedPreferences
				.getString(KEY_CONTENT_FONT_SIZE, String.valueOf(18)));
		// This key is written with putLong, so it must be read with getLong; getString on it would
		// throw ClassCastException.
		offile_time=sharedPreferences.getLong(KEY_OFFILE_TIME, 0);
	}

	public static String SINA_ACCESS_TOKEN = "sina_access_token";
	public static String sina_access_token;
	public static String QQ_ACCESS_TOKEN = "qq_access_token";
	public static String qq_access_token;

	public static String TENCENT_OPEN_ID = "tencent_open_id";
	public static String tencent_open_id;
	public static String TENCENT_EXPIRES_IN = "tencent_expires_in";
	public static String tencent_expires_in;

	public static final String TENCENT_OAUTH_TIME = "tencent_oauth_time";
	public static String tencent_oauth_time;
	public static final String TENCENT_REFRESH_TOKEN = "tencent_refresh_token";
	public static String tencent_refresh_token;

	public static String RENREN_ACCESS_TOKEN = "renren_access_token";
	public static String renren_access_token;
	public static String RENREN_OAUTH_TIME = "renren_oauth_time";
	public static String renren_oauth_time;
	public static String RENREN_EXPIRES_IN = "renren_expires_in";
	public static String renren_expires_in;
	public static String RENREN_REFRESH_TOKEN = "renren_refresh_token";
	public static String renren_refresh_token;

	public static String KEY_CURRENT_WEATHER = "current_weather";
	public static String KEY_CURRENT_WEATHER_TYPE = "current_weather_type";

	public static String KEY_READ_TIME = "read_time";
	public static String KEY_READ_TIME_SINGLE = "read_time_single";
	/**
	 * Read times are kept as strings, and both start at "0" until saveSetting stores them.
	 */
	public static String last_read_time = "0";
	public static String last_read_time_single = "0";
	//最后离线时间
	public static String KEY_OFFILE_TIME = "offile_time";
	public static long offile_time = 0;

	/**
	 * Each key gets its own if block, and every matched block updates its field and the editor. An
	 * unknown key only commits an empty edit. A null value throws NullPointerException at
	 * value.toString(). String-typed fields need a String value or the cast throws
	 * ClassCastException. Integer-typed fields accept any value whose String.valueOf parses as an
	 * int, e.g. Integer 18 or "18".
	 */
	public static void saveSetting(Context context, String key, Object value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (key.equals(KEY_USERID)) {
			user_id = (String) value;
			editor.putString(key, value.toString());
		}
		if (key.equals(KEY_THEME_COLOR)) {
			setting_theme_color = Integer.parseInt(String.valueOf(value));
			editor.putString(key, value.toString());
		}
		if (key.equals(KEY_FONT_COLOR)) {
			setting_font_color = Integer.parseInt(String.valueOf(value));
			editor.putString(key, value.toString());
		}
		if (key.equals(KEY_TITLE_FONT_COLOR)) {
			setting_title_font_color = Integer.parseInt(String.valueOf(value));
			editor.putString(key, value.toString());
		}
		if (key.equals(KEY_TITLE_FONT_SIZE)) {
			setting_title_font_size = Integer.parseInt(String.valueOf(value));
			editor.putString(key, value.toString());
		}
		if (key.equals(KEY_CONTENT_FONT_SIZE)) {
			setting_content_font_size = Integer.parseInt(String.valueOf(value));
			editor.putString(key, value.toString());
			// Saving the content size also rewrites the title size as the content size plus 2,
			// e.g. content 18 gives title 20, which replaces any title size set earlier.
			setting_title_font_size = setting_content_font_size + 2;
			editor.putString(KEY_TITLE_FONT_SIZE,
					String.valueOf(setting_title_font_size));
		}
		if (key.equals(KEY_WEATHER_CITY)) {
			setting_weather_city = Integer.parseInt(String.valueOf(value));
			editor.putString(key, value.toString());
		}
		if (key.equals(KEY_WEATHER_AREA)) {
			setting_weather_area = Integer.parseInt(String.valueOf(value));
			editor.putString(key, value.toString());
		}
		if (key.equals(KEY_WEATHER_CITY_INDEX)) {
			setting_weather_city_index = Integer.parseInt(String
					.valueOf(value));
			editor.putString(key, value.toString());
		}
		if (key.equals(KEY_PRIOR_DOWN)) {
			setting_prior_down = Integer.parseInt(String.valueOf(value));
			editor.putString(key, value.toString());
		}
		if (key.equals(KEY_CLEAR_TYPE)) {
			setting_clear_type = Integer.parseInt(String.valueOf(value));
			editor.putString(key, value.toString());
		}
		if (key.equals(KEY_WIFI_CLEAR)) {
			setting_wifi_clear = Integer.parseInt(String.valueOf(value));
			editor.putString(key, value.toString());
		}
		if (key.equals(KEY_LOCAL_CLEAR)) {
			setting_local_clear = Integer.parseInt(String.valueOf(value));
			editor.putString(key, value.toString());
		}
		if (key.equals(KEY_GPS)) {
			setting_gps = Integer.parseInt(String.valueOf(value));
			editor.putString(key, value.toString());
		}
		if (key.equals(SINA_ACCESS_TOKEN)) {
			sina_access_token = (String) value;
			editor.putString(key, value.toString());
		}
		if (key.equals(QQ_ACCESS_TOKEN)) {
			qq_access_token = (String) value;
			editor.putString(key, value.toString());
		}
		if (key.equals(TENCENT_OPEN_ID)) {
			tencent_open_id = (String) value;
			editor.putString(key, value.toString());
		}
		if (key.equals(TENCENT_EXPIRES_IN)) {
			tencent_expires_in = (String) value;
			editor.putString(key, value.toString());
		}
		if (key.equals(TENCENT_OAUTH_TIME)) {// 保存腾讯oauth2.0协议验证时间
			tencent_oauth_time = (String) value;
			editor.putString(key, value.toString());
		}
		if (key.equals(TENCENT_REFRESH_TOKEN)) {// 保存腾讯Refresh_token
			tencent_refresh_token = (String) value;
			editor.putString(key, value.toString());
		}
		if (key.equals(RENREN_ACCESS_TOKEN)) {
			renren_access_token = (String) value;
			editor.putString(key, value.toString());
		}
		if (key.equals(RENREN_OAUTH_TIME)) {// 保存人人oauth2.0协议验证时间
			renren_oauth_time = (String) value;
			editor.putString(key, value.toString());
		}
		if (key.equals(RENREN_EXPIRES_IN)) {
			renren_expires_in = (String) value;
			editor.putString(key, value.toString());
		}
		if (key.equals(RENREN_REFRESH_TOKEN)) {// 保存人人Refresh_token
			renren_refresh_token = (String) value;
			editor.putString(key, value.toString());
		}
		if (key.equals(USER_PHONE_NUMBER)) {// 手机号码
			user_phone_number = (String) value;
			editor.putString(key, value.toString());
		}
		if (key.equals(BRIGHTNESS_VALUE)) {// 亮度
			brightness_value = (String) value;
			editor.putString(key, value.toString());
		}

		if (key.equals(KEY_CURRENT_WEATHER)) {// 天气
			current_weather = (String) value;
			editor.putString(key, value.toString());
		}
		if (key.equals(KEY_CURRENT_WEATHER_TYPE)) {// 天气类型
			current_weather_type = Integer.parseInt(String.valueOf(value));
			editor.putString(key, value.toString());
		}

		if (key.equals(KEY_READ_TIME)) {// 最后文章展现时间
			last_read_time = (String) value;
			editor.putString(key, value.toString());
		}
		if (key.equals(KEY_READ_TIME_SINGLE)) {// 单份文章最后展现时间
			last_read_time_single = (String) value;
			editor.putString(key, value.toString());
		}
		if (key.equals(KEY_OFFILE_TIME)) {// 最后离线时间
			// Requires a Long; an Integer argument throws ClassCastException because it is cast
			// directly instead of being parsed.
			offile_time = (Long) value;
			editor.putLong(key, offile_time);
		}
		if (key.equals(KEY_SINGLE_MID)) {
			single_mid = (String) value;
			editor.putString(key, value.toString());
		}
		// commit writes synchronously on the calling thread, so all changes from this call are
		// saved together.
		editor.commit();

	}

	/**
	 * Order matters: the title size is saved first and then overwritten by the content-size
	 * branch, so it ends at 18 + 2 = 20. Each saveSetting call commits separately, so there are
	 * seven writes to SharedPreferences.
	 */
	public static void setDefaultSet(Context context) {
		setting_theme_color = Color.rgb(34, 98, 154);
		saveSetting(context,  KEY_THEME_COLOR,
				setting_theme_color);
		setting_font_color = Color.WHITE;
		saveSetting(context, KEY_FONT_COLOR,  setting_font_color);
		setting_title_font_size = 20;
		saveSetting(context,  KEY_TITLE_FONT_SIZE,
				setting_title_font_size);
		setting_content_font_size = 18;
		saveSetting(context,  KEY_CONTENT_FONT_SIZE,
				setting_content_font_size);
		setting_weather_city = 2;
		saveSetting(context,  KEY_WEATHER_CITY,
				setting_weather_city);
		setting_weather_area = 0;
		saveSetting(context,  KEY_WEATHER_AREA,
				setting_weather_area);
		setting_weather_city_index = 0;
		saveSetting(context,  KEY_WEATHER_CITY_INDEX,
				setting_weather_city_index);
	}

}
