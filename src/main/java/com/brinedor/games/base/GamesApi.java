/*
 * Singleton that fetches the game list as a raw string from a fixed endpoint using a Volley
 * request queue. init must succeed before getData does anything: it builds the queue from the
 * application context and sets the query suffix appended to the URL. getData sends an uncached GET
 * and passes the body or the error to the caller's callback on the Volley delivery thread.
 */
package com.brinedor.games.base;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brinedor.games.utils.TCommonUtils;
import com.brinedor.lock.screen.wallpaper.utils.WallPaperUrls;

/**
 * Description : 游戏接口
 */

public class GamesApi {
    public static final String LOCAL_2048 = "2048";
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_MARKET = 2;
    private static GamesApi instance = null;
    /**
     * Static, so one queue is shared by every caller; init recreates it whenever it is null or the
     * last init failed.
     */
    private static RequestQueue requestQueue;
    private final static String TAG = GamesApi.class.getSimpleName();
    private final static String API_DEBUG = "https://cmsadmin.games-api.example/lockScreen/games";
    private final static String API_RELEASE = "https://cdn.cmsapi.games-api.example/lockScreen/games";
    private boolean isInitSucceed = false;//是否初始化成功
    private String packageName;
    private int versionCode;
    private String urlEnd;

    private GamesApi() {
    }

    public boolean isInitSucceed() {
        return isInitSucceed;
    }

    public static GamesApi getInstance() {
        if (instance == null) {
            synchronized (GamesApi.class) {
                // Second null check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new GamesApi();
                }
            }
        }
        return instance;
    }

    public void init(Context applicationContext) {
        // Repeated calls are skipped once init has succeeded and the queue exists.
        if (!isInitSucceed || requestQueue == null) {
            try {
                requestQueue = Volley.newRequestQueue(applicationContext.getApplicationContext());
                versionCode = WallPaperUrls.getVersionCode(applicationContext.getApplicationContext());
                packageName = TCommonUtils.getPackageName(applicationContext.getApplicationContext());
                urlEnd = "?version=9";
                // Set only after every earlier step returned; any exception leaves the flag false
                // so the next call retries.
                isInitSucceed = true;
            } catch (Exception e) {
                isInitSucceed = false;
                e.printStackTrace();
            }
        }
    }

    private String getUrl() {
        // Always the release endpoint plus the suffix from init; before init succeeds the suffix
        // is null and the URL ends in "null".
        return API_RELEASE + urlEnd;
    }

    public void getData(final CallBack callBack) {
        // Without a queue the call returns silently and the callback is never invoked, so callers
        // waiting on it get no answer.
        if (requestQueue != null) {
            Log.i(TAG, "==GamesApi游戏数据接口==" + getUrl());
            try {
                StringRequest request = new StringRequest(Request.Method.GET, getUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callBack != null) {
                            callBack.onResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callBack != null) {
                            callBack.onErrorResponse(error);
                        }
                    }
                });

                // Caching is turned off so each call goes to the network for the current list.
                request.setShouldCache(false);
                requestQueue.add(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface CallBack {
        void onResponse(String response);

        void onErrorResponse(VolleyError volleyError);
    }
}
