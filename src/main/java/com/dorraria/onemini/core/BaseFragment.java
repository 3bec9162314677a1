/*
 * Provides an abstract base for fragments that attaches a presenter, builds a root container
 * holding a loading preview, and creates real content lazily when the fragment first becomes
 * visible. onCreate attaches the presenter, the final onCreateView builds the container, and
 * onCreateViewLazy runs either at once or later from setUserVisibleHint, with isInit and isStart
 * guarding the lazy start, stop, resume and pause hooks. When isShowLangTitle is true, a title bar
 * with source and target language selectors, a collapsing app bar and a language grid is also
 * built, with picks saved through MMKV and labels refreshed on language-exchange events from
 * RxBus. Loading, error and empty states are layered as extra children of the same container.
 */
package com.dorraria.onemini.core;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.dorraria.onemini.R;
import com.dorraria.onemini.common.ILangView;
import com.dorraria.onemini.common.LangListAdapter;
import com.dorraria.onemini.common.LangSelectPresenter;
import com.dorraria.onemini.common.bean.LangBean;
import com.dorraria.onemini.manager.fragmentframe.FunctionsManager;
import com.dorraria.onemini.core.widget.TouchCloseLangBarFrameLayout;
import com.dorraria.onemini.manager.LanguageManager;
import com.dorraria.onemini.mtim.view.PictureTransActivity;
import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEventDecoConsumer;
import com.dorraria.onemini.rxbus.RxEventId;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.SystemUtil;
import com.dorraria.onemini.utils.qmuiutils.QMUIDisplayHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.List;

/**
 * @describe 基础Fragment
 */

public abstract class BaseFragment<V extends ILoadingView, P extends BasePresenter<V>> extends Fragment implements ILoadingView {
    /**
     * Read from the "pageType" argument; a value of 1 keeps the grid's layout background, and the
     * value is passed on to every LangListAdapter.
     */
    private int pageType;
    /**
     * Top margin for overlay views; being private and never assigned here, it stays 0.
     */
    private int titleBarHeight;
    /**
     * Assigned by the subclass in createPresenter, attached in onCreate and detached in onDestroy.
     */
    public P mPresenter;
    /**
     * Root returned from onCreateView: either the inflated fragment_base or a bare
     * TouchCloseLangBarFrameLayout; cleared in onDestroyView, which is what setUserVisibleHint
     * checks before deferred creation.
     */
    public View contentView;
    protected ViewGroup container;
    protected LayoutInflater inflater;
    /**
     * Container that receives the loading preview, the subclass content and the error or empty
     * overlays.
     */
    protected TouchCloseLangBarFrameLayout layout;
    protected CoordinatorLayout lazy_root_view;
    private TextView tv_title;
    protected TextView tv_resource_lang, tv_target_lang, tv_frag_right;
    protected ImageView iv_frag_back, iv_frag_right, iv_frag_back_b, iv_frag_right_b, iv_s_arrow, iv_t_arrow, iv_frag_ft_arrow_b;
    protected ConstraintLayout cl_title_layout_b;
    protected AppBarLayout app_bar_layout;
    protected GridView grid_view;
    private LangListAdapter langListAdapter;
    private Disposable langEventDisposable;
    /**
     * Original app bar height and background and the language labels' colors and drawables,
     * captured in initTitleViews so the grid toggle and the enable setters can restore them.
     */
    private int appBarHeight;
    private Drawable appBarBackground;
    private ColorStateList resLangColors, tarLangColors;
    private Drawable[] resLangDrawables, tarLangDrawables;

    /**
     * Static, so every instance of every subclass shares one presenter per side; created on the
     * first opening of that side's grid, and grid clicks read their lists from them.
     */
    private static LangSelectPresenter soursePresenter, targetPresenter;
    /**
     * True once onCreateViewLazy has run for the current view; reset in onDestroyView so a
     * recreated view runs it again.
     */
    private boolean isInit = false;

    public static final String INTENT_BOOLEAN_LAZY_LOAD = "intent_boolean_lazy_Load";
    public static final String BUNDLE = "bundle";
    public static final String ORIGINAL_LANGUAGE = "original_language";
    public static final String TARGET_LANGUAGE = "target_language";
    /**
     * Lazy loading is the default; the INTENT_BOOLEAN_LAZY_LOAD argument can turn it off.
     */
    private boolean isLazyLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getInt("pageType");
        }
        // createPresenter must set mPresenter here; if it stays null, no attach or detach happens.
        createPresenter();
        if (mPresenter != null) {
            // Unchecked cast: the subclass must itself implement V or attachView receives the
            // wrong type.
            mPresenter.attachView((V) this);
            LogUtils.i("attachView");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
            LogUtils.i("detachView");
        }
    }

    public static <T extends BaseFragment> T newInstance(Class<T> clazz) {
        try {
            // Needs a public no-arg constructor; on failure the stack trace is printed and null is
            // returned, and no arguments are set on the new fragment.
            return clazz.newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        onCreateView(savedInstanceState);
        if (contentView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // A retained contentView may still hang on an earlier parent; detaching it lets the
        // framework attach it again without a "child already has a parent" error.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    /*返回contentView*/
    public View getContentView() {
        return contentView;
    }

    /**
     * 查找view
     */
    public <T extends View> T findViewById(int id) {
        // Searches only inside contentView, so it returns null before the view exists and after
        // onDestroyView.
        if (contentView != null) {
            return contentView.findViewById(id);
        }
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Nulls the support Fragment's private child manager field through reflection; if the
            // field is missing or inaccessible, detaching fails with a RuntimeException wrapping
            // the cause.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Kept so a deferred onCreateViewLazy from setUserVisibleHint receives the same bundle as view
     * creation.
     */
    private Bundle savedInstanceState;

    protected final void onCreateView(@Nullable Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;

        Bundle bundle = getArguments();
        if (bundle != null) {
            isLazyLoad = bundle.getBoolean(INTENT_BOOLEAN_LAZY_LOAD, isLazyLoad);
        }

        // Example: an off-screen ViewPager page has a false visible hint, so only the preview is
        // built and creation waits for setUserVisibleHint(true); with the lazy argument false,
        // content is created at once whatever the visibility.
        if (isLazyLoad) {
            if (getUserVisibleHint() && !isInit) {
                isInit = true;
                addPreviewLayout(LayoutInflater.from(getContext()));
                //懒加载情况下
                onCreateViewLazy(savedInstanceState);
            } else {
                // Deferred branch: prefers the inflater handed to onCreateView when one is stored.
                addPreviewLayout(inflater == null ? LayoutInflater.from(getContext()) : inflater);
            }
        } else {
            isInit = true;
            addPreviewLayout(LayoutInflater.from(getContext()));
            onCreateViewLazy(savedInstanceState);
        }
    }

    private View baseView;

    private void addPreviewLayout(LayoutInflater inflater) {
        if (isShowLangTitle()) {
            // Inflated with a null parent, so the root's own layout_ attributes are dropped.
            baseView = inflater.inflate(R.layout.fragment_base, null);
            layout = baseView.findViewById(R.id.layout);

            initTitleViews();

            contentView = baseView;
        } else {
            // Without a title the container is a bare frame layout built from the activity
            // context.
            layout = new TouchCloseLangBarFrameLayout(getActivity());
            contentView = layout;
        }

        // getPreviewLayout may be overridden; a null return skips adding any preview.
        loadingView = getPreviewLayout(inflater);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, starting a delayed transition on layout lets the addView below
            // animate.
            TransitionManager.beginDelayedTransition(layout);
            Fade fade = new Fade();
            fade.setDuration(300);
            fade.addTarget(loadingView);
        }
        if (loadingView != null) {
            layout.addView(loadingView);
            // Only when layout sits inside a FrameLayout are its params replaced with match-parent
            // and the titleBarHeight top margin.
            if (layout.getParent() instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, titleBarHeight, 0, 0);
                layout.setLayoutParams(params);
            }
        }
    }

    private void initTitleViews() {
        // fragment_base must contain every one of these ids, since several are dereferenced right
        // away.
        iv_frag_back = baseView.findViewById(R.id.iv_frag_back);
        iv_frag_right = baseView.findViewById(R.id.iv_frag_right);
        tv_frag_right = baseView.findViewById(R.id.tv_frag_right);
        iv_frag_right_b = baseView.findViewById(R.id.iv_frag_right_b);
        iv_frag_back_b = baseView.findViewById(R.id.iv_frag_back_b);
        tv_resource_lang = baseView.findViewById(R.id.tv_resource_lang);
        tv_target_lang = baseView.findViewById(R.id.tv_target_lang);
        tv_title = baseView.findViewById(R.id.tv_title);
        cl_title_layout_b = baseView.findViewById(R.id.cl_title_layout_b);
        lazy_root_view = baseView.findViewById(R.id.lazy_root_view);
        iv_s_arrow = baseView.findViewById(R.id.iv_s_arrow);
        iv_t_arrow = baseView.findViewById(R.id.iv_t_arrow);
        iv_frag_ft_arrow_b = baseView.findViewById(R.id.iv_frag_ft_arrow_b);
        app_bar_layout = baseView.findViewById(R.id.app_bar_layout);
        grid_view = baseView.findViewById(R.id.grid_view);
        // Captured before showLangSelectView first changes them, so collapsing the grid restores
        // the true originals.
        appBarHeight = app_bar_layout.getLayoutParams().height;
        appBarBackground = app_bar_layout.getBackground();
        resLangColors = tv_resource_lang.getTextColors();
        tarLangColors = tv_target_lang.getTextColors();
        resLangDrawables = tv_resource_lang.getCompoundDrawables();
        tarLangDrawables = tv_target_lang.getCompoundDrawables();
        if (pageType != 1) {
            grid_view.setBackgroundResource(R.drawable.biaotilan_two);
        }
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tag set by showLangSelectView tells the side: 1 for source, anything else
                // for target; the click position indexes that side's shared presenter list.
                if ((int) grid_view.getTag() == 1) {
                    List<LangBean> list = soursePresenter.getList();
                    // Only when LanguageManager accepts the choice are the presenter selection,
                    // label, subclass hook and MMKV copy updated; otherwise nothing changes.
                    if (LanguageManager.getInstance().updateResourseLangInfo(list.get(i))) {
                        soursePresenter.selectLang(list.get(i).langId);
                        tv_resource_lang.setText(list.get(i).langName);
                        onLangSelected(1, list.get(i));
                        LogUtils.e("我存的左边的语言为" + list.get(i).langName);
                        MMKV.defaultMMKV().encode(ORIGINAL_LANGUAGE, list.get(i));
                    }
                } else {
                    List<LangBean> list = targetPresenter.getList();
                    if (LanguageManager.getInstance().updateTargetLangInfo(list.get(i))) {
                        targetPresenter.selectLang(list.get(i).langId);
                        tv_target_lang.setText(list.get(i).langName);
                        onLangSelected(2, list.get(i));
                        LogUtils.e("我存的右边边的语言为" + list.get(i).langName);
                        MMKV.defaultMMKV().encode(TARGET_LANGUAGE, list.get(i));
                    }
                }
                // The grid is visible at click time, so this call always collapses it, accepted or
                // not.
                showLangSelectView((int) grid_view.getTag());

            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击时自动关闭语言选择
                if (grid_view != null && grid_view.getVisibility() == View.VISIBLE) {
                    // The type argument is ignored when collapsing, so 1 is enough to close either
                    // side.
                    showLangSelectView(1);
                }
            }
        });

        // 设置 AppBarLayout 滑动监听
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Forwards to the overridable onOffsetChanged so subclasses can extend it.
                BaseFragment.this.onOffsetChanged(appBarLayout, verticalOffset);
            }
        });

        // Restores the saved source label; falls back to LanguageManager's current source when
        // nothing is saved, its id is empty or its string resource id is 0.
        LangBean resource = MMKV.defaultMMKV().decodeParcelable(ORIGINAL_LANGUAGE, LangBean.class, null);
        if (resource != null && !TextUtils.isEmpty(resource.langId) && resource.langResourcesId != 0) {
            tv_resource_lang.setText(getContext().getResources().getString(resource.langResourcesId));
        } else {
            tv_resource_lang.setText(getContext().getResources().getString(LanguageManager.getInstance().getResource().langResourcesId));
        }

        LangBean target = MMKV.defaultMMKV().decodeParcelable(TARGET_LANGUAGE, LangBean.class, null);
        if (target != null && !TextUtils.isEmpty(target.langId) && target.langResourcesId != 0) {
            tv_target_lang.setText(getContext().getResources().getString(target.langResourcesId));
        } else {
            tv_target_lang.setText(getContext().getResources().getString(LanguageManager.getInstance().getTarget().langResourcesId));
        }
        // Listeners and the RxBus subscription are set last, after every title view has been
        // found.
        setListener();
    }

    public static void setPaddingSmart(Context context, View child) {
        // On KitKat and above, pushes a view below the status bar: a fixed height grows by the bar
        // height and the top padding grows by it too. Example: height 132 px with a 63 px bar
        // becomes 195 px; match-parent and wrap-content are negative constants and stay untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // 固定高度时同时把状态栏高度加到高度上
            if (lp != null && lp.height > 0) {
                lp.height += QMUIDisplayHelper.getStatusBarHeight(context);
            }
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop() + QMUIDisplayHelper.getStatusBarHeight(context),
                    child.getPaddingRight(), child.getPaddingBottom());
        }
    }

    protected void clearAppBarScrollFlag() {
        // Clearing the first app bar child's scroll flags keeps the bar fixed while lists scroll;
        // requires the title layout.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) app_bar_layout.getChildAt(0).getLayoutParams();
        // 不设置则滚动列表时 App Bar 跟着滚动
        params.setScrollFlags(0);
    }

    /**
     * 1. 通过 AppBarLayout 监听手势滑动，坐标轴反向
     * 2. 当滑动高度超过标题栏高度时更改标题栏布局，把自定义栏进行显示
     *
     * @param appBarLayout
     * @param verticalOffset 偏移量 负值
     */
    @CallSuper
    protected void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when expanded and negative when collapsing. Example: if dp_44
        // resolves to 132 px, an offset of -140 gives 140 >= 132 and switches to the compact bar.
        int height = (int) getResources().getDimension(R.dimen.dp_44);
        // 如果下滑的顶部距离大于标题栏的高度
        scrollUp(Math.abs(verticalOffset) >= height);
    }

    /**
     * Cleared by hideRightIcon so scrolling never re-shows the right icons.
     */
    private boolean isShowRightIcon = true;

    /**
     * Runs on every offset callback, so it re-applies visibility each time; the compact "_b" icons
     * replace the expanded ones when toLang is true.
     */
    private void scrollUp(boolean toLang) {
        if (toLang) {
            iv_frag_back.setVisibility(View.INVISIBLE);
            iv_frag_right.setVisibility(View.INVISIBLE);
            tv_title.setVisibility(View.INVISIBLE);

            iv_frag_back_b.setVisibility(View.VISIBLE);
            if (isShowRightIcon) {
                iv_frag_right_b.setVisibility(View.VISIBLE);
            }

        } else {
            iv_frag_back.setVisibility(View.VISIBLE);
            if (isShowRightIcon) {
                iv_frag_right.setVisibility(View.VISIBLE);
            }
            tv_title.setVisibility(View.VISIBLE);

            iv_frag_back_b.setVisibility(View.INVISIBLE);
            iv_frag_right_b.setVisibility(View.INVISIBLE);
        }
        // Subclass hook, called on every offset callback rather than only when the state flips.
        onScrollUp(toLang);
    }

    public void onScrollUp(boolean toLang) {
    }

    private void setListener() {
        tv_resource_lang.setOnClickListener(v -> showLangSelectView(1));
        tv_target_lang.setOnClickListener(v -> showLangSelectView(2));
        // Both back buttons invoke whatever is registered under "slide_menu" in FunctionsManager.
        iv_frag_back_b.setOnClickListener(v -> FunctionsManager.getInstance().invokeFunction("slide_menu"));
        iv_frag_back.setOnClickListener(v -> FunctionsManager.getInstance().invokeFunction("slide_menu"));
        // Only asks LanguageManager to swap; the labels are updated by the LAN_EXCHANGE subscriber
        // below.
        iv_frag_ft_arrow_b.setOnClickListener(v -> LanguageManager.getInstance().lanExchange());
        // Subscribed each time the title is built and disposed in onDestroyView; the labels use
        // langName here, unlike initTitleViews, which uses the string resource.
        langEventDisposable = RxBus.getDefault().getDecoFlowable(Integer.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxEventDecoConsumer<Integer>(RxEventId.LAN_EXCHANGE) {
            @Override
            public void onReceiveEvent(Integer integer) {
                super.onReceiveEvent(integer);
                tv_resource_lang.setText(LanguageManager.getInstance().getResource().langName);
                tv_target_lang.setText(LanguageManager.getInstance().getTarget().langName);
            }
        });
    }

    /**
     * 设置右侧按钮是否响应点击事件
     */
    public void setRightclick(View.OnClickListener listener) {
        // A null listener restores the camera opener on all three right-side views; requires the
        // title views to exist.
        if (listener != null) {
            iv_frag_right.setOnClickListener(listener);
            tv_frag_right.setOnClickListener(listener);
            iv_frag_right_b.setOnClickListener(listener);
        } else {
            iv_frag_right.setOnClickListener(openCameraClickListener);//进入相机
            tv_frag_right.setOnClickListener(openCameraClickListener);
            iv_frag_right_b.setOnClickListener(openCameraClickListener);//进入相机
        }
    }


    View.OnClickListener openCameraClickListener = view -> {
        // On API 23 and above without camera permission, it requests it with code 1002 and
        // returns; onRequestPermissionsResult then continues to goToCamera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断手机版本是否申请权限
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1002);//申请相机权限
                return;
            }
        }
        goToCamera();
    };

    private void goToCamera() {
        startActivity(new Intent(getActivity(), PictureTransActivity.class));
    }

    boolean isSingleLang() {
        // Package-private and always false in this class.
        return false;
    }

    // 按下语言选择按钮，展开或收起 GridView
    private void showLangSelectView(int type) {
        // Toggles the grid: opening records the side in the tag, enlarges the app bar and loads
        // that side's list; closing restores the saved background and height.
        if (grid_view == null) {
            return;
        }
        if (grid_view.getVisibility() != View.VISIBLE) {
            grid_view.setVisibility(View.VISIBLE);
            // Lets the container close the grid on touch only while it is open.
            layout.setEnableCloseLangBar(true);
            grid_view.setTag(type);
            app_bar_layout.setBackgroundResource(R.drawable.top_lin_new);
            //适配不同手机高度
            app_bar_layout.getLayoutParams().height = SystemUtil.dip2px(getActivity(), 149);
            LangSelectPresenter langSelectPresenter1;
            if (type == 1) {
                if (soursePresenter == null) {
                    soursePresenter = new LangSelectPresenter(type);
                }
                langSelectPresenter1 = soursePresenter;
            } else {
                if (targetPresenter == null) {
                    targetPresenter = new LangSelectPresenter(type);
                }
                langSelectPresenter1 = targetPresenter;
            }
            // A new adapter is built on each opening, passing pageType and the side so the list
            // matches the chosen side.
            langSelectPresenter1.loadLangSelectList1(new ILangView() {
                @Override
                public void showLangList(List<LangBean> langlist) {
                    langListAdapter = new LangListAdapter(langlist, getActivity(), pageType, type);
                    grid_view.setAdapter(langListAdapter);
                }
            }, getContext());
        } else {
            grid_view.setVisibility(View.GONE);
            layout.setEnableCloseLangBar(false);
            ViewCompat.setBackground(app_bar_layout, appBarBackground);
            app_bar_layout.getLayoutParams().height = appBarHeight;
            // Needed because the height is changed on the existing params object, which the layout
            // would not otherwise re-measure.
            app_bar_layout.requestLayout();
        }
    }

    /**
     * Hook called with 1 for source or 2 for target, only after LanguageManager accepts the
     * choice.
     */
    protected void onLangSelected(int langType, LangBean langBean) {

    }

    /**
     * Called in onCreate before any view exists; must assign mPresenter to get attach and detach.
     */
    protected abstract void createPresenter();

    /**
     * Chooses between the titled fragment_base root and a bare container; also read in
     * onHiddenChanged.
     */
    protected abstract boolean isShowLangTitle();


    /**
     * Disabling greys the label and swaps its drawables for a bottom line; enabling restores the
     * saved colors and drawables with their saved bounds. The swap arrow dims to 0.5 only when
     * both sides are disabled.
     */
    protected void setResLangEnable(boolean enable) {
        tv_resource_lang.setEnabled(enable);
        if (enable) {
            tv_resource_lang.setTextColor(resLangColors);
            tv_resource_lang.setCompoundDrawables(resLangDrawables[0], resLangDrawables[1], resLangDrawables[2], resLangDrawables[3]);
        } else {
            tv_resource_lang.setTextColor(getActivity().getResources().getColor(R.color.gray_c));
            tv_resource_lang.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.lang_line_no_use);
        }
        iv_s_arrow.setAlpha(enable ? 1.f : 0.5f);

        if (!tv_resource_lang.isEnabled() && !tv_target_lang.isEnabled()) {
            iv_frag_ft_arrow_b.setAlpha(0.5f);
        } else {
            iv_frag_ft_arrow_b.setAlpha(1.f);
        }
    }

    /**
     * Mirrors setResLangEnable for the target side, with the same rule for the shared swap arrow.
     */
    protected void setTarLangEnable(boolean enable) {
        tv_target_lang.setEnabled(enable);
        if (enable) {
            tv_target_lang.setTextColor(tarLangColors);
            tv_target_lang.setCompoundDrawables(tarLangDrawables[0], tarLangDrawables[1], tarLangDrawables[2], tarLangDrawables[3]);
        } else {
            tv_target_lang.setTextColor(getActivity().getResources().getColor(R.color.gray_c));
            tv_target_lang.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.lang_line_no_use);
        }
        iv_t_arrow.setAlpha(enable ? 1.f : 0.5f);

        if (!tv_resource_lang.isEnabled() && !tv_target_lang.isEnabled()) {
            iv_frag_ft_arrow_b.setAlpha(0.5f);
        } else {
            iv_frag_ft_arrow_b.setAlpha(1.f);
        }
    }

    protected void setTitle(String text) {
        // Null checks let these setters run safely when the fragment has no title bar.
        if (tv_title != null) {
            tv_title.setText(text);
        }
    }

    protected void setLeftIconRes(int resId) {
        if (iv_frag_back != null) {
            iv_frag_back.setImageResource(resId);
        }
        if (iv_frag_back_b != null) {
            iv_frag_back_b.setImageResource(resId);
        }
    }

    protected void setRightIconRes(int resId) {
        if (iv_frag_right != null) {
            // Showing an icon here does not reset isShowRightIcon, so after hideRightIcon
            // scrolling still keeps the right icons hidden.
            iv_frag_right.setVisibility(View.VISIBLE);
            iv_frag_right.setImageResource(resId);
        }
        if (iv_frag_right_b != null) {
            iv_frag_right_b.setVisibility(View.VISIBLE);
            iv_frag_right_b.setImageResource(resId);
        }
    }

    protected void hideRightIcon() {
        if (iv_frag_right != null) {
            iv_frag_right.setVisibility(View.INVISIBLE);
        }
        if (iv_frag_right_b != null) {
            iv_frag_right_b.setVisibility(View.INVISIBLE);
        }
        isShowRightIcon = false;
    }

    private View loadingView;

    public void removePreviewLayout() {
        // Removes only the preview; content and overlays stay.
        if (loadingView != null) {
            layout.removeView(loadingView);
        }
    }

    public void hideEmptyView() {
        hideLoadingView();
        hideNetWorkErrorView();
        hideNoDataView();
    }

    @Override
    public void hideLoadingView() {
        ((BaseActivity) getActivity()).hideLoadingView();
    }

    @Override
    public void showLoadingView() {
        ((BaseActivity) getActivity()).showLoadingView();
    }

    @Override
    public void showNetWorkErrorView(View.OnClickListener listener) {
        View netWorkErrorView = View.inflate(getContext(), R.layout.layout_error_view, null);
        // Error and empty overlays share the "no_data" tag, so at most one sits on top and a new
        // one replaces the old.
        netWorkErrorView.setTag("no_data");//通过tag来决定生命是否为同一个
        // The count must exceed 1, so a lone child is never removed even if it carries the tag.
        if (layout.getChildCount() > 1 && "no_data".equals(layout.getChildAt(layout.getChildCount() - 1).getTag())) {
            layout.removeViewAt(layout.getChildCount() - 1);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, titleBarHeight, 0, 0);
        // Appended last so it draws above the content and the preview.
        layout.addView(netWorkErrorView, layout.getChildCount(), params);

        TextView no_data_des = netWorkErrorView.findViewById(R.id.tv_no_data_des);
        no_data_des.setText(getString(R.string.default_click_net_error));//默认点击加载
        LinearLayout ll_click = netWorkErrorView.findViewById(R.id.ll_click);
        // Loading is hidden before the retry click is wired, so the error view is not covered.
        hideLoadingView();
        ll_click.setOnClickListener(listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1002 comes from openCameraClickListener; other codes do nothing here.
            case 1002://调取相机权限
                goToCamera();
                break;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-syncs the labels with LanguageManager's current pair whenever a titled fragment is
        // shown again.
        if (!hidden && isShowLangTitle()) {
            tv_resource_lang.setText(LanguageManager.getInstance().getResource().langName);
            tv_target_lang.setText(LanguageManager.getInstance().getTarget().langName);
        }
        onHideChange(hidden);
    }

    @Override
    public void hideNetWorkErrorView() {
        // Removes the top child only if it carries the overlay tag, so calling this with no
        // overlay leaves content alone.
        if (layout.getChildCount() > 1 && "no_data".equals(layout.getChildAt(layout.getChildCount() - 1).getTag())) {
            layout.removeViewAt(layout.getChildCount() - 1);
        }
    }

    @Override
    public void showNoDataView(String describe, int drawableId, View.OnClickListener listener) {
        View netWorkErrorView = View.inflate(getContext(), R.layout.layout_nodata_view, null);
        netWorkErrorView.setTag("no_data");//通过tag来决定生命是否为同一个
        if (layout.getChildCount() > 1 && "no_data".equals(layout.getChildAt(layout.getChildCount() - 1).getTag())) {
            layout.removeViewAt(layout.getChildCount() - 1);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, titleBarHeight, 0, 0);
        layout.addView(netWorkErrorView, layout.getChildCount(), params);

        ImageView iv_no_data_icon = netWorkErrorView.findViewById(R.id.iv_no_data_icon);
        // -1 keeps the icon defined by layout_nodata_view.
        if (drawableId != -1) {
            iv_no_data_icon.setImageResource(drawableId);
        }
        TextView no_data_des = netWorkErrorView.findViewById(R.id.tv_no_data_des);
        no_data_des.setText(describe);//无数据提示信息
        RelativeLayout ll_click = netWorkErrorView.findViewById(R.id.ll_click);
        ll_click.setOnClickListener(listener);
    }

    /**
     * 添加一个自定义的无数据视图到页面中
     *
     * @param emptyView
     */
    public void showNoDataView(View emptyView) {
        emptyView.setTag("no_data");//通过tag来决定生命是否为同一个
        if (layout.getChildCount() > 1 && "no_data".equals(layout.getChildAt(layout.getChildCount() - 1).getTag())) {
            layout.removeViewAt(layout.getChildCount() - 1);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, titleBarHeight, 0, 0);
        // Unlike the other overlays, a custom empty view is also placed below
        // R.id.title_bar_container.
        params.addRule(RelativeLayout.BELOW, R.id.title_bar_container);
        layout.addView(emptyView, layout.getChildCount(), params);
    }

    @Override
    public void hideNoDataView() {
        if (layout.getChildCount() > 1 && "no_data".equals(layout.getChildAt(layout.getChildCount() - 1).getTag())) {
            layout.removeViewAt(layout.getChildCount() - 1);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //如果是第一次加载并且fragment中的view已经加载
        if (isVisibleToUser && !isInit && getContentView() != null) {
            isInit = true;
            //触发在ViewPager情况下的延迟加载
            onCreateViewLazy(savedInstanceState);
            // 触发onResumeLazy
            onResumeLazy();
        }

        // isStart records the last start or stop, so onStart and onStop do not repeat the same
        // hook.
        if (isInit && getContentView() != null) {
            if (isVisibleToUser) {
                isStart = true;
                onFragmentStartLazy();
            } else {
                isStart = false;
                onFragmentStopLazy();
            }
        }
    }

    protected View getPreviewLayout(LayoutInflater inflater) {
        // Default preview; override to supply another view, or return null for none.
        return inflater.inflate(R.layout.fragment_loading_view, null);
    }

    private boolean isStart = false;

    @Override
    @Deprecated
    public final void onStart() {
        // Final: starts only after lazy creation, while visible and not already started, so it
        // never doubles a start from setUserVisibleHint.
        super.onStart();
        if (isInit && !isStart && getUserVisibleHint()) {
            isStart = true;
            onFragmentStartLazy();
        }
    }

    @Override
    @Deprecated
    public final void onStop() {
        // Mirrors onStart: stops only when lazy creation ran and a start is outstanding.
        super.onStop();
        if (isInit && isStart && getUserVisibleHint()) {
            isStart = false;
            onFragmentStopLazy();
        }
    }

    /**
     * The lazy hooks below only log by default; subclasses override the ones they need.
     */
    protected void onFragmentStartLazy() {
        LogUtils.i(getClass().getSimpleName() + " onFragmentStartLazy");
    }

    protected void onFragmentStopLazy() {
        LogUtils.i(getClass().getSimpleName() + " onFragmentStopLazy");
    }

    protected void onCreateViewLazy(@Nullable Bundle savedInstanceState) {
        LogUtils.i(getClass().getSimpleName() + " onCreateViewLazy");
    }

    protected void onResumeLazy() {
        LogUtils.i(getClass().getSimpleName() + " onResumeLazy");
    }

    protected void onPauseLazy() {
        LogUtils.i(getClass().getSimpleName() + " onPauseLazy");
    }

    protected void onDestroyViewLazy() {
        LogUtils.i(getClass().getSimpleName() + " onDestroyViewLazy");
    }

    protected void onHideChange(boolean hidden) {
        LogUtils.i(getClass().getSimpleName() + " onHideChange");
    }

    private View childRootLayout;

    public void setContentView(int layoutRes) {
        // The loading preview is kept only when it is the sole child; otherwise everything,
        // preview and overlays included, is cleared. Example: [preview] becomes [content,
        // preview], while [content, preview] becomes [content].
        if (layout.getChildCount() != 1 || !layout.getChildAt(0).equals(loadingView)) {
            layout.removeAllViews();
        }
        // Uses the inflater stored by onCreateView, so this must run after view creation and
        // before onDestroyView.
        childRootLayout = inflater.inflate(layoutRes, layout, false);
        // Index 0 keeps any surviving preview drawn above the content.
        layout.addView(childRootLayout, 0);
    }

    public void setContentView(View childRootLayout) {
        this.childRootLayout = childRootLayout;
        if (layout.getChildCount() != 1 || !layout.getChildAt(0).equals(loadingView)) {
            layout.removeAllViews();
        }
        // Same rule as the layout-id variant, using the given view as the root.
        layout.addView(childRootLayout, 0);
    }

    @Override
    @Deprecated
    public void onResume() {
        super.onResume();
        // Lazy resume runs only once content has been created.
        if (isInit) onResumeLazy();
    }

    @Override
    @Deprecated
    public final void onPause() {
        super.onPause();
        if (isInit) onPauseLazy();
    }

    @Override
    @Deprecated
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references so the fragment does not hold a destroyed hierarchy.
        contentView = null;
        container = null;
        inflater = null;
        if (langEventDisposable != null) {
            // Ends the LAN_EXCHANGE subscription made in setListener so the detached labels no
            // longer get updates.
            langEventDisposable.dispose();
            langEventDisposable = null;
        }

        // The destroy hook runs only if content was created; isInit is then reset so the next view
        // creation runs the lazy path again.
        if (isInit) {
            //触发onDestroyViewLazy
            onDestroyViewLazy();
            loadingView = null;
        }
        isInit = false;
    }
}
