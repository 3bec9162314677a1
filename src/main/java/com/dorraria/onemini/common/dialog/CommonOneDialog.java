/*
 * Provides a general message dialog with an optional top image, a title, two content texts, a slot
 * for an extra view, and left and right buttons separated by a line. The public constructors
 * inflate dialog_one_common and size the window, and the setters then hide or fill its parts.
 * Builder.build applies its collected values in one fixed order. Both buttons route to onClick,
 * which dismisses the dialog when mIsActionDimiss is true and then reports the side tapped to the
 * DialogClickListener.
 */
package com.dorraria.onemini.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorraria.onemini.R;
import com.dorraria.onemini.utils.DeviceInfo;
import com.dorraria.onemini.utils.SystemUtil;

public class CommonOneDialog extends Dialog implements
        View.OnClickListener {

    private LinearLayout mCommonLl;
    private TextView mCommonTvTitle;
    private TextView mCommonTvContent;
    private TextView mCommonTvContent2;
    private ImageView mCommonIvContentTop;
    private TextView mCommonTvDialogLeft;
    private TextView mCommonTvDialogRight;
    private View mCommonViewDialogLine;
    private RelativeLayout mCommonRlAdd;
    /**
     * 点击按钮后是否关闭对话框
     **/
    private boolean mIsActionDimiss = true;
    /**
     * Optional; when it is null, button taps only dismiss the dialog according to mIsActionDimiss.
     */
    private DialogClickListener mDialogClickListener;

    /**
     * Passing a theme lets callers change the style; the single-argument constructor uses
     * R.style.middleDialog.
     */
    public CommonOneDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);

    }

    public boolean isActionDimiss() {
        return mIsActionDimiss;
    }

    public void setActionDimiss(boolean mIsActionDimiss) {
        this.mIsActionDimiss = mIsActionDimiss;
    }

    /**
     * This constructor does not call initDialog, so the view fields stay null on instances made
     * through it.
     */
    private CommonOneDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CommonOneDialog(Context context) {
        this(context, R.style.middleDialog);
    }

    /**
     * 初始化dialog内容
     *
     * @param context
     */
    private void initDialog(Context context) {
        // Inflated without a parent, so the root view's own layout parameters are dropped at
        // inflation.
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_one_common, null);
        setContentView(view);
        mCommonIvContentTop = findViewById(R.id.common_iv_content_top);
        mCommonLl = findViewById(R.id.common_ll);
        mCommonTvTitle = findViewById(R.id.common_tv_title);
        mCommonTvContent = findViewById(R.id.common_tv_content);
        mCommonTvContent2 = findViewById(R.id.common_tv_content2);
        mCommonRlAdd = findViewById(R.id.common_rl_add);
        mCommonTvDialogLeft = findViewById(R.id.common_tv_dialog_left);
        mCommonTvDialogLeft.setOnClickListener(this);
        // 横线
        mCommonViewDialogLine = findViewById(R.id.common_view_dialog_line);
        mCommonTvDialogRight = findViewById(R.id.common_tv_dialog_right);
        mCommonTvDialogRight.setOnClickListener(this);

        // Width is taken as 75% of the display width, truncated, so 1080 px gives 810. Height
        // wraps the content.
        final WindowManager.LayoutParams attr = this.getWindow()
                .getAttributes();
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.gravity = Gravity.CENTER;
        attr.width = (int) (DeviceInfo.getDisplayMetrics(context).widthPixels * 0.75);

        // Outside taps are ignored, but the back key still cancels the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    public void setTopIcon(int res) {
        // A resource id of 0, which is the Builder default, leaves the image and margins
        // unchanged. With an icon, the content block gets 20 dp side margins and is pushed down by
        // an 80 dp top margin, converted through SystemUtil.dip2px.
        if (res != 0) {
            mCommonIvContentTop.setVisibility(View.VISIBLE);
            mCommonIvContentTop.setImageResource(res);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCommonLl.getLayoutParams();
            lp.setMargins(SystemUtil.dip2px(getContext(), 20.0f), SystemUtil.dip2px(getContext(), 80.0f),
                    SystemUtil.dip2px(getContext(), 20.0f), 0);
            mCommonLl.setLayoutParams(lp);
        }
    }

    /**
     * @param title   标题
     * @param content 内容
     * @param left    左按钮文本
     * @param right   右按钮文本
     */
    public void setContent(String title, String content,
                           String left, String right) {
        // Each empty or null part is hidden rather than shown blank. Without a title, the
        // content's margins are zeroed so it moves up into the title's place.
        if (TextUtils.isEmpty(title)) {
            mCommonTvTitle.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCommonTvContent.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            mCommonTvContent.setLayoutParams(lp);
        } else {
            mCommonTvTitle.setText(title);
        }

        if (TextUtils.isEmpty(content)) {
            mCommonTvContent.setVisibility(View.GONE);
        } else {
            mCommonTvContent.setText(content);
        }

        // The divider is hidden when either button is missing. With left "Cancel" and right empty,
        // only the left button shows and no line remains.
        if (TextUtils.isEmpty(left)) {
            mCommonTvDialogLeft.setVisibility(View.GONE);
            mCommonViewDialogLine.setVisibility(View.GONE);
        } else {
            mCommonTvDialogLeft.setText(left);
        }

        if (TextUtils.isEmpty(right)) {
            mCommonTvDialogRight.setVisibility(View.GONE);
            mCommonViewDialogLine.setVisibility(View.GONE);
        } else {
            mCommonTvDialogRight.setText(right);
        }
    }

    /**
     * Sets the layout gravity of the content view inside its LinearLayout parent, not the gravity
     * of its text.
     */
    public void setContentGravity(int gravity) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCommonTvContent.getLayoutParams();
        lp.gravity = gravity;
        mCommonTvContent.setLayoutParams(lp);
    }

    /**
     * Calling this always shows the second content line, even for an empty string.
     */
    public void setContent2(String content) {
        mCommonTvContent2.setVisibility(View.VISIBLE);
        mCommonTvContent2.setText(content);
    }

    public void setContentTextColor(int color) {
        mCommonTvContent.setTextColor(color);
    }

    /**
     * The value goes to TextView.setTextSize, which reads it as scaled pixels.
     */
    public void setContentTextSize(int unit) {
        mCommonTvContent.setTextSize(unit);
    }

    /**
     * @param contentSize  content 字体大小
     * @param contentColor content 字体颜色
     */
    public void setContentView(int contentSize, String contentColor) {
        // A size of 0 or below keeps the current size. The color string is parsed by
        // Color.parseColor, which accepts forms like "#FF0000" and throws IllegalArgumentException
        // for text it cannot parse.
        if (contentSize > 0) {
            mCommonTvContent.setTextSize(contentSize);
        }
        if (!TextUtils.isEmpty(contentColor)) {
            mCommonTvContent.setTextColor(Color.parseColor(contentColor));
        }
    }

    /**
     * @param view 添加的view
     */
    public void addView(View view) {
        // Removing existing children first means each call replaces the previously added view
        // instead of stacking them.
        mCommonRlAdd.removeAllViews();
        mCommonRlAdd.addView(view);
        mCommonRlAdd.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_tv_dialog_left:// 左边按钮
                // Dismissal happens before the listener runs, so the listener receives an already
                // dismissed dialog unless mIsActionDimiss was set to false.
                if (isActionDimiss()) {
                    this.dismiss();
                }

                if (null != mDialogClickListener) {
                    mDialogClickListener.clickLeft(this);
                }

                break;

            case R.id.common_tv_dialog_right:// 右边按钮
                if (isActionDimiss()) {
                    this.dismiss();
                }

                if (null != mDialogClickListener) {
                    mDialogClickListener.clickRight(this);
                }

                break;

            default:
                break;
        }
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.mDialogClickListener = dialogClickListener;
    }

    public interface DialogClickListener {
        /**
         * 点击左边
         *
         * @param dialog
         */
        void clickLeft(Dialog dialog);

        /**
         * 点击右边
         *
         * @param dialog
         */
        void clickRight(Dialog dialog);
    }

    public final static class Builder {
        private String title;
        private String content;
        private String left;
        private String right;
        private int topIcon;
        /**
         * Content defaults to horizontal centering unless setContentGravity is called.
         */
        private int gravity = Gravity.CENTER_HORIZONTAL;
        private DialogClickListener mDialogClickListener;
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The int overloads resolve string resource ids through the context at call time.
         */
        public Builder setTitle(int title) {
            this.title = mContext.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(int content) {
            this.content = mContext.getString(content);
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContentGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setLeft(String left) {
            this.left = left;
            return this;
        }

        public Builder setLeft(int left) {
            this.left = mContext.getString(left);
            return this;
        }

        public Builder setRight(int right) {
            this.right = mContext.getString(right);
            return this;
        }

        public Builder setRight(String right) {
            this.right = right;
            return this;
        }

        public Builder setTopIcon(int topIcon) {
            this.topIcon = topIcon;
            return this;
        }

        public Builder setDialogClickListener(DialogClickListener dialogClickListener) {
            this.mDialogClickListener = dialogClickListener;
            return this;
        }

        public CommonOneDialog build() {
            // Uses the middleDialog theme. setTopIcon runs first, so a zero topIcon leaves the
            // layout untouched, and setContent then hides any empty parts before gravity and the
            // listener are applied.
            CommonOneDialog commonDialog = new CommonOneDialog(mContext);
            commonDialog.setTopIcon(topIcon);
            commonDialog.setContent(title, content, left, right);
            commonDialog.setContentGravity(gravity);
            commonDialog.setDialogClickListener(this.mDialogClickListener);
            return commonDialog;
        }
    }
}
