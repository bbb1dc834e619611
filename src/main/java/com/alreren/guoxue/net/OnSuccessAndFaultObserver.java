/*
 * Adapts an RxJava observer to OnSuccessAndFaultListener, reading each body fully into a String
 * and passing on either that text or an error message; completion is ignored.
 */
package com.alreren.guoxue.net;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Hands a response body to its listener as a String, and an error as its message.
 */
public class OnSuccessAndFaultObserver implements Observer<ResponseBody> {
    private final OnSuccessAndFaultListener listener;

    public OnSuccessAndFaultObserver(OnSuccessAndFaultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        listener.onSubscribe(d);
    }

    @Override
    public void onNext(ResponseBody body) {
        try {
            // string() reads and closes the whole body; a failure while reading goes to onFault
            // just like a network error does.
            listener.onSuccess(body.string());
        } catch (IOException e) {
            listener.onFault(e.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        listener.onFault(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
