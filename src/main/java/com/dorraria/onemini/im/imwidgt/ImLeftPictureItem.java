/*
 * Renders an incoming chat message that shows a picture, beside the sender's avatar, with a
 * percentage overlay while the picture downloads. setContentNetImage starts a file download of the
 * message's server image to its local path. The download callbacks post to mHandler, which runs on
 * the main looper, updates the message's percent, and either refreshes the overlay or loads the
 * finished local file. The message passed to setContentNetImage is kept in mIMMessage, and the
 * handler reads that field each time it handles a message. Taps and long presses on the picture
 * area are passed to the optional IMItemClickListener.
 */
package com.dorraria.onemini.im.imwidgt;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorraria.onemini.R;
import com.dorraria.onemini.account.widgt.CircleImageView;
import com.dorraria.onemini.common.GlideImageLoader;
import com.dorraria.onemini.common.dao.entity.IMMessage;
import com.dorraria.onemini.http.utils.OKFileCallBack;
import com.te.iol8.telibrary.data.http.OkHttpUtils;
import com.dorraria.onemini.im.inter.IMItemClickListener;

public class ImLeftPictureItem extends RelativeLayout {

    //消息图片加载progress
    private final static int IMAGE_LODING_PROGRESS = 17;
    //消息图片加载success
    private final static int IMAGE_LODING_SUCCESS = 18;

    /**
     * Content image. It shows a grey placeholder while downloading and the decoded bitmap
     * afterwards.
     */
    ImageView mImLeftIvImage;
    RelativeLayout mImLeftRlImageLoadingPrecent;
    TextView mImLeftTvImageLoadingPrecent;
    CircleImageView mImLeftCivPictureImage;
    /**
     * The message whose download is shown. setContentNetImage replaces it, so later download
     * messages update whichever message is current.
     */
    private IMMessage mIMMessage;
    RelativeLayout mImLeftRlPicture;
    private IMItemClickListener mIMItemClickListener;

    public IMItemClickListener getIMItemClickListener() {
        return mIMItemClickListener;
    }

    public void setIMItemClickListener(IMItemClickListener IMItemClickListener) {
        mIMItemClickListener = IMItemClickListener;
    }

    public ImLeftPictureItem(Context context) {
        this(context, null);
    }

    public ImLeftPictureItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImLeftPictureItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.item_im_left_picture_message, this);
        mImLeftCivPictureImage = (CircleImageView) view.findViewById(R.id.im_left_civ_picture_image);
        mImLeftIvImage = (ImageView) view.findViewById(R.id.im_left_iv_image);
        mImLeftTvImageLoadingPrecent = (TextView) view.findViewById(R.id.im_left_tv_image_loading_precent);
        mImLeftRlImageLoadingPrecent = (RelativeLayout) view.findViewById(R.id.im_left_rl_image_loading_precent);
        mImLeftRlPicture = (RelativeLayout) view.findViewById(R.id.im_left_rl_picture);
        mImLeftRlPicture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored.
                if(mIMItemClickListener != null)
                    mIMItemClickListener.onSingleClick(v);
            }
        });

        mImLeftRlPicture.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true only when a listener took the long press, so without one the event
                // is not consumed.
                if(mIMItemClickListener != null) {
                    mIMItemClickListener.onLongPress(v);
                    return true;
                }
                return false;
            }
        });
    }

    //设置左侧头像
    public void setHeadImage(String imageUrl) {
        // An empty or null URL shows the placeholder drawable rather than leaving the previous
        // avatar in place.
        if (!TextUtils.isEmpty(imageUrl))
            GlideImageLoader.with(getContext(), imageUrl, R.drawable.default_header, R.drawable.default_place_holder, mImLeftCivPictureImage);
        else
            mImLeftCivPictureImage.setImageResource(R.drawable.default_place_holder);
    }

    //显示左侧内容图片
    public void setContentLocalImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // A failed load shows the grey colour resource in place of the image.
            RequestOptions options = GlideImageLoader.getCommonRequestOptions()
                    .error(R.color.common_gray_a);
            Glide.with(getContext())
                    .asBitmap()
                    .load(imageUrl)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>(400,400){
                        // The SimpleTarget has a fixed 400x400 size, so Glide decodes the bitmap
                        // at that size rather than at the view's measured size. An empty URL
                        // leaves the current image untouched.
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            mImLeftIvImage.setImageBitmap(resource);
                        }
                    });
        }
    }

    //显示左侧内容图片 网络
    public void setContentNetImage(IMMessage IMMessage) {
        this.mIMMessage = IMMessage;
        // The grey fill and a visible "0%" overlay are shown before any network work starts.
        mImLeftIvImage.setImageResource(R.color.common_gray_e);
        setImageLoadingPrecent(true, 0);
        if (!TextUtils.isEmpty(this.mIMMessage.getImageSercviceUrl())) {
            // The second argument is passed as null. The file is written to the message's local
            // image path, which the success callback later hands to the handler.
            OkHttpUtils.getOkHttp().fileDownGet(this.mIMMessage.getImageSercviceUrl(), null,this.mIMMessage.getImageLocalUrl(), new OKFileCallBack() {

                @Override
                public void success() {
                    //填充缓存图片并显示图片
                    mHandler.obtainMessage(IMAGE_LODING_SUCCESS, mIMMessage.getImageLocalUrl()).sendToTarget();
                }

                @Override
                public void progress(int precent) {
                    // arg1 carries the percent. arg2 is set to -1 and is not read by the handler.
                    mHandler.obtainMessage(IMAGE_LODING_PROGRESS, precent, -1).sendToTarget();
                }

                @Override
                public void fail() {

                }
            });
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The switch runs on the main thread because mHandler is bound to the main looper,
            // whichever thread the download callbacks use.
            switch (msg.what) {
                case IMAGE_LODING_SUCCESS:
                    //刷新显示图片，进度设置成百分之百
                    String url = (String) msg.obj;
                    // A success only loads the image. It does not hide the overlay, which is
                    // hidden only when a progress value outside 1..99 arrives.
                    mIMMessage.setImageSendPercent(100);
                    GlideImageLoader.with(getContext(), url, mImLeftIvImage);
                    break;

                case IMAGE_LODING_PROGRESS:
                    int precent = msg.arg1;
                    mIMMessage.setImageSendPercent(precent);
                    // The overlay stays visible only for 1 to 99. For example, 42 shows "42%",
                    // while 0 or 100 hides it.
                    if (precent > 0 && precent < 100) {
                        setImageLoadingPrecent(true, precent);
                    } else {
                        setImageLoadingPrecent(false, precent);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * When isLoading is false, precent is ignored and the overlay is simply hidden. Otherwise the
     * label reads the number followed by "%".
     */
    public void setImageLoadingPrecent(boolean isLoading, int precent) {
        if (isLoading) {
            mImLeftRlImageLoadingPrecent.setVisibility(VISIBLE);
            mImLeftTvImageLoadingPrecent.setText(precent + "%");
        } else {
            mImLeftRlImageLoadingPrecent.setVisibility(GONE);
        }
    }
}
