/*
 * Uploads a local image file to Qiniu storage and emits the file's public URL. An upload token is
 * requested from the service on an IO thread, and the response is unwrapped to its token data.
 * Control then switches to the main thread, where a nested Observable starts the upload through
 * QiNiuUtil. The upload's completion callback either emits the base URL joined with the generated
 * key, or signals an error.
 */
package com.dorraria.onemini.account.utils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.dorraria.onemini.bean.BaseResponse;
import com.dorraria.onemini.http.ServiceFactory;
import com.dorraria.onemini.http.api.OMServiceApi;
import com.dorraria.onemini.mtim.bean.QINiuTokenBean;
import com.dorraria.onemini.utils.QiNiuUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class UpFileToQiNiu {
    private Disposable disposable;

    /**
     * Returns a cold Observable, so nothing is requested or uploaded until a caller subscribes. It
     * emits one URL string when the upload succeeds and errors when it does not; the emitter is
     * never completed, so subscribers get onNext without onComplete.
     */
    public Observable<String> uploadUserPhoto(String path) {
        HashMap<String, String> params = new HashMap<>();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        return ServiceFactory.getInstance().createService(OMServiceApi.class).getQiNiuToken(params)
                .subscribeOn(Schedulers.io())
                .map(new Function<BaseResponse<QINiuTokenBean>, QINiuTokenBean>() {
                    @Override
                    public QINiuTokenBean apply(BaseResponse<QINiuTokenBean> qiNiuTokenBeanBaseResponse) throws Exception {
                        // RxJava 2 rejects a null returned from map, so a response whose data is
                        // null ends the stream with a NullPointerException instead of reaching the
                        // upload step.
                        return qiNiuTokenBeanBaseResponse.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<QINiuTokenBean, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(QINiuTokenBean tokenBean) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                                // The key is the current time in milliseconds followed by
                                // "user_photo", for example 12345user_photo, so two uploads in the
                                // same millisecond would share a key.
                                String key = System.currentTimeMillis() + "user_photo";
                                QiNiuUtil instance = QiNiuUtil.getInstance();
                                instance.updata(new File(path), key, tokenBean.getToken(), new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        // The handler's key parameter shadows the local key, so
                                        // the URL is built from the key the upload reports back.
                                        if (info.isOK()) {
                                            // The base URL and key are joined with no separator,
                                            // so any slash has to come from the base URL itself.
                                            emitter.onNext(tokenBean.getBaseUrl() + key);
                                        } else {
                                            emitter.onError(new Throwable("上传图像失败"));
                                        }
                                    }
                                }, null);
                            }
                        }).subscribeOn(AndroidSchedulers.mainThread());
                    }
                });
    }
}
