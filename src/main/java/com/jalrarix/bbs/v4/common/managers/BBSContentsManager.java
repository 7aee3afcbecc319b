/*
 * Holds three fixed lookup tables, each filled by its own init method when the constructor runs:
 * smiley codes of the form :defNN: to drawable resource ids, short city keys to weather city code
 * strings, and Chinese weather descriptions to weather icon drawables. getInstance creates one
 * shared instance lazily under a lock, and callers then read the tables through the getters. Only
 * a repeat call to initFace changes a table after construction.
 */
package com.jalrarix.bbs.v4.common.managers;

import com.jalrarix.bbs.activity.R;

import java.util.HashMap;

public class BBSContentsManager {
	/**
	 * Lazily created shared instance, read and written only while holding the lock on syncObj.
	 */
	private static BBSContentsManager instance;
	private static Object syncObj = new Object();

	/**
	 * Locking makes the null check and the creation one step, so two threads calling at once get
	 * the same object. The constructor is public, so objects made with new are separate from this
	 * one.
	 */
	public static BBSContentsManager getInstance() {
		synchronized (syncObj) {
			if (null == instance)
				instance = new BBSContentsManager();
			return instance;
		}
	}

	// region Properties
	private HashMap<String, Integer> faces;
	private HashMap<String, String> cityCodes;
	private HashMap<String, Integer> weatherIcons;

	/**
	 * All three maps are filled here, so the getters never see a null map on an instance built by
	 * this constructor.
	 */
	public BBSContentsManager() {
		initFace();
		initWeatherCityCode();
		initWeatherImg();
	}
	/**
	 * Returns the map itself, not a copy, so a change made by one caller is seen by every other
	 * user of this instance.
	 */
	public HashMap<String, Integer> getFaces() {
		return faces;
	}

	/**
	 * Plain map lookup, so an id with no entry, such as "BJ", gives null. The "NJ" default from
	 * PrefsManager.getCityId maps to "101190101".
	 */
	public String getWeatherCityCode(String cityId) {
		return cityCodes.get(cityId);
	}

	/**
	 * The null check keeps a description with no entry, such as "雪" alone, from failing on
	 * unboxing. Callers get 0 instead and must treat 0 as no icon.
	 */
	public int getWeatherIcon(String weatherdesc) {
		Integer icon = weatherIcons.get(weatherdesc);
		return icon == null ? 0 : icon;
	}


	/**
	 * Public, and it builds a new map, so a second call swaps the table. A map obtained earlier
	 * from getFaces keeps pointing at the old one.
	 */
	public void initFace() {

		// Each :defNN: key maps to the emNN drawable with the same two digits. Numbers such as 04,
		// 09, 22, 31, 72 and 75 to 79 have no entry, so get returns null for them.
		faces = new HashMap<String, Integer>();
		faces.put(":def00:", R.drawable.em00);
		faces.put(":def01:", R.drawable.em01);
		faces.put(":def02:", R.drawable.em02);
		faces.put(":def03:", R.drawable.em03);
		faces.put(":def05:", R.drawable.em05);
		faces.put(":def06:", R.drawable.em06);
		faces.put(":def07:", R.drawable.em07);
		faces.put(":def08:", R.drawable.em08);
		faces.put(":def10:", R.drawable.em10);
		faces.put(":def11:", R.drawable.em11);
		faces.put(":def12:", R.drawable.em12);
		faces.put(":def13:", R.drawable.em13);
		faces.put(":def14:", R.drawable.em14);
		faces.put(":def15:", R.drawable.em15);
		faces.put(":def16:", R.drawable.em16);
		faces.put(":def17:", R.drawable.em17);
		faces.put(":def18:", R.drawable.em18);
		faces.put(":def19:", R.drawable.em19);
		faces.put(":def20:", R.drawable.em20);
		faces.put(":def21:", R.drawable.em21);
		faces.put(":def23:", R.drawable.em23);
		faces.put(":def24:", R.drawable.em24);
		faces.put(":def25:", R.drawable.em25);
		faces.put(":def26:", R.drawable.em26);
		faces.put(":def27:", R.drawable.em27);
		faces.put(":def28:", R.drawable.em28);
		faces.put(":def29:", R.drawable.em29);
		faces.put(":def30:", R.drawable.em30);
		faces.put(":def32:", R.drawable.em32);
		faces.put(":def33:", R.drawable.em33);
		faces.put(":def34:", R.drawable.em34);
		faces.put(":def35:", R.drawable.em35);
		faces.put(":def36:", R.drawable.em36);
		faces.put(":def37:", R.drawable.em37);
		faces.put(":def38:", R.drawable.em38);
		faces.put(":def39:", R.drawable.em39);
		faces.put(":def40:", R.drawable.em40);
		faces.put(":def41:", R.drawable.em41);
		faces.put(":def42:", R.drawable.em42);
		faces.put(":def43:", R.drawable.em43);
		faces.put(":def44:", R.drawable.em44);
		faces.put(":def45:", R.drawable.em45);
		faces.put(":def46:", R.drawable.em46);
		faces.put(":def47:", R.drawable.em47);
		faces.put(":def48:", R.drawable.em48);
		faces.put(":def49:", R.drawable.em49);
		faces.put(":def50:", R.drawable.em50);
		faces.put(":def51:", R.drawable.em51);
		faces.put(":def52:", R.drawable.em52);
		faces.put(":def53:", R.drawable.em53);
		faces.put(":def54:", R.drawable.em54);
		faces.put(":def55:", R.drawable.em55);
		faces.put(":def56:", R.drawable.em56);
		faces.put(":def57:", R.drawable.em57);
		faces.put(":def58:", R.drawable.em58);
		faces.put(":def59:", R.drawable.em59);
		faces.put(":def60:", R.drawable.em60);
		faces.put(":def61:", R.drawable.em61);
		faces.put(":def62:", R.drawable.em62);
		faces.put(":def63:", R.drawable.em63);
		faces.put(":def64:", R.drawable.em64);
		faces.put(":def65:", R.drawable.em65);
		faces.put(":def66:", R.drawable.em66);
		faces.put(":def67:", R.drawable.em67);
		faces.put(":def68:", R.drawable.em68);
		faces.put(":def69:", R.drawable.em69);
		faces.put(":def70:", R.drawable.em70);
		faces.put(":def71:", R.drawable.em71);
		faces.put(":def73:", R.drawable.em73);
		faces.put(":def74:", R.drawable.em74);
		faces.put(":def80:", R.drawable.em80);
		faces.put(":def81:", R.drawable.em81);
		faces.put(":def82:", R.drawable.em82);
		faces.put(":def83:", R.drawable.em83);
		faces.put(":def84:", R.drawable.em84);
		faces.put(":def85:", R.drawable.em85);
		faces.put(":def86:", R.drawable.em86);
		faces.put(":def87:", R.drawable.em87);

	}

	/**
	 * Keys are case-sensitive two-letter uppercase strings, so "nj" finds nothing.
	 */
	private void initWeatherCityCode() {
		cityCodes = new HashMap<String, String>();
		cityCodes.put("NJ", "101190101");
		cityCodes.put("WX", "101190201");
		cityCodes.put("SZ", "101190401");
		cityCodes.put("KS", "101190404");
		cityCodes.put("CZ", "101191101");
		cityCodes.put("HZ", "101210101");
		cityCodes.put("HF", "101220101");
		cityCodes.put("WH", "101220301");
		cityCodes.put("XA", "101110101");
		cityCodes.put("CQ", "101040100");
		cityCodes.put("SY", "101070101");
	}

	/**
	 * Range descriptions reuse the icon of their heavier end: "小雨-中雨" gets d08 like "中雨", and
	 * "大雪-暴雪" gets d15 like "暴雪". All heavy-rain forms share d10, and the four dust forms share
	 * d18. Matching is exact, so any other wording returns 0 from getWeatherIcon.
	 */
	private void initWeatherImg() {
		weatherIcons = new HashMap<String, Integer>();
		weatherIcons.put("晴", R.drawable.d00);
		weatherIcons.put("多云", R.drawable.d01);
		weatherIcons.put("阴", R.drawable.d02);
		weatherIcons.put("阵雨", R.drawable.d03);
		weatherIcons.put("雷阵雨", R.drawable.d04);
		weatherIcons.put("雷阵雨伴有冰雹", R.drawable.d05);
		weatherIcons.put("雨夹雪", R.drawable.d06);
		weatherIcons.put("小雨", R.drawable.d07);
		weatherIcons.put("中雨", R.drawable.d08);
		weatherIcons.put("小雨-中雨", R.drawable.d08);
		weatherIcons.put("大雨", R.drawable.d09);
		weatherIcons.put("中雨-大雨", R.drawable.d09);
		weatherIcons.put("暴雨", R.drawable.d10);
		weatherIcons.put("大暴雨", R.drawable.d10);
		weatherIcons.put("特大暴雨", R.drawable.d10);
		weatherIcons.put("大雨-暴雨", R.drawable.d10);
		weatherIcons.put("大暴雨-特大暴雨", R.drawable.d10);
		weatherIcons.put("暴雨-大暴雨", R.drawable.d10);
		weatherIcons.put("阵雪", R.drawable.d11);
		weatherIcons.put("小雪", R.drawable.d12);
		weatherIcons.put("中雪", R.drawable.d13);
		weatherIcons.put("小雪-中雪", R.drawable.d13);
		weatherIcons.put("大雪", R.drawable.d14);
		weatherIcons.put("中雪-大雪", R.drawable.d14);
		weatherIcons.put("暴雪", R.drawable.d15);
		weatherIcons.put("大雪-暴雪", R.drawable.d15);
		weatherIcons.put("雾", R.drawable.d16);
		weatherIcons.put("冻雨", R.drawable.d17);
		weatherIcons.put("沙尘暴", R.drawable.d18);
		weatherIcons.put("浮尘", R.drawable.d18);
		weatherIcons.put("扬沙", R.drawable.d18);
		weatherIcons.put("强沙尘暴", R.drawable.d18);
		weatherIcons.put("霾", R.drawable.d19);
	}

}
