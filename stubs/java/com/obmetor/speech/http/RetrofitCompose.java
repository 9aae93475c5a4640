/*
 * Stand-in for the core speech library's RetrofitCompose: requests run on the io scheduler and
 * their results are delivered on Android's main thread.
 */
package com.obmetor.speech.http;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class RetrofitCompose {

    public static <T> ObservableTransformer<T, T> io_main() {
        Scheduler main = Schedulers.from(new Handler(Looper.getMainLooper())::post);
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(main);
    }
}
