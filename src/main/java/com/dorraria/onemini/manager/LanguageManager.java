/*
 * Holds the app-wide language pair (the resource language on the left and the target on the right)
 * and the list of languages the user can pick, and stores them on disk. The singleton loads the
 * list from the bundled configData.json asset when it is first created. init then requests the
 * remote startConfig, which overwrites the stored config and list, and restores the saved pair
 * from MMKV. The Chinese list is used when the app language is zh_CN, otherwise the English one.
 * Getters reload from SharedPreferences when a field is null, updates refuse two equal ids, and
 * lanExchange, setTarName and setResourceName post a LAN_EXCHANGE event on RxBus.
 */
package com.dorraria.onemini.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.common.LangList;
import com.dorraria.onemini.common.bean.ConfigBean;
import com.dorraria.onemini.common.bean.LangBean;
import com.dorraria.onemini.http.HttpResponseSubscriber;
import com.dorraria.onemini.http.ServiceFactory;
import com.dorraria.onemini.http.api.OMServiceApi;
import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEvent;
import com.dorraria.onemini.rxbus.RxEventId;
import com.dorraria.onemini.utils.FileUtil;
import com.dorraria.onemini.utils.PreferenceHelper;
import com.dorraria.onemini.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LanguageManager implements IConstant {

    public static final String EN_KR = "en_US";
    public static final String JA_JP = "ja_JP";
    public static final String KO_KR = "ko_KR";
    public static final String ZH_CN = "zh_CN";

    private Context mContext;
    /**
     * Left-hand language of the pair; updates reject it when its langId equals the target's.
     */
    private LangBean resource;
    /**
     * Right-hand language; it is always compared with resource by langId, never by name.
     */
    private LangBean target;
    /**
     * Scratch slot used only by lanExchange to swap resource and target.
     */
    private LangBean lanData;
    private List<LangBean> langBeanList;
    /**
     * Last language names announced by canPlayLeftVoice and canPlayRightVoice; an empty value
     * means the next call returns true.
     */
    private String lastLeft = "";
    private String lastright = "";

    /**
     * Pending 5-minute timers that clear lastLeft and lastright; each is disposed and restarted on
     * every call.
     */
    private Disposable leftSubscribe;
    private Disposable rightSubscribe;

    /**
     * Holder idiom: the JVM creates languageManager once, when SingleHolder is first initialised,
     * so creation needs no locking.
     */
    public static class SingleHolder {
        public static LanguageManager languageManager = new LanguageManager();
    }

    private final Gson mGson;
    /**
     * Raw pair read from MMKV in init, checked before being copied into resource and target.
     */
    LangBean originalLangBean;
    LangBean targetLangBean;

    private LanguageManager() {
        mGson = new Gson();
        mContext = OneApplication.mApplication;
        // Runs in the constructor, so langBeanList is filled from the asset before any network
        // reply.
        initLocalLangList();
    }

    public void init() {

        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("keys", "startConfig");

        // Asynchronous: the MMKV restore below runs at once and does not wait for this reply,
        // which is handled on the main thread.
        ServiceFactory.getInstance().createService(OMServiceApi.class)
                .getConfig(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseSubscriber<List<ConfigBean>>() {
                    @Override
                    public void onSuccess(List<ConfigBean> response) {

                        // Only the first ConfigBean of the reply is used, and it replaces the
                        // config that initLocalLangList wrote from the asset.
                        ConfigBean configBean = response.get(0);
                        PreferenceHelper.write(OneApplication.mApplication, "sp_app_config", "Configuration_data", mGson.toJson(configBean));

                        // Uses the mAppLanguage field; judgeLanguage reads getAppLanguage()
                        // instead.
                        if (ZH_CN.equals(OneApplication.mAppLanguage)) {
                            String zhList = response.get(0).getConfigData().getSdkZhLangList();
                            saveData("lang_list_key", zhList);
                            paseJsonToList(zhList);
                        } else {
                            String enList = response.get(0).getConfigData().getSdkEnLangList();
                            saveData("lang_list_key", enList);
                            paseJsonToList(enList);
                        }
                    }
                });

        originalLangBean = MMKV.defaultMMKV().decodeParcelable("original_language", LangBean.class, null);
        targetLangBean = MMKV.defaultMMKV().decodeParcelable("target_language", LangBean.class, null);

        // A saved bean is used only if its langId is non-empty and its langResourcesId is
        // non-zero. Otherwise the defaults apply: id "1" Chinese on the left and id "2" English on
        // the right.
        resource = new LangBean();
        if (originalLangBean != null && !TextUtils.isEmpty(originalLangBean.langId) && originalLangBean.langResourcesId != 0) {
            resource.langId = originalLangBean.langId;
            resource.langName = originalLangBean.langName;
            resource.langResourcesId = originalLangBean.langResourcesId;
        } else {
            resource.langId = "1";
            resource.langName = mContext.getString(R.string.lang_Chinese);
            resource.langResourcesId = R.string.lang_Chinese;
        }
        // A new LangBean is built and its fields are copied, so later edits to resource or target
        // do not change the decoded MMKV objects.
        target = new LangBean();
        if (targetLangBean != null && !TextUtils.isEmpty(targetLangBean.langId) && targetLangBean.langResourcesId != 0) {
            target.langId = targetLangBean.langId;
            target.langName = targetLangBean.langName;
            target.langResourcesId = targetLangBean.langResourcesId;
        } else {
            target.langId = "2";
            target.langName = mContext.getString(R.string.lang_English);
            target.langResourcesId = R.string.lang_English;
        }
    }

    public static LanguageManager getInstance() {
        return SingleHolder.languageManager;
    }

    // 将语言列表写入SDcard
    private void writeLangListToSdCard(String content) {
        // Writes to onemini/configData.json on external storage; any existing file is deleted
        // first, so its content is replaced.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/onemini/";
        File file = FileUtil.createFile(path, "configData.json");//这是外存所有应用的存储目录为你的应用创建了一个行的目录，
        FileOutputStream fos = null;
        ByteArrayInputStream is = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            is = new ByteArrayInputStream(content.getBytes());
            // Copies the string in 1024-byte chunks. content.getBytes() uses the platform default
            // charset, and errors are only printed, not thrown.
            byte[] b = new byte[1024];
            int len;
            while ((len = is.read(b)) != -1) {
                fos.write(b, 0, len);
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化语言列表new
     */
    private void initLocalLangList() {
        AssetManager assetManager = mContext.getAssets();
        try {
            // An IOException while opening or reading the asset leaves langBeanList null;
            // getLangBeanList then falls back to the stored lang_list_key.
            InputStream assetsStream = assetManager.open("configData.json");
            String configData = FileUtil.readInStream(assetsStream);
            ConfigBean configBean = mGson.fromJson(configData, ConfigBean.class);

            // Stores the parsed config under sp_app_config / Configuration_data, the same key init
            // writes after the network reply.
            PreferenceHelper.write(OneApplication.mApplication, "sp_app_config", "Configuration_data", mGson.toJson(configBean));

            String zhList = configBean.getConfigData().getSdkZhLangList();
            String enList = configBean.getConfigData().getSdkEnLangList();
            if (ZH_CN.equals(OneApplication.mAppLanguage)) {
                paseJsonToList(zhList);
                saveData("lang_list_key", zhList);
            } else {
                paseJsonToList(enList);
                saveData("lang_list_key", enList);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 持久化资源语言信息
     */
    private void saveResLangInfoToDisk() {
        // Serialised as JSON under s_lang_info_key, which getResLangInfoFromDisk reads back when
        // resource is null.
        if (resource != null) {
            String content = new Gson().toJson(resource);
            mContext.getSharedPreferences("share_preference_name", Context.MODE_PRIVATE).edit().putString("s_lang_info_key", content).apply();
        }
    }

    /**
     * 保存目标语言信息
     */
    private void saveTarLangInfoToDisk() {
        if (target != null) {
            String content = new Gson().toJson(target);
            mContext.getSharedPreferences("share_preference_name", Context.MODE_PRIVATE).edit().putString("t_lang_info_key", content).apply();
        }
    }

    /**
     * 保存语言列表信息
     */
    private void saveLangListInfoToDisk() {
        // Stores the whole list under lang_list_key, the same key saveData writes with the raw
        // config JSON.
        if (langBeanList != null) {
            String content = new Gson().toJson(langBeanList);
            mContext.getSharedPreferences("share_preference_name", Context.MODE_PRIVATE).edit().putString("lang_list_key", content).apply();
        }
    }

    /**
     * 保存常量信息
     *
     * @param key
     * @param content
     */
    private void saveData(String key, String content) {
        // Shared write helper for the share_preference_name file; apply() writes asynchronously.
        mContext.getSharedPreferences("share_preference_name", Context.MODE_PRIVATE)
                .edit().putString(key, content).apply();
    }

    /**
     * 从磁盘中持久化获取语言列表信息
     */
    private void getLangListFromDisk() {
        String content;
        content = mContext.getSharedPreferences("share_preference_name", Context.MODE_PRIVATE).getString("lang_list_key", null);
        // A missing key yields null, which paseJsonToList ignores, so langBeanList stays null.
        paseJsonToList(content);
    }

    private void paseJsonToList(String json) {
        // A null or empty string leaves the current list as it is. For example, the "" that
        // clearLangInfo writes does not clear a list already in memory.
        if (!TextUtils.isEmpty(json)) {
            langBeanList = mGson.fromJson(json, new TypeToken<List<LangBean>>() {
            }.getType());
        }
    }

    /**
     * 获取资源语言
     */
    private void getResLangInfoFromDisk() {
        String content;
        content = mContext.getSharedPreferences("share_preference_name", Context.MODE_PRIVATE).getString("s_lang_info_key", null);
        // After clearLangInfo the stored value is "", so resource stays null and getResource
        // returns null.
        if (!TextUtils.isEmpty(content)) {
            resource = new Gson().fromJson(content, LangBean.class);
        }
    }

    /**
     * 获取目标语言
     */
    private void getTarLangInfoFromDisk() {
        String content;
        content = mContext.getSharedPreferences("share_preference_name", Context.MODE_PRIVATE).getString("t_lang_info_key", null);
        if (!TextUtils.isEmpty(content)) {
            target = mGson.fromJson(content, LangBean.class);
        }
    }

    /**
     * 更新资源语言信息
     *
     * @param resource
     */
    public boolean updateResourseLangInfo(LangBean resource) {
        //判断左右两边相同则不交换
        if (resource.langId.equals(target.langId)) {
            // Applies only to updateResourseLangInfo: if the new left id equals target's id, it
            // shows a toast and keeps the old value. This throws if target is null. Unlike
            // lanExchange, it writes only to SharedPreferences, not MMKV.
            ToastUtil.showMessage(mContext.getString(R.string.no_same));
            return false;
        }
        this.resource = resource;
        saveResLangInfoToDisk();
        return true;
    }

    /**
     * 更新目标语言信息
     *
     * @param target
     */
    public boolean updateTargetLangInfo(LangBean target) {
        //判断左右两边相同则不交换
        if (target.langId.equals(resource.langId)) {
            // Mirror of the left-side check: a right language equal to the resource id is refused
            // and false is returned.
            ToastUtil.showMessage(mContext.getString(R.string.no_same));
            return false;
        }
        this.target = target;
        saveTarLangInfoToDisk();
        return true;
    }

    /**
     * 清除磁盘中的语言信息
     */
    public void clearLangInfo() {
        // Both the fields and the stored strings are blanked. The MMKV pair is not touched, so
        // init restores it on the next call.
        resource = null;
        target = null;
        SharedPreferences sp = mContext.getSharedPreferences("share_preference_name", Context.MODE_PRIVATE);
        sp.edit().putString("s_lang_info_key", "").apply();
        sp.edit().putString("t_lang_info_key", "").apply();
        sp.edit().putString("lang_list_key", "").apply();

    }

    /**
     * 获取资源语言
     */
    public LangBean getResource() {
        // Lazy reload: it only reads the disk copy when the in-memory value is null.
        if (resource == null) {
            //如果存储的为null，则从磁盘中
            getResLangInfoFromDisk();
        }
        return resource;
    }

    /**
     * 获取目标语言
     */
    public LangBean getTarget() {
        if (target == null) {
            getTarLangInfoFromDisk();
        }
        return target;
    }

    /**
     * 获取语言列表
     */
    public List<LangBean> getLangBeanList() {
        // If the asset load failed, this parses lang_list_key from disk; it can still return null.
        if (langBeanList == null) {
            getLangListFromDisk();
        }

        return langBeanList;
    }

    /**
     * 根据id返回语言信息
     */
    public LangBean queryLangInfoById(String id) {
        // Side effect: langBeanList is replaced by the LangList source. The id match here is
        // case-sensitive and exact, and the method returns null when no id matches.
        List<LangBean> list = LangList.getLangList(mContext);
        langBeanList = list;
        for (LangBean bean : list) {
            if (bean.langId.equals(id)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 语言交换
     */
    public void lanExchange() {
        // Swaps through lanData. For example, Chinese/English becomes English/Chinese and is then
        // saved to both SharedPreferences and MMKV, so init restores the swapped pair.
        lanData = resource;
        resource = target;
        target = lanData;
        // 交换后的语言对同样持久化，新建的界面和下次启动读到的是交换后的语言
        saveResLangInfoToDisk();
        saveTarLangInfoToDisk();
        MMKV.defaultMMKV().encode("original_language", resource);
        MMKV.defaultMMKV().encode("target_language", target);
        RxBus.getDefault().post(new RxEvent(1, RxEventId.LAN_EXCHANGE));
    }

    /**
     * 改变右语言
     */
    public void setTarName(String id) {
        // Does nothing and posts no event when no list is loaded yet.
        if (langBeanList == null) {
            return;
        }
        for (LangBean langBean : langBeanList) {
            // Ids are matched ignoring case, and every match is passed on. A match equal to the
            // resource id is refused with a toast.
            if (langBean.langId.equalsIgnoreCase(id)) {
                updateTargetLangInfo(langBean);
            }
        }
        // Posted even when no id matched or the update was refused, so listeners must re-read
        // getTarget.
        RxBus.getDefault().post(new RxEvent(1, RxEventId.LAN_EXCHANGE));
    }

    /**
     * 改变左语言
     */
    public void setResourceName(String id) {
        if (langBeanList == null) {
            return;
        }
        for (LangBean langBean : langBeanList) {
            if (langBean.langId.equalsIgnoreCase(id)) {
                // Same flow as setTarName, but for the left language and checked against target.
                updateResourseLangInfo(langBean);
            }
        }
        RxBus.getDefault().post(new RxEvent(1, RxEventId.LAN_EXCHANGE));

    }

    /**
     * 设置收听模式
     *
     * @param recordModel
     */
    public void setRecordModel(int recordModel) {
        // Written under the key recozrd_model, which getRecordModel reads back with a default of
        // 0.
        mContext.getSharedPreferences("share_preference_name", Context.MODE_PRIVATE)
                .edit().putInt("recozrd_model", recordModel).apply();
    }

    /**
     * 读取保存的收听模式，默认为0
     */
    public int getRecordModel() {
        return mContext.getSharedPreferences("share_preference_name", Context.MODE_PRIVATE)
                .getInt("recozrd_model", 0);
    }

    public boolean judgeLanguage() {
        // True only when the app language is exactly zh_CN.
        if (!ZH_CN.equals(OneApplication.getAppLanguage())) {
            return false;
        } else {
            return true;
        }
    }

    public boolean canPlayLeftVoice() {
        if (leftSubscribe != null && !leftSubscribe.isDisposed()) {
            leftSubscribe.dispose();
        }

        // Every call restarts the 5-minute window. With resource "English", the first call returns
        // true and stores the name, and calls within 5 minutes of the previous one return false.
        // Only 5 idle minutes clear lastLeft, so continuous calls keep returning false.
        leftSubscribe = Observable.timer(5, TimeUnit.MINUTES).subscribe(aLong -> lastLeft = "");
        // Reads resource.langName directly, so resource must be non-null here.
        if (!TextUtils.isEmpty(lastLeft) && lastLeft.equals(resource.langName)) {
            return false;
        } else {
            lastLeft = resource.langName;
            return true;
        }

    }

    public boolean canPlayRightVoice() {
        if (rightSubscribe != null && !rightSubscribe.isDisposed()) {
            rightSubscribe.dispose();
        }

        // Right-side version of the same rule, keyed on target.langName. The timer callback runs
        // on RxJava's computation scheduler, not the caller's thread.
        rightSubscribe = Observable.timer(5, TimeUnit.MINUTES).subscribe(aLong -> lastright = "");
        if (!TextUtils.isEmpty(lastright) && lastright.equals(target.langName)) {
            return false;
        } else {
            lastright = target.langName;
            return true;
        }
    }
}
