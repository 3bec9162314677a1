/*
 * Shows a swipeable full-screen gallery of chat pictures passed in through the launching intent,
 * starting at a chosen index with a 1-based "n/total" counter. initData reads the list and start
 * index, then initView attaches the pager adapter, whose pages each load one picture with Glide
 * and prefer the local path over the URL. Tapping a page closes the screen. Long-pressing a page
 * that has a local file offers to copy it into the system photo folder on a worker thread, and the
 * result comes back through the handler to the UI thread.
 */
package com.dorraria.onemini.im.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorraria.onemini.R;
import com.dorraria.onemini.RootConfig;
import com.dorraria.onemini.common.dialog.CommonSelectDialog;
import com.dorraria.onemini.core.BaseActivity;
import com.dorraria.onemini.im.bean.PicturePathBean;
import com.dorraria.onemini.im.widgt.TouchImageView;
import com.dorraria.onemini.utils.BitmapUtil;
import com.dorraria.onemini.utils.SystemUtil;
import com.dorraria.onemini.utils.ToastUtil;

import java.util.ArrayList;

public class PictureWatchActivity extends BaseActivity {

    @BindView(R.id.picture_watch_vp)
    ViewPager mPictureWatchVp;
    @BindView(R.id.picture_watch_tv_picture_index)
    TextView mPictureWatchTvPictureIndex;

    /**
     * Pictures to page through, filled once in initData; the adapter, the counter and the
     * long-press listener all index into it by pager position.
     */
    private ArrayList<PicturePathBean> mImPictureData;
    /**
     * Zero-based page to open first.
     */
    private int mCurrentPictureIndex;

    /**
     * Message codes sent from the save thread to handler; SUCCESS carries the target path as obj,
     * FAILE carries nothing.
     */
    private static final int SUCCESS = 0x10;
    private static final int FAILE = 0x11;


    /**
     * Built on the main thread when the activity is created, so it is bound to the main looper and
     * shows these toasts on the UI thread even though the save runs on another thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                ToastUtil.showMessage(R.string.save_to_album_success);
                SystemUtil.scanPhoto(PictureWatchActivity.this, (String) msg.obj);
            } else if (msg.what == FAILE) {
                ToastUtil.showMessage(R.string.save_to_album_error);
            }
        }
    };

    @Override protected void createPresenter() {

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_watch);
        ButterKnife.bind(this);
        // initData must run before initView, since the adapter and the counter read mImPictureData
        // and mCurrentPictureIndex.
        initData();
        initView();
    }

    public void initData() {
        // The launcher must put a Bundle under "bundle"; without it mBundle is null and the next
        // line throws. A missing "current_picture_index" reads as 0.
        Bundle mBundle = this.getIntent().getBundleExtra("bundle");
        mImPictureData = mBundle.getParcelableArrayList("im_picture_data");
        mCurrentPictureIndex = mBundle.getInt("current_picture_index");
    }

    public void initView() {
        mPictureWatchVp.setAdapter(new MyAdapter());
        mPictureWatchVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: position 2 in a list of 5 shows "3/5".
                mPictureWatchTvPictureIndex.setText((position + 1) + "/" + mImPictureData.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        //设置当前页
        mPictureWatchVp.setCurrentItem(mCurrentPictureIndex);
        // Set directly because the pager starts on item 0 and does not report onPageSelected when
        // the requested start index is also 0, so the listener alone would leave the counter
        // empty.
        mPictureWatchTvPictureIndex.setText((mCurrentPictureIndex + 1) + "/" + mImPictureData.size());
    }

    private class MyAdapter extends PagerAdapter {

        /**
         * A null list yields an empty pager rather than a crash.
         */
        @Override public int getCount() {
            return mImPictureData == null ? 0 : mImPictureData.size();
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {

            // A fresh view for each page; the pager removes it again in destroyItem once it falls
            // out of the offscreen range.
            final TouchImageView touchImageView = new TouchImageView(PictureWatchActivity.this);
            touchImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Gray placeholder shown until Glide delivers the bitmap asynchronously into the
            // target below.
            touchImageView.setImageResource(R.color.common_gray_a);
            PicturePathBean mPicturePathBean = mImPictureData.get(position);
            // A non-empty local path wins; the URL is loaded only when the local path is null or
            // empty.
            if (!TextUtils.isEmpty(mPicturePathBean.getLocalPath())) {
                Glide.with(PictureWatchActivity.this).asBitmap().load(mPicturePathBean.getLocalPath()).into(
                        new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                touchImageView.setImageBitmap(resource);
                            }
                        });
            } else {
                //LocalPath没有图片时显示UrlPath中的图片
                Glide.with(PictureWatchActivity.this).asBitmap().load(mPicturePathBean.getUrlPath()).into(
                        new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                touchImageView.setImageBitmap(resource);
                            }
                        });
            }

            //给图片设置点击事件
            touchImageView.setOnClickListener(new MyOnClickListener(position));
            touchImageView.setOnLongClickListener(new MyOnLongClickListener(position));

            //添加进容器
            container.addView(touchImageView);

            // The view itself is the page key, which is why isViewFromObject compares by identity
            // and destroyItem casts it back to a View.
            return touchImageView;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        private int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override public void onClick(final View v) {
            // A single tap anywhere on the picture closes the viewer.
            finish();
        }
    }

    private class MyOnLongClickListener implements View.OnLongClickListener {
        private int position;

        public MyOnLongClickListener(int position) {
            this.position = position;
        }

        @Override public boolean onLongClick(View v) {
            // Only local files can be saved; for URL-only pictures the method returns false, so
            // the long press is not consumed and no dialog appears.
            final String srcPath = mImPictureData.get(position).getLocalPath();
            // 只有本地图片可以保存到相册
            if (TextUtils.isEmpty(srcPath)) {
                return false;
            }
            // Keeps the text after the last slash, e.g. "/sdcard/im/a.jpg" gives "a.jpg"; with no
            // slash, lastIndexOf returns -1 and the whole path is used.
            String imageName = srcPath.substring(srcPath.lastIndexOf("/") + 1, srcPath.length());
            final String tarPath = RootConfig.SYSTEM_PHOTO_PATH + imageName;

            CommonSelectDialog mCommonSelectDialog = new CommonSelectDialog(PictureWatchActivity.this);
            mCommonSelectDialog.setText(getResources().getString(R.string.save_to_album),
                    getResources().getString(R.string.common_cancle));
            mCommonSelectDialog.setOnClickListener(new CommonSelectDialog.ClickListener() {
                // The top button saves: the file move runs on a new thread and reports SUCCESS
                // with tarPath, or FAILE, through handler, which shows the toast on the UI thread.
                @Override public void onTop() {
                    new Thread(new Runnable() {
                        @Override public void run() {
                            if (BitmapUtil.movePictureToAlbum(srcPath, tarPath)) {
                                handler.obtainMessage(SUCCESS, tarPath).sendToTarget();
                            } else {
                                handler.obtainMessage(FAILE).sendToTarget();
                            }
                        }
                    }).start();
                }

                // The bottom button is cancel and needs no work here.
                @Override public void onBottom() {

                }
            });

            mCommonSelectDialog.show();
            // Returning true consumes the long press, so the tap listener does not also fire and
            // close the viewer.
            return true;
        }
    }
}
