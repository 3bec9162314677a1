/*
 * Shows a four-page swipeable guide on first launch, and asks for storage, location and microphone
 * permissions once the pager is set up. The pager adapter inflates one page per position and loads
 * the image from bgArr into it. The page-change listener recolours the bottom indicator dots. Only
 * the last page shows a button, which closes this screen and opens the search screen.
 */
package com.dorraria.onemini.guide;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorraria.onemini.R;
import com.dorraria.onemini.common.GlideImageLoader;
import com.dorraria.onemini.core.BaseActivity;
import com.dorraria.onemini.search.view.FullActivity;
import com.dorraria.onemini.utils.LogUtils;

import pub.devrel.easypermissions.EasyPermissions;

/**
 *  首次进入app进入此页面
 */

public class FirstGuideActivity extends BaseActivity {


    private ViewPager view_pager;
    //底部指示点
    private LinearLayout ll_indicator;
    //页面按顺序放的图片
    private int[] bgArr = new int[] { R.drawable.guide_one_icon, R.drawable.guide_two_icon, R.drawable.guide_three_icon, R.drawable.guide_four_icon };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_guide);
        setStatusBarFontColor(true);
        // init looks up views in the layout set just above, so it must run after setContentView.
        init();
        LogUtils.i("FirstGuideActivity");
    }

    @Override
    protected void createPresenter() {}

    private void init() {

        view_pager = (ViewPager) findViewById(R.id.view_pager);
        ll_indicator = (LinearLayout) findViewById(R.id.ll_indicator);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page changes reach here, so the dot shown for page 0 at start comes from
                // the layout itself.
                selectedIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        view_pager.setAdapter(new PagerAdapter() {
            //获取总条目数
            @Override
            public int getCount() {
                // Four pages, one per entry in bgArr; initView's switch covers positions 0 to 3 to
                // match.
                return bgArr.length;
            }

            //判断view和object的关系
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page View itself as the key object, so identity
                // comparison is enough.
                return view == object;
            }

            //创建条目时调用 instantiate翻译是实例化
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Inflated without a parent and added to the container by hand, which destroyItem
                // later undoes.
                View view = View.inflate(FirstGuideActivity.this, R.layout.item_guide,null);
                initView(view,position);
                container.addView(view);
                return view;

            }

            //销毁条目
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The key object is the View returned by instantiateItem, so it can be cast and
                // removed directly.
                container.removeView((View)object);

            }

        });
        // Runs each time this screen is created; requestPermission skips the dialog when all four
        // permissions are already granted.
        requestPermission();
    }

    /**
     * 选中的点
     * @param position
     */
    private void selectedIndicator(int position) {
        // Resets every dot to grey, then paints the selected one red; moving to page 2 leaves only
        // child 2 red. The indicator needs at least as many ImageView children as there are pages,
        // because getChildAt returns null past its end.
        for (int i = 0; i < ll_indicator.getChildCount(); i++) {
            ((ImageView)ll_indicator.getChildAt(i)).setImageResource(R.drawable.shape_cicle_gray_15);
        }
        ((ImageView) ll_indicator.getChildAt(position)).setImageResource(R.drawable.shape_cicle_red_15);
    }

    /**
     * 申请权限
     */
    private void requestPermission() {
        //存储权限 定位权限 麦克风权限
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Request code 0 is used, and a single missing permission is enough to trigger a
            // request for all four.
            EasyPermissions.requestPermissions(this, getString(R.string.application_authority), 0, perms);
        }
    }

    private void initView(View view, int position) {
        ImageView ivGuideImg = (ImageView) view.findViewById(R.id.iv_guide_img);
        Button btnGoMain = (Button) view.findViewById(R.id.btn_go_main);
        //默认隐藏，只在最后一页显示
        btnGoMain.setVisibility(View.GONE);
        // Every case loads bgArr[position]; only position 3, the last page, also wires up the exit
        // button.
        switch (position){
            case 0:
                GlideImageLoader.loadGif(this, bgArr[position], ivGuideImg);
                break;
            case 1:
                GlideImageLoader.loadGif(this,bgArr[position],ivGuideImg);
                break;
            case 2:
                GlideImageLoader.loadGif(this,bgArr[position],ivGuideImg);
                break;
            case 3:
                GlideImageLoader.loadGif(this,bgArr[position],ivGuideImg);
                btnGoMain.setVisibility(View.VISIBLE);
                btnGoMain.setOnClickListener(v -> {
                    // finish only schedules this activity to close, so the search screen opened
                    // next still starts normally and the guide does not stay in the back stack.
                    finish();
                    goMainView();
                });
                break;
        }
    }

    /**
     * 跳转搜索页面
     */
    public void goMainView(){
        FullActivity.goSearchBth(this);
    }

}
