/*
 * Callbacks one request reports to: its subscription, its body text, or an error message.
 */
package com.alreren.guoxue.net;

import io.reactivex.disposables.Disposable;

public interface OnSuccessAndFaultListener {
    void onSubscribe(Disposable d);

    void onSuccess(String result);

    void onFault(String errorMsg);
}
