/*
 * Shared app helpers for H5 page URLs and tokens, user and cloud-backup info, recording upload and
 * purge, the device password check, prompts, downloads, call-time text, PCM volume, SCO control
 * and BLE advertisement parsing. Network calls are RxJava chains that run on io threads and call
 * their callbacks on the main thread; any error is logged and reported through the failure path.
 * getUserAndCloudInfo stores the merged UserInfoBean in OneApplication, where checkCloudState and
 * isNeedCloudDialog read it and clearUser resets it. The advertisement readers first split the
 * record with adStructures, then scan the structures for a name or for manufacturer data.
 */
package com.dorraria.onemini.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.dorraria.onemini.BuildConfig;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.account.bean.CloudInfoBean;
import com.dorraria.onemini.account.bean.GoH5ShoopingBean;
import com.dorraria.onemini.account.bean.GoodsBean;
import com.dorraria.onemini.account.bean.UserInfoBean;
import com.dorraria.onemini.account.view.CloudExpireActivity;
import com.dorraria.onemini.account.view.InputPasswordActivity;
import com.dorraria.onemini.bean.BaseResponse;
import com.dorraria.onemini.common.dao.GreenDaoManager;
import com.dorraria.onemini.common.dao.entity.RecordBean;
import com.dorraria.onemini.http.ServiceFactory;
import com.dorraria.onemini.http.api.OMServiceApi;
import com.dorraria.onemini.im.utils.MediaUtils;
import com.dorraria.onemini.manager.UserManager;
import com.dorraria.onemini.record.MemoryNoActivity;
import com.dorraria.onemini.record.work.WorkerHelper;
import com.microsoft.cognitiveservices.speech.CancellationErrorCode;
import com.te.iol8.telibrary.data.http.OkHttpUtils;
import com.te.iol8.telibrary.interf.OKFileCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;

/**
 * 公共业务方法：H5 地址、用户与云服务信息、录音上传、提示音、SCO、蓝牙广播解析
 */
public class MiniUtil {

    private static final String TAG = "MiniUtil";

    /**
     * Marker that starts the headset's manufacturer data in its advertisement, before the
     * classic Bluetooth address.
     */
    private static final byte[] RECOGNITION_DATA = {0x43, 0x53, (byte) 0xE5, (byte) 0xA2, (byte) 0xFE};

    /**
     * H5 token (and goods id) result.
     */
    public interface H5TokenCallBack {
        void getTokenSuc(GoH5ShoopingBean goH5ShoopingBean);

        void getTokenFail();
    }

    /**
     * Result of refreshing the user and cloud info: true when the user was loaded.
     */
    public interface UserAndCloudInfoCallBack {
        void suc(boolean valueAddedBussnessSuc);
    }

    public interface UpLoadRecorderCallBack {
        void upSuccess();

        void upFail();
    }

    public interface ScoCallback {
        void satrtSuc();

        void sartFail();
    }

    /**
     * Result of the device password check: true when the password screen was opened (the caller
     * must wait), false when there is nothing to verify.
     */
    public interface VerifyPasswordCallBack {
        void result(boolean needVerify);
    }

    /**
     * H5 页面地址：服务器地址 + 页面路径（"#/purchase" 等路由或 "/static/index.html?#/Introduce"），
     * 参数放在 # 之前的查询串里
     *
     * @param addLocale 是否带上 app 语言（locale）
     */
    public static String formatUrl(Context context, String route, Map<String, ?> params, boolean addLocale) {
        String path = route == null ? "" : route;
        String hash = "";
        // Everything from the first '#' on is kept as the route and added back last, so the query
        // lands before it. Example: "/static/index.html?#/Introduce" with {a:1} gives path
        // "/static/index.html?", hash "#/Introduce", and SERVICE_API +
        // "/static/index.html?a=1#/Introduce".
        int hashIndex = path.indexOf('#');
        if (hashIndex >= 0) {
            hash = path.substring(hashIndex);
            path = path.substring(0, hashIndex);
        }
        if (TextUtils.isEmpty(path)) {
            // A route that is only a hash, such as "#/purchase", gets the path "/", giving
            // SERVICE_API + "/?…#/purchase".
            path = "/";
        }
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // A null value is sent as an empty string, so its key still appears as "key=".
                appendQuery(query, entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        if (addLocale) {
            appendQuery(query, "locale", OneApplication.mAppLanguage);
        }
        StringBuilder url = new StringBuilder(BuildConfig.SERVICE_API).append(path);
        if (query.length() > 0) {
            // Adds '?' when the path has none, '&' when it already has parameters, and nothing
            // when it already ends in '?' or '&'.
            if (path.indexOf('?') < 0) {
                url.append('?');
            } else if (!path.endsWith("?") && !path.endsWith("&")) {
                url.append('&');
            }
            url.append(query);
        }
        return url.append(hash).toString();
    }

    private static void appendQuery(StringBuilder query, String key, String value) {
        if (query.length() > 0) {
            query.append('&');
        }
        // Keys and values are percent-encoded, so '&', '=' and '#' inside them cannot break the
        // URL.
        query.append(Uri.encode(key)).append('=').append(Uri.encode(value));
    }

    /**
     * H5 页面 token（/user/getToken）
     */
    public static void getH5Token(final H5TokenCallBack callBack) {
        ServiceFactory.getInstance().createService(OMServiceApi.class)
                .getToken(new ArrayMap<String, String>())
                .map(response -> {
                    // A failed response or an empty token becomes an error, so the subscriber's
                    // error branch calls getTokenFail.
                    if (!response.isSuccess() || TextUtils.isEmpty(response.data)) {
                        throw new IllegalStateException(response.msg);
                    }
                    return response.data;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(token -> {
                    // The token is saved to UserManager before the callback. The goods id stays
                    // empty because this call fetches no goods.
                    UserManager.getInstance().setUserToken(token);
                    GoH5ShoopingBean bean = new GoH5ShoopingBean();
                    bean.setToken(token);
                    bean.setGoodsid("");
                    callBack.getTokenSuc(bean);
                }, throwable -> {
                    LogUtils.e(TAG, "getH5Token " + throwable.getMessage());
                    callBack.getTokenFail();
                });
    }

    /**
     * 去 H5 商城前取 token 与商品 id
     *
     * @param goodsType "Mins"（通话时长）或 "BackUp"（云备份）
     */
    public static void goH5Shooping(String goodsType, final H5TokenCallBack callBack) {
        OMServiceApi api = ServiceFactory.getInstance().createService(OMServiceApi.class);
        ArrayMap<String, String> goodsParams = new ArrayMap<>();
        goodsParams.put("goodsType", goodsType);
        // zip waits for both the token and the goods list. The token must be valid, but a failed
        // or empty goods list only leaves goodsid as "". An error from either request reaches
        // getTokenFail.
        Observable.zip(api.getToken(new ArrayMap<String, String>()), api.getGoodsList(goodsParams),
                (BaseResponse<String> token, BaseResponse<List<GoodsBean>> goods) -> {
                    if (!token.isSuccess() || TextUtils.isEmpty(token.data)) {
                        throw new IllegalStateException(token.msg);
                    }
                    GoH5ShoopingBean bean = new GoH5ShoopingBean();
                    bean.setToken(token.data);
                    String goodsId = "";
                    if (goods.isSuccess() && goods.data != null && !goods.data.isEmpty()
                            && goods.data.get(goods.data.size() - 1).getId() != null) {
                        // The id of the last goods entry is used.
                        goodsId = goods.data.get(goods.data.size() - 1).getId();
                    }
                    bean.setGoodsid(goodsId);
                    return bean;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    UserManager.getInstance().setUserToken(bean.getToken());
                    callBack.getTokenSuc(bean);
                }, throwable -> {
                    LogUtils.e(TAG, "goH5Shooping " + throwable.getMessage());
                    callBack.getTokenFail();
                });
    }

    /**
     * 刷新用户信息（/user/getUserInfo）和云备份信息（/cloud/getUserCloudBackUpInfo），存入 OneApplication
     *
     * @param checkCloudDialog 成功后检查是否需要提示云备份即将到期
     */
    public static void getUserAndCloudInfo(final UserAndCloudInfoCallBack callBack, final boolean checkCloudDialog) {
        final OMServiceApi api = ServiceFactory.getInstance().createService(OMServiceApi.class);
        api.getUserInfo(new ArrayMap<String, String>())
                .flatMap(user -> {
                    // The cloud request starts only after the user response succeeds with data;
                    // otherwise the chain ends in the error branch with suc(false).
                    if (!user.isSuccess() || user.data == null) {
                        throw new IllegalStateException(user.msg);
                    }
                    return api.getUserCloudInfo(new ArrayMap<String, String>())
                            .map(cloud -> {
                                UserInfoBean userInfoBean = user.data;
                                // Cloud fields come from the last list entry. A cloud response
                                // that fails or has no entries leaves the user's own fields, but a
                                // cloud request error fails the whole refresh.
                                if (cloud.isSuccess() && cloud.data != null && !cloud.data.isEmpty()) {
                                    CloudInfoBean cloudInfoBean = cloud.data.get(cloud.data.size() - 1);
                                    userInfoBean.setCloudState(cloudInfoBean.getDataStatus());
                                    userInfoBean.setExpirationTime(cloudInfoBean.getExpirationTime());
                                    userInfoBean.setLastMothFlag(cloudInfoBean.getLastMothFlag());
                                    userInfoBean.setAfterSixMonthFlag(cloudInfoBean.getAfterSixMonthFlag());
                                }
                                return userInfoBean;
                            });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfoBean -> {
                    UserInfoBean old = OneApplication.getAppContext().getUserInfoBean();
                    // An empty Bluetooth id in the fresh data is replaced by the stored one, so a
                    // refresh does not blank it while an older bean exists.
                    if (TextUtils.isEmpty(userInfoBean.getBluetoothId()) && old != null) {
                        userInfoBean.setBluetoothId(old.getBluetoothId());
                    }
                    OneApplication.getAppContext().setUserInfoBean(userInfoBean);
                    if (callBack != null) {
                        // suc(true) runs on the main thread, after the bean is stored and before
                        // the expiry check.
                        callBack.suc(true);
                    }
                    if (checkCloudDialog) {
                        isNeedCloudDialog();
                    }
                }, throwable -> {
                    LogUtils.e(TAG, "getUserAndCloudInfo " + throwable.getMessage());
                    if (callBack != null) {
                        callBack.suc(false);
                    }
                });
    }

    /**
     * 是否有在期的云备份服务
     */
    public static boolean checkCloudState() {
        UserInfoBean userInfoBean = OneApplication.getAppContext().getUserInfoBean();
        // Only the cloud state "InUse" counts as active; no stored user counts as no service.
        return userInfoBean != null && "InUse".equals(userInfoBean.getCloudState());
    }

    /**
     * 云备份剩余不足一个月时提示续费
     */
    public static void isNeedCloudDialog() {
        UserInfoBean userInfoBean = OneApplication.getAppContext().getUserInfoBean();
        // The renewal screen opens only when lastMothFlag is "1". NEW_TASK is needed because it is
        // started from the application context, which has no activity task.
        if (userInfoBean == null || !"1".equals(userInfoBean.getLastMothFlag())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("lastMothLeftDays", userInfoBean.getLastMothLeftDays());
        Intent intent = new Intent(OneApplication.getAppContext(), CloudExpireActivity.class);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        OneApplication.getAppContext().startActivity(intent);
    }

    /**
     * 空间不足提示
     *
     * @param type 1 云备份空间用完，2 本地录音超过 500MB
     */
    public static void showNoMemoryDialog(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("showNoMemoryDialog", type);
        Intent intent = new Intent(OneApplication.getAppContext(), MemoryNoActivity.class);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        OneApplication.getAppContext().startActivity(intent);
    }

    /**
     * 云服务过期：删除过期时间之前创建的录音（记录与音频文件）
     */
    public static void doDeleRecord(String expirationTime) {
        if (TextUtils.isEmpty(expirationTime)) {
            return;
        }
        long expirationStamp = DateUtil.stringToMillisecondTwo(expirationTime);
        for (RecordBean recordBean : GreenDaoManager.getInstance().queryAllRecordList()) {
            String createTime = recordBean.getCreateTime();
            // An empty or unparsable createTime counts as 0, so that record is deleted whenever
            // the expiration time parses. An unparsable expiration time also gives 0, so nothing
            // is deleted.
            long createStamp = TextUtils.isEmpty(createTime) ? 0 : DateUtil.stringToMillisecondTwo(createTime);
            if (createStamp < expirationStamp) {
                // The audio file is removed before its database row.
                FileUtil.deleteFile(recordBean.getAudioLocalPath());
                GreenDaoManager.getInstance().delRecord(recordBean.getRecordId());
            }
        }
    }

    /**
     * 上传所有未上传的录音
     */
    public static void uPAllRecord() {
        for (RecordBean recordBean : GreenDaoManager.getInstance().getRecordNoUp()) {
            // Each record not yet uploaded becomes its own upload job in WorkerHelper.
            WorkerHelper.Companion.getInstance().doUploadWork(recordBean);
        }
    }

    /**
     * 上传录音记录（/record/uploadRecordLog）
     */
    public static void uploadMtLog(RecordBean recordBean, final UpLoadRecorderCallBack callBack) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("recordId", recordBean.getRecordId());
        params.put("fileName", recordBean.getName());
        // recordDate is formatted from the record's millisecond date in the default zone; the
        // other fields are sent as stored.
        params.put("recordDate", format.format(new Date(recordBean.getDate())));
        params.put("duration", String.valueOf(recordBean.getDuration()));
        params.put("state", String.valueOf(recordBean.getState()));
        params.put("srcLang", recordBean.getResId());
        params.put("tarLang", recordBean.getTarId());
        params.put("messageText", recordBean.getRecordText());
        params.put("transMessageText", recordBean.getTargetText());
        params.put("recordUrl", recordBean.getAudioUrl());
        params.put("audioLocalPath", recordBean.getAudioLocalPath());
        params.put("createTime", recordBean.getCreateTime());
        ServiceFactory.getInstance().createService(OMServiceApi.class)
                .upLoadMtLog(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A response that arrives but is not successful is reported through upFail,
                    // the same as a network error.
                    if (response.isSuccess()) {
                        callBack.upSuccess();
                    } else {
                        LogUtils.e(TAG, "uploadMtLog " + response.msg);
                        callBack.upFail();
                    }
                }, throwable -> {
                    LogUtils.e(TAG, "uploadMtLog " + throwable.getMessage());
                    callBack.upFail();
                });
    }

    public static void verifyPassword(VerifyPasswordCallBack callBack) {
        verifyPassword(callBack, false);
    }

    /**
     * 设备密码校验：耳机设有密码而本机未输入过正确密码时，打开输入密码界面
     *
     * @param isFrist 传给输入密码界面，校验通过后发出 PSW_BACK 事件
     */
    public static void verifyPassword(VerifyPasswordCallBack callBack, boolean isFrist) {
        OneApplication context = OneApplication.getAppContext();
        String password = PreferenceHelper.readString(context, "sp_app_config", "local_password", "");
        String entered = PreferenceHelper.readString(context, "sp_app_config", "password_self", "");
        // When no device password is stored, or the stored entered password equals it, there is
        // nothing to check: result(false) and no screen.
        if (TextUtils.isEmpty(password) || password.equals(entered)) {
            callBack.result(false);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFrist", isFrist);
        Intent intent = new Intent(context, InputPasswordActivity.class);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // result(true) is sent right after the screen starts, before the user types anything, so
        // the caller must wait for the screen's own outcome.
        callBack.result(true);
    }

    /**
     * 新设备连接：清除上一个用户
     */
    public static void clearUser() {
        OneApplication.getAppContext().setUserInfoBean(null);
    }

    /**
     * 播放提示音（蓝牙模式下经耳机播放）
     */
    public static void playVoicePrompt(int rawResId) {
        MediaUtils.getInstance().playerResounreID(OneApplication.getAppContext(), rawResId, false);
    }

    /**
     * 下载文件到本地路径，已存在则不下载
     */
    public static void downFile(String url, final String localPath) {
        // Blank arguments and a file that already exists are skipped, so a present file is never
        // downloaded again.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath) || FileUtil.fileIsExists(localPath)) {
            return;
        }
        File parent = new File(localPath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OkHttpUtils.getOkHttp().fileDownGet(url, null, localPath, new OKFileCallBack() {
            @Override
            public void success() {
                LogUtils.i(TAG, "downFile " + localPath);
            }

            @Override
            public void progress(int progress) {
            }

            @Override
            public void fail() {
                LogUtils.e(TAG, "downFile failed " + localPath);
                // The failed download's local file is deleted, so a partial file does not later
                // pass the exists check above.
                FileUtil.deleteFile(localPath);
            }
        });
    }

    /**
     * 挂断提示：把通话时长填入模板（%s）
     *
     * @param duration 通话时长，毫秒
     */
    public static String switchHangupString(String template, long duration) {
        long seconds = duration / 1000;
        String time;
        // Under an hour gives mm:ss; from an hour on gives hh:mm:ss. Example: 3,725,000 ms → 3725
        // s → "01:02:05", and 65,000 ms → "01:05".
        if (seconds >= 3600) {
            time = String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        } else {
            time = String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
        }
        // template must contain one %s for the time text.
        return String.format(template, time);
    }

    /**
     * 语音识别出错时的提示
     */
    public static void handlingExceptions(CancellationErrorCode code, Activity activity) {
        if (code == null || activity == null || activity.isFinishing()) {
            return;
        }
        LogUtils.e(TAG, "speech error " + code);
        // Connection and timeout codes show the check-network message; auth, request-limit and
        // service codes show the busy message; other codes are only logged.
        switch (code) {
            case ConnectionFailure:
            case ServiceTimeout:
                ToastUtil.showMessage(activity.getString(R.string.please_check_net));
                break;
            case AuthenticationFailure:
            case BadRequest:
            case TooManyRequests:
            case Forbidden:
            case ServiceError:
            case ServiceUnavailable:
                ToastUtil.showMessage(activity.getString(R.string.common_net_busy));
                break;
            default:
                break;
        }
    }

    /**
     * 16 位 PCM 的音量（分贝）
     */
    public static int calculateVolume(byte[] buffer, long readLen) {
        if (buffer == null || readLen <= 0) {
            return 0;
        }
        long length = Math.min(readLen, buffer.length);
        double sum = 0;
        int count = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            // Samples are little-endian 16-bit: the low byte is masked to unsigned and the high
            // byte keeps its sign. An odd trailing byte is ignored.
            short sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            // Each square is an int of at most 2^30, and the sum is kept in a double.
            sum += sample * sample;
            count++;
        }
        if (count == 0) {
            return 0;
        }
        double mean = sum / count;
        // Returns 10·log10 of the mean power, so a full-scale 32767 signal gives about 90, and a
        // mean power ≤ 1, silence included, gives 0.
        return mean <= 1 ? 0 : (int) (10 * Math.log10(mean));
    }

    public static void startSco(final ScoCallback callback) {
        // The Kotlin callback must return Unit; a null callback only starts SCO.
        ScoUtil.Companion.getInstance().startSco(isSuc -> {
            if (callback != null) {
                if (isSuc) {
                    callback.satrtSuc();
                } else {
                    callback.sartFail();
                }
            }
            return Unit.INSTANCE;
        });
    }

    public static void stopSco() {
        ScoUtil.Companion.getInstance().stopSco(isSuc -> Unit.INSTANCE);
    }

    /**
     * 耳机广播里的设备名（AD 类型 0x09 完整名或 0x08 缩略名）
     */
    public static String getScanRecordName(byte[] scanRecord) {
        for (byte[] structure : adStructures(scanRecord)) {
            int type = structure[0] & 0xff;
            // The first complete (0x09) or shortened (0x08) local name wins and is decoded with
            // the default charset; null if neither is present.
            if (type == 0x09 || type == 0x08) {
                return new String(structure, 1, structure.length - 1);
            }
        }
        return null;
    }

    /**
     * 耳机广播厂商数据（0xFF）中标记 43 53 E5 A2 FE 之后的经典蓝牙地址，大写十六进制、无冒号
     */
    public static String getClassicsBtnAddress(byte[] scanRecord) {
        for (byte[] structure : adStructures(scanRecord)) {
            // The structure needs the type byte, the marker and 6 address bytes; shorter
            // manufacturer structures are skipped.
            if ((structure[0] & 0xff) != 0xFF || structure.length < 1 + RECOGNITION_DATA.length + 6) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < RECOGNITION_DATA.length; i++) {
                if (structure[1 + i] != RECOGNITION_DATA[i]) {
                    match = false;
                    break;
                }
            }
            if (!match) {
                continue;
            }
            StringBuilder address = new StringBuilder();
            for (int i = 1 + RECOGNITION_DATA.length; i < 1 + RECOGNITION_DATA.length + 6; i++) {
                // The six bytes are written in the order they appear, in uppercase hex without
                // separators, for example "A1B2C3D4E5F6".
                address.append(String.format("%02X", structure[i] & 0xff));
            }
            return address.toString();
        }
        return null;
    }

    /**
     * The AD structures of an advertisement ([length][type][data]...), each as [type][data].
     */
    private static List<byte[]> adStructures(byte[] scanRecord) {
        List<byte[]> structures = new ArrayList<>();
        if (scanRecord == null) {
            return structures;
        }
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xff;
            // A zero length ends the significant data. A length that would run past the record
            // stops parsing and drops that truncated structure.
            if (length == 0 || index + length >= scanRecord.length) {
                break;
            }
            byte[] structure = new byte[length];
            // Copies the length bytes after the length byte, type first, then moves past both.
            // Example: [02,01,06,03,09,'A','B'] gives [01,06] and [09,'A','B'].
            System.arraycopy(scanRecord, index + 1, structure, 0, length);
            structures.add(structure);
            index += length + 1;
        }
        return structures;
    }
}
