/*
 * Builds a Retrofit client for the content API on every call, so a host changed through
 * content.host applies to the next request; the OkHttp client is shared by those builds. Requests
 * run asynchronously and each raw response body is posted to the Android main looper before it
 * reaches the observer.
 */
package com.alreren.guoxue.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The content site's JSON API. The host is the system property content.host, read at each call;
 * results arrive on the main thread.
 */
public class RemoteAPI {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Posting each Runnable to a main-looper Handler makes this Scheduler run observers on the UI
     * thread, so listeners may touch views directly.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    });

    /**
     * Query values are appended as given, e.g. classid 12 and id 101 make
     * api/detail?classid=12&id=101.
     */
    interface ContentService {
        @GET("api/detail")
        Observable<ResponseBody> getDzgDetail(@Query("classid") String classid, @Query("id") String id);

        @GET("api/list")
        Observable<ResponseBody> getStoryList(@Query("classid") String classid);
    }

    private static ContentService service() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("content.host", "http://content.example") + "/")
                .client(CLIENT)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build()
                .create(ContentService.class);
    }

    public static void getDzgDetail(String classid, String id, OnSuccessAndFaultObserver observer) {
        service().getDzgDetail(classid, id).observeOn(MAIN_THREAD).subscribe(observer);
    }

    public static void getStoryList(String classid, OnSuccessAndFaultObserver observer) {
        service().getStoryList(classid).observeOn(MAIN_THREAD).subscribe(observer);
    }
}
