/*
 * Runs the personal center screen: nickname, avatar and remaining minutes come from the
 * application-wide UserInfoBean, and a language-specific shop banner comes from config JSON cached
 * in preferences. Row clicks open other screens, some only after a login check. Tapping the avatar
 * picks a picture by camera or album. The picture is uploaded through UpFileToQiNiu, and its URL
 * is saved with updateBaseInfo. The activity registers itself with the UserInfoPresenter singleton
 * in onCreate and marks itself destroyed in onDestroy. onResume asks that presenter to fetch user
 * info, and refreshUserInfo re-reads the stored data into the views.
 */
package com.dorraria.onemini.account.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.kongzue.dialog.v2.BottomMenu;
import com.kongzue.dialog.v2.DialogSettings;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.account.bean.GoH5ShoopingBean;
import com.dorraria.onemini.account.bean.UserInfoBean;
import com.dorraria.onemini.account.presenter.UserInfoPresenter;
import com.dorraria.onemini.account.utils.UpFileToQiNiu;
import com.dorraria.onemini.account.widgt.CircleImageView;
import com.dorraria.onemini.bean.BaseResponse;
import com.dorraria.onemini.common.GlideImageLoader;
import com.dorraria.onemini.common.bean.ConfigBean;
import com.dorraria.onemini.common.view.CommonWebActivity;
import com.dorraria.onemini.core.RootSelectPictureActivity;
import com.dorraria.onemini.http.HttpResponseSubscriber;
import com.dorraria.onemini.http.ServiceFactory;
import com.dorraria.onemini.http.api.OMServiceApi;
import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEvent;
import com.dorraria.onemini.rxbus.RxEventId;
import com.dorraria.onemini.setting.view.SettingActivity;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.MiniUtil;
import com.dorraria.onemini.utils.OneUtil;
import com.dorraria.onemini.utils.PreferenceHelper;
import com.dorraria.onemini.utils.ToastUtil;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineCenterActivity extends RootSelectPictureActivity {

    @BindView(R.id.re_top)
    RelativeLayout reTop;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.user_stats)
    TextView userStats;
    @BindView(R.id.packge_time)
    TextView packgeTime;
    @BindView(R.id.re_one)
    RelativeLayout reOne;
    @BindView(R.id.iv_favorites)
    ImageView ivFavorites;
    @BindView(R.id.re_two)
    RelativeLayout reTwo;
    @BindView(R.id.iv_my_packge)
    ImageView ivMyPackge;
    @BindView(R.id.re_three)
    RelativeLayout reThree;
    @BindView(R.id.iv_call_record)
    ImageView ivCallRecord;
    @BindView(R.id.re_four)
    RelativeLayout reFour;
    @BindView(R.id.iv_coupon)
    ImageView ivCoupon;
    @BindView(R.id.rush_buy)
    ImageView rushBuy;
    /**
     * Copy of the application's user bean taken in initData; upPhoto reads its nickname, phone and
     * email, so it must be non-null before an avatar upload.
     */
    private UserInfoBean userInfoBean;
    /**
     * Parsed from cached preferences in initData; stays null when nothing is cached, and then
     * onResume leaves the banner untouched.
     */
    private ConfigBean configBean;
    /**
     * Menu labels in index order: 0 is camera, 1 is album, matching the checks in the BottomMenu
     * callback.
     */
    private ArrayList<String> itemList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_center);
        // Binding must follow setContentView and precede initData, because initData writes into
        // the bound views.
        ButterKnife.bind(this);
        setTitle("");
        hideTitleBar();
        setPaddingSmart(this, reTop);
        initData();
        initDialog();
        // The presenter is a shared singleton, so it holds this activity until setDestroy(true) is
        // called in onDestroy.
        UserInfoPresenter.getInstance().setActivity(this);
        UserInfoPresenter.getInstance().setDestroy(false);
    }

    @Override
    protected void createPresenter() {

    }

    private void initDialog() {
        // DialogSettings fields are static, so these values apply to every dialog from that
        // library in the process, not only to this screen.
        DialogSettings.style = 2;
        DialogSettings.use_blur = false;

        DialogSettings.dialogButtonTextInfo.setFontColor(getResources().getColor(R.color.gray_6ce384));//操作按钮默认文字信息
        DialogSettings.menuTextInfo.setFontColor(getResources().getColor(R.color.gray_6ce384));//底部列表默认文字信息
        itemList = new ArrayList<>();
        itemList.add(getString(R.string.photograph));
        itemList.add(getString(R.string.from_album));
    }

    /**
     * Re-reads the bean already stored in the application and the cached config; it makes no
     * network request itself.
     */
    public void refreshUserInfo(){
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requests fresh user info on every return to the screen.
        UserInfoPresenter.getInstance().getUserInfo();

        if (configBean != null) {
            // Only zh_CN, ja_JP and ko_KR have their own banner images; any other language falls
            // through to the English image.
            if (OneApplication.mAppLanguage.equals("zh_CN")) {
                GlideImageLoader.with(this, configBean.getConfigData().getGoodsShopBannerImg(), rushBuy);
            } else if (OneApplication.mAppLanguage.equals("ja_JP")) {
                GlideImageLoader.with(this, configBean.getConfigData().getGoodsShopBannerImgJp(), rushBuy);
            } else if (OneApplication.mAppLanguage.equals("ko_KR")) {
                GlideImageLoader.with(this, configBean.getConfigData().getGoodsShopBannerImgKr(), rushBuy);
            } else {
                GlideImageLoader.with(this, configBean.getConfigData().getGoodsShopBannerImgEn(), rushBuy);
            }
        }
    }

    private void initData() {
        userInfoBean = OneApplication.mApplication.getUserInfoBean();
        if (userInfoBean != null) {
            nickname.setText(userInfoBean.getNickName());
            // The same drawable is passed twice, as placeholder and as error image, so a missing
            // or failed avatar shows mt_head.
            GlideImageLoader.with(this, userInfoBean.getHeadIcon(), R.drawable.mt_head, R.drawable.mt_head, ivHead);
            UserInfoBean.UserBalanceResponseBean userBalanceResponse = userInfoBean.getUserBalanceResponse();
            if (userBalanceResponse != null) {
                int userBalance = userBalanceResponse.getUserBalance();
                // The minute count is joined directly to the localized unit string; a balance of
                // 30 shows as 30 followed by the mins text.
                packgeTime.setText(userBalance + getString(R.string.mins));
            }
        }
        Gson gson = new Gson();
        // The empty default means a missing entry skips parsing, leaving configBean as it was.
        String configBeanStr = PreferenceHelper.readString(OneApplication.mApplication, "sp_app_config", "Configuration_data", "");
        if (!TextUtils.isEmpty(configBeanStr))
            configBean = gson.fromJson(configBeanStr, ConfigBean.class);
    }

    @OnClick({R.id.iv_head, R.id.re_one, R.id.re_two, R.id.re_three, R.id.re_four, R.id.rush_buy,
            R.id.re_shopping, R.id.iv_back, R.id.go_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.go_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.rush_buy:
            // The banner image and the shopping row fall through to the same case, so both fetch a
            // shop token and open the purchase page.
            case R.id.re_shopping:
                MiniUtil.goH5Shooping("Mins", new MiniUtil.H5TokenCallBack() {
                    @Override
                    public void getTokenSuc(GoH5ShoopingBean bean) {
                        goShopping(bean);
                    }

                    @Override
                    public void getTokenFail() {

                    }
                });
                break;
            case R.id.re_one:
                // The favorites, package and call-record rows require login; the coupon row at
                // re_four opens without a check.
                if (OneUtil.Companion.isLogin()) {
                    Intent intent = new Intent(this, FavoritesActivity.class);
                    Bundle bundle = new Bundle();
                    // FavoritesActivity gets its argument wrapped in a Bundle under the "bundle"
                    // extra, not as a top-level extra.
                    bundle.putString("go_FavoritesActivity","0");
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                } else {
                    showToast(getString(R.string.connect_onemini));
                }
                break;
            case R.id.re_two:
                if (OneUtil.Companion.isLogin()) {
                    startActivity(new Intent(this, MyPackageActivity.class));
                } else {
                    showToast(getString(R.string.connect_onemini));
                }
                break;
            case R.id.re_three:
                if (OneUtil.Companion.isLogin()) {
                    startActivity(new Intent(this, CallRecordActivity.class));
                } else {
                    showToast(getString(R.string.connect_onemini));
                }
                break;
            case R.id.re_four:
                startActivity(new Intent(this, DeductionVolumeActivity.class));
                break;
            case R.id.iv_head:
                // Index 0 opens the camera and any other index opens the album picker; the results
                // arrive in the selectPictureFilePath overloads.
                BottomMenu.show(this, itemList, (text, index) -> {
                    if (index == 0) {
                        selectPictureFromCamera();
                    } else {
                        selectPictureFromMatisseHasCamera(1);
                    }
                }, true, getString(R.string.cancel)).setTitle(getString(R.string.chose_head_icon));
                break;
        }
    }

    private void showToast(String message) {
        ToastUtil.showMessage(message);
    }

    @Override
    public void cancleSelectPicture(String tag) {

    }

    /**
     * 照相
     *
     * @param filePath
     * @param tag
     */
    @Override
    public void selectPictureFilePath(String filePath, String tag) {
        LogUtils.i("selectPictureFilePathone***" + filePath);
        if (OneUtil.Companion.isLogin()) {
            showLoadingView();
            upPhoto(filePath);
        } else {
            showToast(getString(R.string.connect_onemini));
        }
    }

    /**
     * 相册
     *
     * @param filePaths
     * @param tag
     */
    @Override
    public void selectPictureFilePath(List<String> filePaths, String tag) {
        // Album result: only the last path in the list is uploaded.
        LogUtils.i("selectPictureFilePathtwo***" + filePaths.size());
        if (OneUtil.Companion.isLogin()) {
            showLoadingView();
            upPhoto(filePaths.get(filePaths.size() - 1));
        } else {
            showToast(getString(R.string.connect_onemini));
        }
    }

    /**
     * The upload emits the new image URL, and flatMap turns it into an updateBaseInfo request that
     * resends nickname, phone and email with the new headIcon. The stream's errors and failures
     * then reach the HttpResponseSubscriber.
     */
    private void upPhoto(String path) {
        new UpFileToQiNiu().uploadUserPhoto(path)
                .flatMap(new Function<String, ObservableSource<BaseResponse<UserInfoBean>>>() {
                    @Override
                    public ObservableSource<BaseResponse<UserInfoBean>> apply(String stringBaseResponse) throws Exception {
                        ArrayMap<String, String> params = new ArrayMap<>();
                        params.put("nickName", userInfoBean.getNickName());
                        params.put("phone", userInfoBean.getPhone());
                        params.put("email", userInfoBean.getEmail());
                        params.put("headIcon", stringBaseResponse);
                        // The profile update runs on an IO thread, and its result is delivered on
                        // the main thread so the callbacks can touch views.
                        return ServiceFactory.getInstance().createService(OMServiceApi.class).updateBaseInfo(params)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    }
                }).subscribe(new HttpResponseSubscriber<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                hideLoadingView();
                LogUtils.i("onSuccess***", userInfoBean.getHeadIcon());
                OneApplication.mApplication.setUserInfoBean(userInfoBean);
                // After an update the avatar falls back to default_header, not the mt_head
                // drawable that initData uses.
                GlideImageLoader.with(MineCenterActivity.this, userInfoBean.getHeadIcon(), R.drawable.default_header, R.drawable.default_header, ivHead);
                RxBus.getDefault().post(new RxEvent(true, RxEventId.UPDATE_AVATAR));
            }

            @Override
            public void onError(String msg) {
                // The super call runs the base subscriber's error handling before the loading view
                // is hidden.
                super.onError(msg);
                hideLoadingView();
            }

            @Override
            public void onFailed(BaseResponse baseResponse) {
                // A response the server marks as failed is passed to the base handling and also
                // clears the loading view.
                super.onFailed(baseResponse);
                hideLoadingView();
            }
        });
    }

    /**
     * Builds the purchase page URL from the "#/purchase" route, with the shop token and goods id
     * as parameters, and opens it in the common web screen.
     */
    private void goShopping(GoH5ShoopingBean goH5ShoopingBean) {
        LogUtils.i("goH5Shooping");
        // #/purchase
        HashMap<String, String> params = new HashMap<>(16);
        params.put("token", goH5ShoopingBean.getToken());
        params.put("goodsId", goH5ShoopingBean.getGoodsid());
        String formatUrl = MiniUtil.formatUrl(this, "#/purchase", params, true);
        CommonWebActivity.goWebActivity(formatUrl, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the shared presenter knows this activity is finished.
        UserInfoPresenter.getInstance().setDestroy(true);
    }
}
