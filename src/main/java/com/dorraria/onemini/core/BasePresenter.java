/*
 * Base presenter that holds its view through a SoftReference. Once the view is cleared or
 * collected, getView throws ViewRecoverException instead of returning null. loadViewSchTrans
 * builds an Rx transformer that runs the source on the io scheduler and delivers results on the
 * main thread. It shows the view's loading dialog on subscribe and hides it when the stream ends.
 */
package com.dorraria.onemini.core;

import com.dorraria.onemini.exception.ViewRecoverException;
import com.dorraria.onemini.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;

public class BasePresenter<V extends ILoadingView> {
    public static final String TAG = "BasePresenter";
    private SoftReference<V> mView;

    /**
     * Replaces any previous view, and the view is dereferenced at once for logging, so it must not
     * be null.
     */
    public void attachView(V view) {
        this.mView = new SoftReference<>(view);
        LogUtils.i(TAG, "attachView" + mView.get().toString());
    }

    /**
     * The onDetachView hook always runs, even if no view was ever attached.
     */
    public void detachView() {
        if (mView != null)
            this.mView.clear();
        onDetachView();
    }

    public void onDetachView() {
        LogUtils.i(TAG, "onDetachView");
    }

    public boolean isAttachView() {
        return mView != null && mView.get() != null;
    }


    /**
     * A checked exception, so callers must handle the case where the view is gone.
     */
    public V getView() throws ViewRecoverException {
        boolean attachView = isAttachView();
        if (!attachView) {//if current presenter is unLink with view will throw a exception
            throw new ViewRecoverException(getClass().getName() + "'s view is recycled");
        }
        return mView.get();
    }

    /**
     * 默认网络请求时 显示进度条
     */
    protected <T> ObservableTransformer<T, T> loadViewSchTrans() {
        return loadViewSchTrans(true);
    }

    /**
     * With isShow false the transformer only switches threads and never touches the loading
     * dialog.
     */
    protected <T> ObservableTransformer<T, T> loadViewSchTrans(boolean isShow) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                if (isAttachView() && isShow) { //有绑定view时显示加载框
                                    getView().showLoadingView();
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                // The dialog is hidden on completion, error or dispose; the attach
                                // check skips the view once it is gone.
                                if (isAttachView() && isShow)
                                    getView().hideLoadingView();
                            }
                        });

            }
        };
    }

}
