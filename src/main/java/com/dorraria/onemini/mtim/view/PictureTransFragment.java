/*
 * Runs a camera screen that captures or picks a photo, uploads it through PicturePresenter and
 * paints the returned translations over it. onCreateViewLazy builds a Handler that runs a
 * repeating autofocus loop and receives saved-file paths from two routes: a captured preview frame
 * (handleAndSaveBitmap, TAKE_PHOTO_FINISH) and a gallery pick (onActivityResult,
 * CHOSE_PHOTO_FINISH). Both routes load the file into the bitmap field and call uploadImg. When
 * OCR results arrive through showTransText, it draws them onto a copy of that bitmap. The camera
 * opens in onFragmentStartLazy and is released in onFragmentStopLazy, and both need the Handler to
 * exist already.
 */
package com.dorraria.onemini.mtim.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.Display;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.dorraria.onemini.R;
import com.dorraria.onemini.common.GlideImageLoader;
import com.dorraria.onemini.common.bean.LangBean;
import com.dorraria.onemini.core.BaseFragment;
import com.dorraria.onemini.mtim.bean.OcrBean;
import com.dorraria.onemini.mtim.bean.VerticesListBean;
import com.dorraria.onemini.mtim.presenter.PicturePresenter;
import com.dorraria.onemini.mtim.widget.CameraPreview;
import com.dorraria.onemini.mtim.widget.DoubleClickConfig;
import com.dorraria.onemini.utils.ToastUtil;
import com.dorraria.onemini.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PictureTransFragment extends BaseFragment<PictureTransFragment, PicturePresenter> {

    private LinearLayout lin_photo_box;
    private LinearLayout lin_tack_pic;
    private ImageView iv_photo_box;
    private ImageView iv_tack_pic;
    private ImageView iv_txt_edit;
    private PhotoView preview_iv;
    private ImageView iv_anim;
    private Camera mCamera;
    private CameraPreview mPreview;
    private int mScreenWidth, mScreenHeight;

    private int viewHeight;
    private Handler handler;

    /**
     * Message codes for handler: the repeating autofocus tick, a captured frame saved to disk, and
     * a gallery image saved to disk; the two save messages carry the saved file path in obj.
     */
    private final int FLAG_AUTO_FOCUS = 1001;
    private final int TAKE_PHOTO_FINISH = 1002;
    private final int CHOSE_PHOTO_FINISH = 1003;
    /**
     * Delay in milliseconds between autofocus ticks, and before the first tick after startFocus.
     */
    private final int FOCUS_DURATION = 2000;

    /**
     * Number of zoom steps; zoomValue moves between 0 and this value and is mapped linearly onto
     * the camera's 0..getMaxZoom() range.
     */
    public final static int ZOOM_FACTOR = 5;
    private int zoomValue = 0;
    /**
     * Checked by takePicture and by the autofocus tick; once takePicture clears it, both skip
     * their camera calls.
     */
    private boolean safeToTakePicture = true;

    /**
     * Last device tilt kept by IOrientationEventListener: an angle inside 80–100 or 250–290
     * degrees, otherwise 0; read by getLeftOrRight.
     */
    private int mOrientation = 0;
    private IOrientationEventListener iOrientationEventListener;
    /**
     * Request code for the gallery pick started by lin_photo_box and matched in onActivityResult.
     */
    public final static int FLAG_CHOOCE_PICTURE = 0x7d1;
    /**
     * Set by the capture button and read by the preview callback, so the next preview frame after
     * a tap becomes the photo; the callback clears it before doing any work, so only one frame is
     * saved per tap.
     */
    private boolean isFrame = false;
    /**
     * Unrotated image loaded from the saved file; showTransText paints over a copy of it, and
     * onLangSelected reloads it before uploading again.
     */
    private Bitmap bitmap;
    /**
     * Rotated capture handed to saveImageFile, which recycles it after writing.
     */
    private Bitmap rightBitmap;
    /**
     * Scanning-line animation; it is non-null only between startAnima and endAnim.
     */
    private ObjectAnimator objectAnimator;

    @Override
    protected void createPresenter() {
        mPresenter = new PicturePresenter();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_pic_trans);

        // The title bar and language grid are restyled before the camera check, so the bar is set
        // up even on a device with no camera.
        removePreviewLayout();
        setTopViewStyle();

        // Without a camera this returns before handler is created, so onFragmentStartLazy never
        // opens a camera and none of the click listeners below are attached.
        if (!Utils.checkCameraHardware(getActivity())) {
            ToastUtil.showMessage("设备没有摄像头");
            return;
        }

        // Enabled here so mOrientation follows the device until the capture button disables it,
        // which freezes the rotation used for that shot.
        iOrientationEventListener = new IOrientationEventListener(getActivity());
        iOrientationEventListener.enable();


        // A single tap on the preview area zooms out one step and a double tap zooms in one step.
        DoubleClickConfig.registerDoubleClickListener((RelativeLayout) findViewById(R.id.id_rl_cp_view), new DoubleClickConfig.OnDoubleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                zoomDown();
            }

            @Override
            public void OnDoubleClick(View v) {
                zoomUp();
            }
        });

        // A Handler built without a Looper binds to the current thread's looper, here the main
        // thread, so all three messages are handled on the thread that owns the views.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Autofocus tick: it restarts the preview and triggers a focus pass, then
                // reschedules itself in every case, so the loop keeps running until stopFocus
                // removes the pending message.
                if (msg.what == FLAG_AUTO_FOCUS) {
                    if (mCamera != null && safeToTakePicture) {
                        // An empty focus mode skips the focus pass, but the tick still reschedules
                        // below.
                        if (!TextUtils.isEmpty(mCamera.getParameters().getFocusMode())) {
                            mCamera.startPreview();
                            mCamera.autoFocus(null);
                        }
                    }
                    handler.sendEmptyMessageDelayed(FLAG_AUTO_FOCUS, FOCUS_DURATION);
                } else if (msg.what == TAKE_PHOTO_FINISH) {
                    // A null path means saveImageFile failed, and the screen stays on the live
                    // preview.
                    if (msg.obj == null) return;
                    // The placeholder shows while Glide decodes the saved JPEG.
                    preview_iv.setVisibility(View.VISIBLE);
                    preview_iv.setImageResource(R.drawable.default_holder);
                    SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The unrotated image, the same file passed to uploadImg, is kept for
                            // showTransText; only the copy put on screen is rotated.
                            bitmap = resource;
                            Bitmap rbitmap;
                            // The display rotation undoes the save rotation: a left tilt (1) saved
                            // at 0° shows at 90°, a right tilt (2) saved at 180° shows at 270°,
                            // and an upright shot saved at 90° shows as saved.
                            switch (getLeftOrRight()) {
                                case 1:
                                    rbitmap = Utils.rotate(resource, 90);
                                    break;
                                case 2:
                                    rbitmap = Utils.rotate(resource, 270);
                                    break;
                                default:
                                    rbitmap = resource;
                            }
                            preview_iv.setImageBitmap(rbitmap);
                        }
                    };
                    String imagePath = msg.obj.toString();

                    Glide.with(getActivity())
                            .asBitmap()
                            .load(imagePath)
                            .into(simpleTarget);

                    mPresenter.uploadImg(imagePath);
                    startAnima();
                } else if (msg.what == CHOSE_PHOTO_FINISH) {
                    if (msg.obj == null) {
                        endAnim();
                        return;
                    }
                    // Only stores the image; the preview already shows the picked picture through
                    // GlideImageLoader.
                    SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            bitmap = resource;
                        }
                    };
                    String imagePath = msg.obj.toString();

                    Glide.with(getActivity())
                            .asBitmap()
                            .load(imagePath)
                            .into(simpleTarget);
                    mPresenter.uploadImg(imagePath);
                }
            }
        };
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        mScreenHeight = display.getHeight();
        mScreenWidth = display.getWidth();
        viewHeight = mScreenWidth / 2;

        mPreview = findViewById(R.id.camera_preview);
        iv_photo_box = findViewById(R.id.iv_photo_box);
        iv_tack_pic = findViewById(R.id.iv_tack_pic);
        iv_txt_edit = findViewById(R.id.iv_txt_edit);
        preview_iv = findViewById(R.id.preview_iv);
        iv_anim = findViewById(R.id.iv_anim);
        lin_photo_box = findViewById(R.id.lin_photo_box);
        lin_tack_pic = findViewById(R.id.lin_tack_pic);

        lin_photo_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system image picker; the result comes back in onActivityResult under
                // FLAG_CHOOCE_PICTURE.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, FLAG_CHOOCE_PICTURE);
            }
        });
        lin_tack_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Freezing the orientation at tap time keeps the save rotation and the later
                // display rotation in agreement; the back button re-enables tracking.
                iOrientationEventListener.disable();
                isFrame = true;
            }
        });
        iv_txt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        preview_iv.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Tapping the result image slides the title bar in or out.
                if (cl_title_layout_b.getVisibility() == View.VISIBLE) {
                    setLangTitleVisibility(View.GONE);
                } else {
                    setLangTitleVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onLangSelected(int mode, LangBean langBean) {
        super.onLangSelected(mode, langBean);
        // Mode 2 runs recognition again on the current image after a language change, but only
        // while a result is on screen and a saved path exists.
        if (mode == 2) {
            if (TextUtils.isEmpty(mPresenter.getImagePath())) return;
            if (preview_iv.getVisibility() != View.VISIBLE) return;
            preview_iv.setImageResource(R.drawable.default_holder);

            SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // Shown unrotated until showTransText replaces it.
                    bitmap = resource;
                    preview_iv.setImageBitmap(bitmap);
                }
            };

            Glide.with(getActivity())
                    .asBitmap()
                    .load(mPresenter.getImagePath())
                    .into(simpleTarget);

            mPresenter.uploadImg(mPresenter.getImagePath());
            startAnima();
        }
    }

    private void endAnim() {
        // Ending the animator and zeroing translationY puts the scan line back at the top for the
        // next run.
        if (objectAnimator != null) {
            objectAnimator.end();
            iv_anim.setTranslationY(0);
            objectAnimator = null;
        }
        iv_anim.setVisibility(View.GONE);
        setLangTitleVisibility(View.VISIBLE);
    }

    public void startAnima() {
        // The guard keeps a second call from stacking another infinite animator on the same view.
        if (iv_anim.getVisibility() == View.VISIBLE) return;
        setLangTitleVisibility(View.GONE);
        iv_anim.setVisibility(View.VISIBLE);
        // The travel distance is the parent's height minus 192dp; for example, a 1920px parent at
        // 3x density (576px) gives 1344px.
        float maxvalue = ((ViewGroup) iv_anim.getParent()).getHeight() - getResources().getDimension(R.dimen.dp_192);
        objectAnimator = ObjectAnimator.ofFloat(iv_anim, "translationY", maxvalue);
        // RESTART with infinite repeats makes the line jump back to the top and sweep down again
        // each second until endAnim.
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.setDuration(1000);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
    }


    private void setTopViewStyle() {
        app_bar_layout.setExpanded(false);
        setLeftIconRes(R.drawable.white_close);
        setRightIconRes(R.drawable.icon_camera_flush_light);
        iv_frag_back_b.setVisibility(View.VISIBLE);
        iv_frag_right_b.setVisibility(View.VISIBLE);
        tv_resource_lang.setTextColor(0xFFFFFFFF);
        tv_target_lang.setTextColor(0xFFFFFFFF);
        hideRightIcon();
        iv_s_arrow.setImageResource(R.drawable.iv_t_arrow_white);
        iv_frag_ft_arrow_b.setImageResource(R.drawable.icon_change_white);
        iv_t_arrow.setImageResource(R.drawable.iv_t_arrow_white);

        // A view that has a parent can't be added to another, so the title bar is detached first;
        // it and grid_view both move into lazy_root_view because app_bar_layout is hidden.
        ViewGroup viewGroup = (ViewGroup) cl_title_layout_b.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(cl_title_layout_b);
        }
        app_bar_layout.setVisibility(View.GONE);
        app_bar_layout.removeView(grid_view); // 语言选择随标题栏移出隐藏的 app_bar_layout
        lazy_root_view.addView(grid_view);
        // Added after grid_view, so the title bar is the later child of lazy_root_view and draws
        // above the grid.
        lazy_root_view.addView(cl_title_layout_b);
        cl_title_layout_b.setBackgroundResource(R.color.transparent);


        // Moves the grid's content 48dp further down inside the shared root.
        grid_view.setPadding(
                grid_view.getPaddingLeft(),
                (int) (grid_view.getPaddingTop() + getResources().getDimension(R.dimen.dp_48)),
                grid_view.getPaddingRight(),
                grid_view.getPaddingBottom());


        iv_frag_back_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first leaves the result view: it hides the image, stops the scan and
                // resumes the orientation tracking that capture disabled; the activity closes only
                // from the live camera.
                if (preview_iv.getVisibility() == View.VISIBLE) {
                    preview_iv.setVisibility(View.GONE);
                    endAnim();
                    iOrientationEventListener.enable();
                } else {
                    getActivity().finish();
                }
            }
        });

        iv_frag_right_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlash();
            }
        });
    }

    public void setLangTitleVisibility(int visibility) {
        // The transition runs on the title bar's current parent, which is lazy_root_view after
        // setTopViewStyle.
        ViewGroup transitionsContainer = (ViewGroup) cl_title_layout_b.getParent();

        Slide slide = new Slide(Gravity.TOP);
        slide.setDuration(400);
        slide.addTarget(cl_title_layout_b);

        TransitionSet transitionSet = new TransitionSet().addTransition(slide);
        // beginDelayedTransition must come before the visibility change, because it records the
        // start state and animates the change that follows.
        TransitionManager.beginDelayedTransition(transitionsContainer, transitionSet);
        cl_title_layout_b.setVisibility(visibility);
    }

    private void startCamera() {
        try {
            // The camera opens once per start/stop cycle; onFragmentStopLazy releases it and sets
            // the field back to null.
            if (mCamera == null) {
                mCamera = Camera.open(0);
                // Every preview frame passes through here, but work happens only when the capture
                // button has set isFrame.
                mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        /* 拍照请求后截取当前预览帧 */
                        while (isFrame) {
                            isFrame = false;
                            Camera.Parameters parameters = mCamera.getParameters();
                            Camera.Size size = parameters.getPreviewSize();
                            // Wraps the raw frame as NV21 at the current preview size, encodes the
                            // full frame as a quality-100 JPEG, and passes the bytes to
                            // handleAndSaveBitmap.
                            YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            image.compressToJpeg(new Rect(0, 0, size.width, size.height),
                                    100, stream);
                            byte[] datas = stream.toByteArray();
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            handleAndSaveBitmap(datas);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // An open failure is reported by toast; the lines below still run, with mCamera
            // possibly null.
            e.printStackTrace();
            ToastUtil.showMessage(getActivity().getString(R.string.start_camera));
        }
        // Attaching the camera to the preview widget and starting the focus loop happen on every
        // start.
        mPreview.setCamera(mCamera);
        startFocus();
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // handler is null only when onCreateViewLazy found no camera, so in that case no camera is
        // opened.
        if (handler != null) {
            startCamera();
            // Orientation tracking resumes only when no result is on screen; otherwise the frozen
            // angle keeps driving the result's rotation.
            if (preview_iv.getVisibility() != View.VISIBLE) iOrientationEventListener.enable();
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        if (mCamera != null) {
            // The preview callback is cleared before release, so no frame reaches it after the
            // camera is gone.
            mCamera.setPreviewCallback(null);
            stopFocus();
            releaseCamera();
        }
        if (iOrientationEventListener != null) iOrientationEventListener.disable();
    }

    private void startFocus() {
        // Removing any pending tick first keeps a single autofocus loop alive when startFocus is
        // called more than once.
        stopFocus();
        handler.sendEmptyMessageDelayed(FLAG_AUTO_FOCUS, FOCUS_DURATION);
    }

    private void stopFocus() {
        handler.removeMessages(FLAG_AUTO_FOCUS);
    }

    /**
     * 释放camera
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mPreview.setCamera(null);
            mCamera.release();
            mCamera = null;
        }
    }

    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                            Camera.PictureCallback jpeg) {
        // The call goes through only while safeToTakePicture is true, and the flag is cleared
        // right after.
        if (mCamera != null && safeToTakePicture) {
            mCamera.takePicture(shutter, raw, jpeg);
            safeToTakePicture = false;
        }
    }

    /**
     * 缩放
     */
    public void zoomDown() {
        if (mCamera == null)
            return;

        Camera.Parameters parameters = mCamera.getParameters();

        if (!parameters.isZoomSupported()) {
            return;
        } else {
            // Step 0 is the floor, and a call at 0 changes nothing.
            if (zoomValue > 0) {
                zoomValue--;
                // Maps the step onto the camera's scale; for example, step 2 of 5 with
                // getMaxZoom() 30 gives zoom 12.
                parameters.setZoom((int) (zoomValue * 1f / PictureTransFragment.ZOOM_FACTOR * parameters.getMaxZoom()));
                mCamera.setParameters(parameters);
            } else {
                zoomValue = 0;
            }
        }
    }

    /**
     * 缩放
     */
    public void zoomUp() {
        if (mCamera == null)
            return;

        Camera.Parameters parameters = mCamera.getParameters();

        if (!parameters.isZoomSupported()) {
            return;
        } else {
            // At step 5 the camera is already at getMaxZoom(), so a further double tap only shows
            // a toast.
            if (zoomValue < PictureTransFragment.ZOOM_FACTOR) {
                zoomValue++;
                parameters.setZoom((int) (zoomValue * 1f / PictureTransFragment.ZOOM_FACTOR * parameters.getMaxZoom()));
                mCamera.setParameters(parameters);
            } else {
                zoomValue = PictureTransFragment.ZOOM_FACTOR;
                ToastUtil.showMessage("已放大到最大级别");
            }
        }
    }

    /**
     * 闪光灯开关
     */
    public void toggleFlash() {
        if (mCamera == null)
            return;

        Camera.Parameters param = mCamera.getParameters();
        // Switches only between off and torch; any other mode, or a null mode on a camera without
        // flash, falls through to the toast.
        if (Camera.Parameters.FLASH_MODE_OFF.equals(param
                .getFlashMode())) {
            param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(param);
        } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(param
                .getFlashMode())) {
            param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(param);
        } else {
            ToastUtil.showMessage("Flash mode setting is not supported.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (requestCode == FLAG_CHOOCE_PICTURE && resultCode == Activity.RESULT_OK) {
            // Resolves the picked content URI to a file path through the media store's DATA
            // column.
            final String url = getUrl(data.getData());
            preview_iv.setVisibility(View.VISIBLE);
            GlideImageLoader.with(getActivity(), url, R.drawable.default_holder, R.drawable.default_holder, preview_iv);
            startAnima();
            SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {

                    // Compression and file writing move to an io thread; the result returns
                    // through handler as CHOSE_PHOTO_FINISH, with a null path if saving failed.
                    Observable.just(resource)
                            .observeOn(Schedulers.io())
                            .subscribe(new Consumer<Bitmap>() {
                                @Override
                                public void accept(Bitmap bitmap) throws Exception {
                                    Bitmap cover = Utils.compress(bitmap, 1024.0);
                                    Message msg = handler.obtainMessage();
                                    msg.what = CHOSE_PHOTO_FINISH;
                                    // saveImageFile recycles cover after writing, so only the path
                                    // leaves this thread.
                                    msg.obj = saveImageFile(cover);
                                    msg.sendToTarget();
                                }
                            });
                }
            };
            Glide.with(getActivity())
                    .asBitmap()
                    .load(url)
                    .into(simpleTarget);
        }
    }

    /**
     * Capture rotation by tilt: code 1 keeps 0°, code 2 turns 180°, and code 3 (upright or any
     * other angle) turns 90°.
     */
    private synchronized void handleAndSaveBitmap(byte[] datas) {
        Bitmap bitmap = Utils.Bytes2Bitmap(datas);
        switch (getLeftOrRight()) {
            case 1:
                rightBitmap = Utils.rotate(bitmap, 0);
                break;
            case 2:
                rightBitmap = Utils.rotate(bitmap, 180);
                break;
            case 3:
                rightBitmap = Utils.rotate(bitmap, 90);
                break;
            default:
                rightBitmap = Utils.rotate(bitmap, 90);

        }
        // rightBitmap is recycled inside saveImageFile; the UI later reloads the image from the
        // returned path.
        String imagePath = saveImageFile(rightBitmap);
        Message message = handler.obtainMessage();
        message.what = TAKE_PHOTO_FINISH;
        message.obj = imagePath;
        message.sendToTarget();
    }

    private synchronized void handleAndSaveBitmap() {
        String imagePath = saveImageFile(rightBitmap);
        Message msg = handler.obtainMessage();
        msg.what = TAKE_PHOTO_FINISH;
        msg.obj = imagePath;
        msg.sendToTarget();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a cache subfolder named bitmap, names the file
     * by current milliseconds, and returns its absolute path, or null if writing failed.
     */
    private String saveImageFile(Bitmap bitmap) {
        File filesDir = Utils.getDiskCacheDir(getActivity(), "bitmap");
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        File imageFile = new File(filesDir, System.currentTimeMillis() + ".jpg");
        String imagePath = null;

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(imageFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            imagePath = imageFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The passed bitmap is recycled here whether or not the write succeeded, so callers
            // must not draw or show it afterwards.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return imagePath;
    }


    /**
     * Returns null for a null URI or for a row with an empty DATA path; managedQuery ties the
     * cursor to the activity's lifecycle.
     */
    private String getUrl(Uri uri) {
        if (null == uri) return null;
        String[] proj = {MediaStore.Images.Media.DATA};
        @SuppressWarnings("deprecation")
        Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row is read.
        cursor.moveToFirst();
        String url = cursor.getString(column_index);
        if (TextUtils.isEmpty(url)) return null;
        return url;
    }

    /**
     * Pixel size below which the paint's text size is reset to the sp_18 dimension.
     */
    private final static int FONTY_SIZE = 18;

    /**
     * A null or empty result list ends the scan with a failure toast and leaves the preview
     * unchanged.
     */
    public void showTransText(List<OcrBean> ocrBeans) {
        if (ocrBeans == null || ocrBeans.size() == 0) {
            endAnim();
            ToastUtil.showMessage(this.getString(R.string.not_pic_suc));
            return;
        }
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true); // 在副本上画：Glide 的位图可能不可变，且留在缓存里供换语言重译时再用
        addTranslateTextToBitmap(bitmap, ocrBeans);
        Bitmap rbitmap;
        // Uses the same display rotation as TAKE_PHOTO_FINISH, applied after drawing so the text
        // is placed on the same unrotated pixels that were uploaded.
        switch (getLeftOrRight()) {
            case 1:
                rbitmap = Utils.rotate(bitmap, 90);
                break;
            case 2:
                rbitmap = Utils.rotate(bitmap, 270);
                break;
            case 3:
                rbitmap = bitmap;
                break;
            default:
                rbitmap = bitmap;
        }
        preview_iv.setImageBitmap(rbitmap);
        endAnim();
    }

    /**
     * Darkens the whole image, then writes each bean's translation inside its box, reading
     * vertices 0 to 3 as top-left, top-right, bottom-right and bottom-left; a non-empty vertex
     * list must hold all four.
     */
    private void addTranslateTextToBitmap(Bitmap bitmap, List<OcrBean> ocrBeans) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
        paint.setColor(getResources().getColor(R.color.white));
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
        paint2.setColor(getResources().getColor(R.color.transparent_black_50));
        // Covers the whole image with the transparent_black_50 color before any white text is
        // drawn.
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint2);// 绘制背景

        for (OcrBean bean : ocrBeans) {
            String text = bean.getTranslationText();
            // Beans with no vertices are skipped.
            if (bean.getVerticesList().size() != 0) {
                int ltX = bean.getVerticesList().get(0).getX();
                int ltY = bean.getVerticesList().get(0).getY();
                int rtX = bean.getVerticesList().get(1).getX();
                int rtY = bean.getVerticesList().get(1).getY();
                int rbX = bean.getVerticesList().get(2).getX();
                int rbY = bean.getVerticesList().get(2).getY();
                int lbX = bean.getVerticesList().get(3).getX();
                int lbY = bean.getVerticesList().get(3).getY();
                // Each bean restarts from sp_18 because measurePain shrank the shared paint for
                // the previous bean.
                paint.setTextSize(getResources().getDimension(R.dimen.sp_18));
                // A top edge whose ends differ by more than 10px in y is treated as slanted text
                // drawn along a path; otherwise the text is drawn horizontally.
                if (Math.abs(ltY - rtY) > 10) {
                    //旋转文字
                    int width = Math.abs(rtX - ltX);
                    int height = Math.abs(rtY - ltY);
                    int width1 = Math.abs(lbX - ltX);
                    int height1 = Math.abs(lbY - ltY);
                    // These are the top and left edge lengths; for example, a top edge from
                    // (100,100) to (400,500) gives 300 and 400, so a length of 500.
                    int bitmapDiagonal = (int) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
                    int bitmapDiagonal1 = (int) Math.sqrt(Math.pow(width1, 2) + Math.pow(height1, 2));
                    if (paint.getTextSize() < FONTY_SIZE) {
                        paint.setTextSize(getResources().getDimension(R.dimen.sp_18));
                    }
                    paint = measurePain(paint, text, bitmapDiagonal, bitmapDiagonal1);
                    Rect rect = new Rect();
                    paint.getTextBounds(text, 0, text.length(), rect);
                    int mTextWidth = rect.width();
                    int mTextHeight = rect.height();

                    // The average glyph width decides how many characters fit on one line: a 500px
                    // edge with a 25px average fits floor(20), so 20 characters.
                    float avg = mTextWidth * 1.0f / text.length();
                    if (mTextWidth > bitmapDiagonal) {
                        float lineLength = ((bitmapDiagonal) * 1.0f);
                        float x = mTextWidth * 1.0f;
                        int lineCount = (int) Math.ceil(x / lineLength);//行数
                        float avg2 = bitmapDiagonal * 1.0f / avg;
                        int size = (int) Math.floor(avg2);
                        for (int i = 0; i < lineCount; i++) {
                            Path path = new Path();
                            int widthDistance = (int) Math.ceil(i * mTextHeight * 1.0f * height / bitmapDiagonal);
                            int heightDistance = (int) Math.ceil(i * mTextHeight * 1.0f * width / bitmapDiagonal);
                            path.moveTo(ltX + widthDistance, ltY + heightDistance);
                            path.lineTo(rtX + widthDistance, rtY + heightDistance);
                            int start = size * i;
                            int end = size * i + size;
                            if (end > text.length()) {
                                end = text.length();
                            }
                            String s = text.substring(start, end);
                            // drawTextOnPath lays the glyphs along the top edge from its left end;
                            // the vertical offset is zero, so the baseline sits on the edge.
                            canvas.drawTextOnPath(s, path, 0, 0 * paint.descent(), paint);
                        }
                    } else {
                        Path path = new Path();
                        path.moveTo(ltX, ltY);
                        path.lineTo(rtX, rtY);
                        canvas.drawTextOnPath(text, path, 0, 0 * paint.descent(), paint);
                    }
                } else {
                    // The horizontal case uses the top-edge width and the left-edge height as the
                    // box for fitting.
                    int width = rtX - ltX;
                    int height = lbY - ltY;
                    if (paint.getTextSize() < FONTY_SIZE) {
                        paint.setTextSize(getResources().getDimension(R.dimen.sp_18));
                    }
                    paint = measurePain(paint, text, width, height);
                    Rect rect = new Rect();
                    paint.getTextBounds(text, 0, text.length(), rect);
                    int mTextWidth = rect.width();
                    int mTextHeight = rect.height();
                    // Wraps by character count: a 750px line of 25 characters in a 300px box gives
                    // a 30px average and 3 lines of 10 characters (0–10, 10–20, 20–25).
                    if (mTextWidth > width) {
                        float avg = mTextWidth * 1.0f / text.length();
                        float lineLength = ((width) * 1.0f);
                        float x = mTextWidth * 1.0f;
                        int lineCount = (int) Math.ceil(x / lineLength);//行数
                        float avg2 = width * 1.0f / avg;
                        int size = (int) Math.floor(avg2);
                        for (int i = 0; i < lineCount; i++) {
                            int start = size * i;
                            int end = size * i + size;
                            if (end > text.length()) {
                                end = text.length();
                            }
                            String s = text.substring(start, end);
                            // Baselines step one text height apart, starting 1.2 heights below the
                            // box top; with 20px text they sit at ltY+24, +44 and +64.
                            canvas.drawText(s, ltX, 1 * i * mTextHeight + mTextHeight * 1.2f + ltY, paint);
                        }
                    } else {
                        // A single line's baseline sits 1.2 text heights below the box top.
                        canvas.drawText(text, ltX, mTextHeight * 1.2f + ltY, paint);
                    }
                }
            }
        }
        canvas.save();//保存
    }

    /**
     * 自动设置字体大小
     *
     * @param paint  画笔
     * @param text   文本
     * @param width  宽
     * @param height 高
     * @return 最终画笔
     */
    private Paint measurePain(Paint paint, String text, int width, int height) {
        // measureText sets the paint's size as a side effect, so even this first check truncates a
        // fractional size to an int.
        Rect rect = measureText(paint, text, (int) paint.getTextSize());
        int textWidth = rect.width();
        int textHeight = rect.height();
        // Width is checked first; height is checked only when the width already fits, and
        // shrinking for width ignores the height.
        if (textWidth > width) {
            float ceil = (float) Math.ceil(textWidth * 1.0f / width);
            int s = (int) paint.getTextSize();
            // Steps the size down by one pixel until the text is at least 3px narrower than the
            // box, then applies that size.
            for (int i = s; i > 0; --i) {
                Rect rect1 = measureText(paint, text, (int) Math.floor(i));
                int l = rect1.width();
                if (l <= (width - 3)) {
                    paint.setTextSize(i);
                    return paint;
                }
            }
        } else if (textHeight > height) {
            int s = (int) paint.getTextSize();
            // The same walk for height, with no margin.
            for (int i = s; i > 0; --i) {
                Rect rect1 = measureText(paint, text, (int) Math.floor(i));
                int h = rect1.height();
                if (h <= (height)) {
                    paint.setTextSize(i);
                    return paint;
                }
            }
        }
        // When no size fits, the last measureText call has left the paint at size 1; when the text
        // already fits, the size is unchanged apart from truncation.
        return paint;
    }

    /**
     * 测量文本的宽和高
     *
     * @param paint    画笔
     * @param text     文本
     * @param fontSize 字体大小
     * @return 测量后的矩形，可用Rect提供的方法返回宽高
     */
    private Rect measureText(Paint paint, String text, int fontSize) {
        Rect rect = new Rect();
        paint.setTextSize(fontSize);
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }


    /**
     * Maps mOrientation to a tilt code: 1 for 250–290 degrees exclusive (e.g. 270), 2 for 80–100
     * (e.g. 90), and 3 for everything else, including the 0 stored for other angles.
     */
    private int getLeftOrRight() {
        if (mOrientation > 250 && mOrientation < 290) { // 左
            return 1;
        } else if (mOrientation > 80 && mOrientation < 100) {// 右
            return 2;
        }
        return 3;
    }



    public class IOrientationEventListener extends OrientationEventListener {

        public IOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // -1 means the device lies flat with no usable angle, so the previous value is kept.
            if (-1 == orientation) {
                return;
            }
            // 具体方向值跟摆放位置有关
            boolean isFrontUpward = (orientation > 250 && orientation < 290)
                    || (orientation > 80 && orientation < 100) ? true : false;
            // Angles outside the two side bands reset to 0, which getLeftOrRight treats as
            // upright.
            if (isFrontUpward) {
                // 具体方向值跟摆放位置有关
                mOrientation = orientation;
            } else {
                mOrientation = 0;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Notifies the presenter through setOnDestroy after the fragment's own teardown.
        mPresenter.setOnDestroy();
    }

    @Override
    protected boolean isShowLangTitle() {
        return true;
    }
}
