/*
 * Loads the country code list from a bundled JSON asset and filters it by search text, reporting
 * back to a ChooseCountryActivity view. parseCountryCodeData reads and parses the asset on an io
 * thread. On the main thread it then stores the list in mAllcountry and calls
 * parseCountryCodeDataSuc, or calls parseCountryCodeDataFail on error. searchCountry matches the
 * text against getCName, getEName and getCode of each entry in mAllcountry, copies the matches
 * into mSearchcountry and tells the view to show them. Because searchCountry reads mAllcountry, a
 * search finds nothing until parsing has succeeded.
 */
package com.dorraria.onemini.account.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorraria.onemini.account.bean.CountryCodeBean;
import com.dorraria.onemini.account.view.ChooseCountryActivity;
import com.dorraria.onemini.core.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ChooseCountryPresenter extends BasePresenter<ChooseCountryActivity> {

    /**
     * Replaced as a whole by the parsed list on success, not appended to; it stays empty until
     * then.
     */
    public List<CountryCodeBean> mAllcountry = new ArrayList<>();
    /**
     * The same list object is reused by every search: it is cleared and refilled on each result,
     * so a view holding this reference sees the latest matches.
     */
    public List<CountryCodeBean> mSearchcountry = new ArrayList<>();


    public void parseCountryCodeData(){

        Observable.create(new ObservableOnSubscribe<List<CountryCodeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CountryCodeBean>> emitter) throws Exception {

                try {


                    // The view supplies the asset manager, so the view must still be attached when
                    // this runs on the io thread.
                    InputStream inputStream = getView().getAssets().open("countryCode.json");

                    // The whole asset is read into one byte buffer sized by available() and filled
                    // by a single read call.
                    int length = inputStream.available();
                    byte[] buffer = new byte[length];
                    inputStream.read(buffer);
                    inputStream.close();

                    String result = new String(buffer, "utf-8");
                    Gson gson = new Gson();

                    // The anonymous TypeToken keeps the List element type that erasure would drop,
                    // so Gson builds CountryCodeBean objects for each array element.
                    List<CountryCodeBean> countryCodeBeanList = gson.fromJson(result,new TypeToken<List<CountryCodeBean>>(){}.getType());
                    emitter.onNext(countryCodeBeanList);

                }catch (Exception e){
                    e.printStackTrace();
                    // This error reaches the subscriber's onError, which calls
                    // parseCountryCodeDataFail; mAllcountry keeps its earlier contents.
                    emitter.onError(e);
                }finally {

                    // Runs after either onNext or onError; after onError the RxJava emitter has
                    // already terminated, so this call has no effect there.
                    emitter.onComplete();
                }


            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CountryCodeBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<CountryCodeBean> countryCodeBeanList) {

                        // Runs on the main thread because of observeOn, so both the field write
                        // and the view callback happen on the UI thread.
                        mAllcountry = countryCodeBeanList;
                        getView().parseCountryCodeDataSuc();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().parseCountryCodeDataFail();

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 搜索国家
     * @param text
     */
    public void searchCountry(String text){
        // The loading view is hidden again in both onNext and onError, so every finished search
        // clears it.
        getView().showLoadingView();
        Observable.just(text).map(new Function<String, ArrayList<CountryCodeBean>>() {
            @Override
            public ArrayList<CountryCodeBean> apply(String s) throws Exception {

                ArrayList<CountryCodeBean> tempList = new ArrayList<>();

                for (CountryCodeBean countryCodeBean : mAllcountry){
                    // A case-sensitive substring match on three fields, where any one hit is
                    // enough; empty text matches every entry because contains("") is true.
                    if (countryCodeBean.getCName().contains(s) || countryCodeBean.getEName().contains(s) || countryCodeBean.getCode().contains(s)){
                        tempList.add(countryCodeBean);
                    }
                }

                return tempList;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<ArrayList<CountryCodeBean>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ArrayList<CountryCodeBean> tempList) {

                                // Clear then addAll, rather than reassigning, keeps the list
                                // instance the view may already hold.
                                mSearchcountry.clear();
                                mSearchcountry.addAll(tempList);
                                getView().showSearchResult();
                                getView().hideLoadingView();
                            }

                            @Override
                            public void onError(Throwable e) {

                                // On error mSearchcountry keeps its previous contents and
                                // showSearchResult is not called.
                                getView().hideLoadingView();
                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                );



    }


}
