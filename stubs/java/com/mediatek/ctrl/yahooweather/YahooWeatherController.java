// Stand-in for the watch SDK's weather controller (a device: plain stand-in).
package com.mediatek.ctrl.yahooweather;

import android.content.Context;

import com.mediatek.wearable.Controller;

public class YahooWeatherController extends Controller {

    private static YahooWeatherController sInstance;

    private YahooWeatherController() {
        super("YahooWeatherController");
    }

    public static synchronized YahooWeatherController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new YahooWeatherController();
        }
        return sInstance;
    }
}
