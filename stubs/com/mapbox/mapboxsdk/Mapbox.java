package com.mapbox.mapboxsdk;

import android.content.Context;

/**
 * Stand-in for the Mapbox SDK entry point (the real map needs its native renderer): keeps the context and the
 * access token the app starts it with.
 */
public class Mapbox {
    private static Mapbox instance;

    private final Context context;
    private final String accessToken;

    private Mapbox(Context context, String accessToken) {
        this.context = context;
        this.accessToken = accessToken;
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) instance = new Mapbox(context.getApplicationContext(), accessToken);
        return instance;
    }
}
