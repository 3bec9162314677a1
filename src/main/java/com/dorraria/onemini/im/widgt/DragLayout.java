/*
 * Lets the user drag one child, the one tagged "drag", around the layout, then slides it back to
 * the nearer side edge on release. After inflation, init sizes the child and places it at the top
 * right. onInterceptTouchEvent claims a gesture that starts on the child once it moves past the
 * touch slop, and onTouchEvent then moves the child by updating leftTopX/leftTopY and applying
 * them as margins. On release, a timer ticking every 8 ms nudges leftTopX toward the edge until it
 * reaches the target; a new release or detaching from the window cancels that timer.
 */
package com.dorraria.onemini.im.widgt;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dorraria.onemini.R;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 封装了可拖拽view的FrameLayout
 */

public class DragLayout extends FrameLayout {

    private Context mContext;
    /**
     * Set on each down from whether it hit the child; onTouchEvent ignores the gesture when false.
     */
    private boolean isTouchDragChild = false;
    private View dragChild;
    /**
     * Last touch point; it starts at the down position and advances on each move, so dx/dy are
     * per-event deltas.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * The child's intended left and top margins in pixels; every change goes through
     * refreshDragChildViewPosition, which clamps and applies them.
     */
    private int leftTopX;
    private int leftTopY;
    private int childWidth;
    private int childHeight;
    /**
     * Gap kept between the child and the side edge it snaps to.
     */
    private int edgeX;
    /**
     * Handle of the running snap-back timer, kept so a new release or a detach can stop it.
     */
    private Disposable resetDisposable;


    public DragLayout(@NonNull Context context) {
        super(context);
    }

    public DragLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public DragLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    private void init() {
        // Requires a child tagged "drag" in the inflated layout; otherwise findViewWithTag returns
        // null and setLayoutParams below throws.
        dragChild = findViewWithTag("drag");
        childWidth = (int) mContext.getResources().getDimension(R.dimen.dp_72);
        childHeight = (int) mContext.getResources().getDimension(R.dimen.dp_92);
        edgeX = (int) mContext.getResources().getDimension(R.dimen.dp_16);
        leftTopY = (int) mContext.getResources().getDimension(R.dimen.dp_40);
        // The default spot puts the child's right side edgeX in from the screen's right, which is
        // also the right snap target when the layout spans the screen width.
        leftTopX = Utils.getWidthInPx(mContext) - childWidth - edgeX;
        //设置默认位置
        LayoutParams layoutParams = new LayoutParams(childWidth, childHeight);
        layoutParams.setMargins(leftTopX, leftTopY, 0, 0);
        dragChild.setLayoutParams(layoutParams);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:  //手按下
                //判断触摸位置是否为拖拽view
                Rect dragRect = new Rect();
                // The hit rect is in this layout's coordinates, the same space as event.getX/getY
                // here.
                dragChild.getHitRect(dragRect);
                if (dragRect.contains((int) event.getX(), (int) event.getY())) {
                    isTouchDragChild = true;
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                } else {
                    isTouchDragChild = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:  //手滑动
                if (isTouchDragChild) {
                    // Only a movement of at least the touch slop on either axis takes over the
                    // gesture, so a plain tap still reaches the child.
                    if (Math.abs(touchDownX - event.getX()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()
                            || Math.abs(touchDownY - event.getY()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        // Returning true sends the child a cancel and routes the rest of the
                        // gesture to onTouchEvent; touchDownX/Y still hold the down point, so the
                        // first move there includes the slop distance already travelled.
                        return true;
                    }

                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchDragChild) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:  //手按下
                LogUtils.i("downY:"+event.getY()+"  downX:"+event.getX());
                break;
            case MotionEvent.ACTION_MOVE:  //手滑动
                float currentX = event.getX();
                float currentY = event.getY();
                float dx = currentX - touchDownX;
                float dy = currentY - touchDownY;
                LogUtils.i("dy:"+dy);
                //计算偏移量
                leftTopX = (int) (leftTopX + dx);
                leftTopY = (int) (leftTopY + dy);
                touchDownX = currentX;
                touchDownY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                //判断是否需要调整位置
                resetDragChildViewPosition();
                break;
        }
        // Runs for every event, including down and up, so the bounds are re-applied even when
        // nothing moved.
        refreshDragChildViewPosition();
        // Consumes every event once the drag owns the gesture.
        return true;
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the snap timer so it no longer changes the margins of a view that has left the
        // window.
        if (resetDisposable != null && !resetDisposable.isDisposed()) {
            resetDisposable.dispose();
        }
    }

    /**
     * 根据X坐标决定向左靠拢还是向右靠拢，是否需要平滑复位
     */
    private void resetDragChildViewPosition() {

        // Cancels any snap still running from an earlier release, so two timers never move the
        // child at once.
        if (resetDisposable != null && !resetDisposable.isDisposed()) {
            resetDisposable.dispose();
        }

        //右
        if (leftTopX + childWidth / 2 > getMeasuredWidth() / 2) {
            // Ticks every 8 ms. Each tick first checks whether the target x is reached; if so, it
            // disposes the subscription and drops the tick, otherwise onNext moves the child 5 px,
            // about 625 px per second.
            Observable.interval(8, TimeUnit.MILLISECONDS).filter(new io.reactivex.functions.Predicate<Long>() {
                @Override public boolean test(Long aLong) throws Exception {
                    boolean needResetPosition = true;
                    if (leftTopX == getMeasuredWidth() - edgeX - childWidth) {
                        needResetPosition = false;
                    }
                    if (needResetPosition == false) {
                        if (resetDisposable != null && !resetDisposable.isDisposed()) {
                            resetDisposable.dispose();
                        }
                    }
                    return needResetPosition;
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override public void onSubscribe(Disposable d) {
                            resetDisposable = d;
                        }

                        @Override public void onNext(Long aLong) {
                            // An overshoot is pulled back to the exact target so the filter's
                            // equality test can end the timer: from target minus 3, one step gives
                            // target plus 2, the next tick sets the target, and the third tick
                            // stops.
                            if (leftTopX > getMeasuredWidth() - edgeX - childWidth) {
                                leftTopX = getMeasuredWidth() - edgeX - childWidth;
                            } else {
                                leftTopX = leftTopX + 5;
                            }
                            refreshDragChildViewPosition();
                        }

                        @Override public void onError(Throwable e) {

                        }

                        @Override public void onComplete() {

                        }
                    });
        } else {
            //左
            Observable.interval(8, TimeUnit.MILLISECONDS).filter(new io.reactivex.functions.Predicate<Long>() {
                @Override public boolean test(Long aLong) throws Exception {
                    boolean needResetPosition = true;
                    if (leftTopX == edgeX) {
                        needResetPosition = false;
                    }
                    if (needResetPosition == false) {
                        if (resetDisposable != null && !resetDisposable.isDisposed()) {
                            resetDisposable.dispose();
                        }
                    }
                    return needResetPosition;
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override public void onSubscribe(Disposable d) {
                            resetDisposable = d;
                        }

                        @Override public void onNext(Long aLong) {
                            // Mirrors the right side: it steps 5 px left and sets edgeX once below
                            // it, so the filter's equality test ends the timer.
                            if (leftTopX < edgeX) {
                                leftTopX = edgeX;
                            } else {
                                leftTopX = leftTopX - 5;
                            }
                            refreshDragChildViewPosition();
                        }

                        @Override public void onError(Throwable e) {

                        }

                        @Override public void onComplete() {

                        }
                    });
        }
    }

    private void refreshDragChildViewPosition() {
        // These clamps keep the child inside the layout: top and left at least 0, bottom above the
        // height minus the status bar height, right inside the measured width.
        if (leftTopY <= 0) {
            leftTopY =0;
        }
        if (leftTopX <= 0) {
            leftTopX =0;
        }

        if(leftTopY>getMeasuredHeight()-childHeight-Utils.getStatusBarHeight(mContext)){
            leftTopY =getMeasuredHeight()-childHeight-Utils.getStatusBarHeight(mContext);
        }
        if(leftTopX>getMeasuredWidth()-childWidth){
            leftTopX =getMeasuredWidth()-childWidth;
        }


        // Reuses the child's FrameLayout params from init and sets them again so the new margins
        // trigger a layout.
        LayoutParams layoutParams = (LayoutParams) dragChild.getLayoutParams();
        layoutParams.leftMargin = leftTopX;
        layoutParams.topMargin = leftTopY;
        dragChild.setLayoutParams(layoutParams);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // init runs here, after the children are inflated, because it looks up the drag child by
        // its tag.
        init();
    }
}
