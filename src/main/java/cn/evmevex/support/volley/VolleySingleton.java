/*
 * Lazily creates one Volley RequestQueue per process and hands requests to it; getInstance is
 * synchronized, so concurrent first calls still build only one queue.
 */
package cn.evmevex.support.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 进程内唯一的 Volley 请求队列
 */
public class VolleySingleton {

    private static VolleySingleton sInstance;

    private final RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        // The application context is kept, so the queue does not hold the activity passed on first
        // use; contexts passed in later calls are ignored.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VolleySingleton(context);
        }
        return sInstance;
    }

    /**
     * 加入共用队列；context 仅为调用方传入，队列已由首次 getInstance 的 application context 创建
     */
    public void addToRequestQueue(Context context, Request<?> request) {
        mRequestQueue.add(request);
    }
}
