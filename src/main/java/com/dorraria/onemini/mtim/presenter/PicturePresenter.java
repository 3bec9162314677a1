/*
 * Translates a picture in three network steps. uploadImg gets an upload token, uploads the file
 * through QiNiuUtil under a time-based name, and then sends the uploaded URL with the current
 * source and target langIds to getOcrTranslate. Results go to the view's showTransText, and null
 * is sent there on each failure path. setOnDestroy disposes only the token-request subscription.
 */
package com.dorraria.onemini.mtim.presenter;

import android.util.ArrayMap;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.dorraria.onemini.bean.BaseResponse;
import com.dorraria.onemini.core.BasePresenter;
import com.dorraria.onemini.http.ServiceFactory;
import com.dorraria.onemini.http.api.OMServiceApi;
import com.dorraria.onemini.manager.LanguageManager;
import com.dorraria.onemini.mtim.bean.OcrResponsesBean;
import com.dorraria.onemini.mtim.bean.QINiuTokenBean;
import com.dorraria.onemini.mtim.view.PictureTransFragment;
import com.dorraria.onemini.utils.QiNiuUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.json.JSONObject;

public class PicturePresenter extends BasePresenter<PictureTransFragment> {
     /**
      * Holds the subscription from the latest uploadImg call; the upload and the OCR request
      * started inside it are separate and are not covered.
      */
     private Disposable subscribe;
    private String imagePath;
    public String getImagePath() {
        return imagePath;
    }

    private Observable<BaseResponse<QINiuTokenBean>> qiNiuObservable;




    public void uploadImg(String path) {
        imagePath = path;
        // The token chain is built on the first call and reused, and each uploadImg subscribes to
        // it again.
        if (qiNiuObservable == null) {
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            qiNiuObservable = ServiceFactory.getInstance().createService(OMServiceApi.class).getQiNiuToken(arrayMap)
                    .subscribeOn(Schedulers.io());

        }

        // Unwraps the response body; if data is null, Observable.just rejects it with a
        // NullPointerException and the error consumer below shows null.
        subscribe = qiNiuObservable.flatMap(new Function<BaseResponse<QINiuTokenBean>, ObservableSource<QINiuTokenBean>>() {
        @Override
        public ObservableSource<QINiuTokenBean> apply(BaseResponse<QINiuTokenBean> qiNiuTokenBeanBaseResponse) {
            return Observable.just(qiNiuTokenBeanBaseResponse.data);
        }
    }).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<QINiuTokenBean>() {
        @Override
        public void accept(QINiuTokenBean qiNiuTokenBean) {
            // The upload key is the millisecond clock plus a fixed suffix; for example, a clock
            // value of 123 gives 123androidTE.
            String fileName = System.currentTimeMillis() + "androidTE";
            QiNiuUtil.getInstance().updata(new File(path), fileName, qiNiuTokenBean.getToken(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        ArrayMap<String, String> arrayMap = new ArrayMap<>();
                        // The file's public URL is the token's baseUrl followed by the key the
                        // upload returned.
                        arrayMap.put("filesUrl", qiNiuTokenBean.getBaseUrl() + key);
                        arrayMap.put("srcLang", LanguageManager.getInstance().getResource().langId);
                        arrayMap.put("tolang", LanguageManager.getInstance().getTarget().langId);
                        ServiceFactory.getInstance().createService(OMServiceApi.class).
                                getOcrTranslate(arrayMap).subscribeOn(Schedulers.io()).
                                observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<BaseResponse<OcrResponsesBean>>() {
                                    @Override
                                    public void accept(BaseResponse<OcrResponsesBean> response) throws Exception {
                                        getView().showTransText(response.data.ocrResponses);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // A null result tells the view that the translation
                                        // failed.
                                        getView().showTransText(null);
                                    }
                                });
                    } else {
                        // This failure path first returns if the view is detached, then posts the
                        // null result through the view's activity onto its UI thread.
                        if(!isAttachView()){
                            return;
                        }
                        getView().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().showTransText(null);
                            }
                        });

                    }
                }
            }, null);
        }
    }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            // A failure while getting the token also ends with a null result.
            getView().showTransText(null);
        }
    });
    }

    /**
     * Does nothing if uploadImg never ran or the subscription is already disposed.
     */
    public void setOnDestroy(){
        if(subscribe==null||subscribe.isDisposed()){
            return;
        }
        subscribe.dispose();
    }
}
