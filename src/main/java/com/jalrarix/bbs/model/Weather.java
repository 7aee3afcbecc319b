/*
 * Holds the weather text and temperature read from a JSON object; optString leaves either one as
 * an empty string when its key is missing.
 */
package com.jalrarix.bbs.model;

import org.json.JSONObject;

/** Today's weather of the current city. */
public class Weather {
    private String weather;
    private String temp;

    public Weather(JSONObject json) {
        weather = json.optString("weather");
        temp = json.optString("temp");
    }

    public String getWeather() {
        return weather;
    }

    public String getTemp() {
        return temp;
    }
}
