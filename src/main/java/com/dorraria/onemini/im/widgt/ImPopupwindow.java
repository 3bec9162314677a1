/*
 * Builds the popup windows of the chat screen from inflated layouts: a long-press menu for one
 * message, a menu for several selected messages, an album-or-camera chooser, a call-type chooser,
 * and two top-of-screen banners about a translator. Each builder finds its views, hides or shows
 * entries according to its boolean flags, and wires each entry so that a tap dismisses the
 * PopupWindow and forwards the tap to the caller's listener, declared as interfaces at the end.
 * The menu builders return the window unshown, so the caller picks the anchor and position. The
 * two banner methods show themselves at the top of the activity's decor view and return nothing.
 */
package com.dorraria.onemini.im.widgt;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorraria.onemini.R;
import com.dorraria.onemini.account.widgt.CircleImageView;
import com.dorraria.onemini.common.GlideImageLoader;
import com.dorraria.onemini.common.bean.LangBean;
import com.dorraria.onemini.common.widget.DoubliClickLinearLayout;
import com.dorraria.onemini.core.BaseActivity;
import com.dorraria.onemini.im.bean.TranslatorInfoBean;
import com.dorraria.onemini.manager.LanguageManager;
import com.dorraria.onemini.utils.SystemUtil;

public class ImPopupwindow
{
    /**
     * Builds the long-press menu for a single message; each false flag removes its entry, so with
     * only isCopied true just the copy item remains. The listener is called without a null check,
     * so it must be non-null before any entry is tapped.
     */
    public static
    PopupWindow imLongPressPopupwindow (final Context context,
                                        boolean isCollected,
                                        boolean isCopied,
                                        boolean isHaveRead,
                                        boolean isShareEnabled,
                                        final IMLongPressListener imLongPressListener)
    {
        // Inflated with no parent, so the XML root's own layout params are not applied; the
        // window's size comes from the PopupWindow constructor below.
        View view = LayoutInflater.from (context).inflate (R.layout.popupwindow_im_long_press,
                                                           null);

        TextView tvCollect = (TextView) view.findViewById (R.id.im_pop_tv_collect);
        View v_copy = view.findViewById (R.id.im_pop_v_copy);
        TextView tvCopy = (TextView) view.findViewById (R.id.im_pop_tv_copy);
        View v_have_read = view.findViewById (R.id.im_pop_v_read);
        TextView tvHaveRead = (TextView) view.findViewById (R.id.im_pop_tv_read);
        View v_share = view.findViewById (R.id.im_pop_v_share);
        TextView tvShare = (TextView) view.findViewById (R.id.im_pop_tv_share);

        // The divider held in v_copy is hidden here with the collect entry and again below with
        // the copy entry, so it stays visible only when both isCollected and isCopied are true.
        if (!isCollected)
        {
            tvCollect.setVisibility (View.GONE);
            v_copy.setVisibility (View.GONE);
        }

        if (!isCopied)
        {
            v_copy.setVisibility (View.GONE);
            tvCopy.setVisibility (View.GONE);
        }

        // Each remaining flag hides a label together with the divider view paired with it.
        if (!isHaveRead)
        {
            v_have_read.setVisibility (View.GONE);
            tvHaveRead.setVisibility (View.GONE);
        }

        if (!isShareEnabled)
        {
            v_share.setVisibility (View.GONE);
            tvShare.setVisibility (View.GONE);
        }

        // Height is fixed at 48 dp converted to pixels for the screen density, so the menu is a
        // single row; width follows the entries left visible.
        final PopupWindow popupWindow = new PopupWindow (view,
                                                         ViewGroup.LayoutParams.WRAP_CONTENT,
                                                         SystemUtil.dip2px (context, 48));

        // Collect notifies the listener before dismissing, while the other entries dismiss first;
        // either way the window closes after one tap.
        tvCollect.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                imLongPressListener.onCollect ();
                popupWindow.dismiss ();
            }
        });

        tvCopy.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                popupWindow.dismiss ();
                imLongPressListener.onCopy ();
            }
        });

        tvHaveRead.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                popupWindow.dismiss ();
                imLongPressListener.onRead ();
            }
        });

        tvShare.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                popupWindow.dismiss ();
                imLongPressListener.onShare ();
            }
        });

        // Focusable plus outside-touchable lets a tap outside the menu or the back key close it;
        // ColorDrawable(0) is fully transparent, so the window gets a background without visible
        // colour.
        popupWindow.setFocusable (true);
        popupWindow.setOutsideTouchable (true);
        popupWindow.setBackgroundDrawable (new ColorDrawable (0));

        return popupWindow;
    }

    /**
     * Builds the menu for several selected messages. Share is only made visible when
     * isShareEnabled is true; nothing hides it when the flag is false, so its visibility then
     * comes from the layout. A null listener is accepted, and taps then only close the window.
     */
    public static
    PopupWindow imMultPopupwindow (Context context, boolean isShareEnabled, final IMMultListener imMultListener)
    {
        View view = LayoutInflater.from (context).inflate (R.layout.popupwindow_im_mult,
                                                          null);

        TextView tvCollect = (TextView) view.findViewById (R.id.im_pop_mult_tv_collect);
        View v_share = view.findViewById (R.id.im_pop_v_share);
        TextView tvShare = (TextView) view.findViewById (R.id.im_pop_mult_tv_share);

        if (isShareEnabled)
        {
            v_share.setVisibility (View.VISIBLE);
            tvShare.setVisibility (View.VISIBLE);
        }

        final PopupWindow popupWindow = new PopupWindow (view,
                                                         ViewGroup.LayoutParams.WRAP_CONTENT,
                                                         ViewGroup.LayoutParams.WRAP_CONTENT);

        tvCollect.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                // Dismissing comes before the null check so the menu closes even when no listener
                // was given.
                popupWindow.dismiss ();

                if (imMultListener == null)
                {
                    return;
                }

                imMultListener.onCollect ();
            }
        });

        tvShare.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                popupWindow.dismiss ();

                if (imMultListener == null)
                {
                    return;
                }

                imMultListener.onShare ();
            }
        });

        popupWindow.setFocusable (true);
        popupWindow.setOutsideTouchable (true);
        popupWindow.setBackgroundDrawable (new ColorDrawable (0));

        return popupWindow;
    }

    /**
     * Two-entry chooser between album and camera; each tap closes the window and then calls the
     * listener, which must be non-null.
     */
    public static
    PopupWindow showTelephoneCallSelectPicture (Context context,
                                                final TelephoneCallSelectPictureListener telephoneCallSelectPictureListener)
    {
        View view = LayoutInflater.from (context).inflate (R.layout.popupwindow_im_telephone_picture_select,
                                                           null);
        TextView tvAblum = (TextView) view.findViewById (R.id.im_pop_tv_select_pic_from_ablum);
        TextView tvCamera = (TextView) view.findViewById (R.id.im_pop_tv_select_pic_from_camera);

        final PopupWindow popupWindow = new PopupWindow (view,
                                                         ViewGroup.LayoutParams.WRAP_CONTENT,
                                                         ViewGroup.LayoutParams.WRAP_CONTENT);

        tvAblum.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                popupWindow.dismiss ();
                telephoneCallSelectPictureListener.onClickAblum ();
            }
        });

        tvCamera.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                popupWindow.dismiss ();
                telephoneCallSelectPictureListener.onClickCamera ();
            }
        });

        popupWindow.setFocusable (true);
        popupWindow.setOutsideTouchable (true);
        popupWindow.setBackgroundDrawable (new ColorDrawable (0));

        return popupWindow;
    }


    /**
     * Shows a full-width banner at the top of the activity with the translator's avatar and
     * language pair. A fling in any direction dismisses it and reports onClickCancle, and the call
     * icon dismisses it and reports onCall; both pass the same translatorInfoBean back. No
     * reference to the window is returned, and no focus or outside-touch settings are made, so
     * these two handlers are what close it.
     */
    public static
    void showTranslatorReplyPop (BaseActivity activity,
                                 final TranslatorInfoBean translatorInfoBean,
                                 final TranslatorReplyPopListener translatorReplyPopListener)
    {

        View layout = LayoutInflater.from (activity).inflate (R.layout.notifycation_im_get_order,
                                                           null);
        CircleImageView civ_translator_header = (CircleImageView) layout.findViewById (R.id.im_replay_civ_translator_image);
        TextView tv_src_tar_language = (TextView) layout.findViewById (R.id.im_reply_tv_src_tar_lan);
        ImageView iv_call = (ImageView) layout.findViewById (R.id.im_reply_iv_call);
        DoubliClickLinearLayout doubliClickLinearLayout = (DoubliClickLinearLayout) layout.findViewById (R.id.notifycation_ll);

        // The avatar is loaded only when an image URL is present; with an empty or null URL the
        // layout's own image stays.
        if(!TextUtils.isEmpty (translatorInfoBean.getImage ()))
        {
            GlideImageLoader.with (activity,
                                   translatorInfoBean.getImage (),
                                   R.drawable.default_header,
                                   R.drawable.default_place_holder,
                                   civ_translator_header);
        }

        // The direction is read as two language ids joined by a hyphen: "x-y" splits into ["x",
        // "y"], each is looked up through LanguageManager, and the label becomes "nameX<->nameY".
        // Without a hyphen the label keeps its layout text.
        String langDireactory = translatorInfoBean.getLangDirection ();
        if(langDireactory.contains ("-"))
        {
            String[] split = langDireactory.split ("-");
            LangBean srcLanBean = LanguageManager.getInstance ().queryLangInfoById (split[0]);
            LangBean tarLanBean = LanguageManager.getInstance ().queryLangInfoById (split[1]);
            tv_src_tar_language.setText (srcLanBean.langName + "<->" + tarLanBean.langName);
        }

        final PopupWindow popupWindow = new PopupWindow (layout,
                                                         ViewGroup.LayoutParams.MATCH_PARENT,
                                                         ViewGroup.LayoutParams.WRAP_CONTENT);

        doubliClickLinearLayout.setOnFlingListener (new DoubliClickLinearLayout.OnFlingListener ()
        {
            @Override
            public void onFling (View view, DoubliClickLinearLayout.FlingDirect direct)
            {
                popupWindow.dismiss ();
                translatorReplyPopListener.onClickCancle (translatorInfoBean);
            }
        });

        iv_call.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                popupWindow.dismiss ();
                translatorReplyPopListener.onCall (translatorInfoBean);
            }
        });

        // Gravity.TOP with zero offsets pins the banner to the top edge of the decor view, so the
        // activity's window must already exist when this runs.
        popupWindow.showAtLocation (activity.getWindow ().getDecorView (), Gravity.TOP, 0, 0);
    }

    /**
     * Variant of the reply banner for an unexpected hang-up. It uses the same layout, but the
     * title shows the translator's user name with the language pair appended after three spaces,
     * and the second line shows a fixed exception message. Only an upward fling cancels here, and
     * flings in other directions leave the banner open.
     */
    public static
    void showTranslatorExceptionHangupPop (final BaseActivity activity,
                                       final TranslatorInfoBean translatorInfoBean,
                                       final TranslatorReplyPopListener translatorReplyPopListener)
    {

        View layout = LayoutInflater.from (activity).inflate (R.layout.notifycation_im_get_order,
                                                           null);
        CircleImageView civ_translator_header = (CircleImageView) layout.findViewById (R.id.im_replay_civ_translator_image);
        TextView tv_src_tar_language = (TextView) layout.findViewById (R.id.im_reply_tv_src_tar_lan);


        TextView tvName = (TextView) layout.findViewById (R.id.im_reply_tv_title);
        DoubliClickLinearLayout doubliClickLinearLayout = (DoubliClickLinearLayout) layout.findViewById (R.id.notifycation_ll);
        ImageView iv_call = (ImageView) layout.findViewById (R.id.im_reply_iv_call);

        if(!TextUtils.isEmpty (translatorInfoBean.getImage ()))
        {
            GlideImageLoader.with (activity,
                                   translatorInfoBean.getImage (),
                                   R.drawable.default_header,
                                   R.drawable.default_place_holder,
                                   civ_translator_header);
        }

        // Without a hyphen in the direction the title is just the user name.
        String translateName = translatorInfoBean.getUserName ();
        String langDireactory = translatorInfoBean.getLangDirection ();
        if(langDireactory.contains ("-"))
        {
            String[] split = langDireactory.split ("-");
            LangBean srcLanBean = LanguageManager.getInstance ().queryLangInfoById (split[0]);
            LangBean tarLanBean = LanguageManager.getInstance ().queryLangInfoById (split[1]);
            translateName = translateName + "   " + srcLanBean.langName + "<->" + tarLanBean.langName;
        }
        tvName.setText (translateName);
        tv_src_tar_language.setText (R.string.im_exception_content);

        final PopupWindow popupWindow = new PopupWindow (layout,
                                                         ViewGroup.LayoutParams.MATCH_PARENT,
                                                         ViewGroup.LayoutParams.WRAP_CONTENT);

        doubliClickLinearLayout.setOnFlingListener (new DoubliClickLinearLayout.OnFlingListener ()
        {
            @Override
            public void onFling (View view, DoubliClickLinearLayout.FlingDirect direct)
            {
                if(direct ==  DoubliClickLinearLayout.FlingDirect.Top)
                {
                    popupWindow.dismiss ();
                    translatorReplyPopListener.onClickCancle (translatorInfoBean);
                }
             }
        });

        iv_call.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                popupWindow.dismiss ();
                translatorReplyPopListener.onCall (translatorInfoBean);
             }
        });

        popupWindow.showAtLocation (activity.getWindow ().getDecorView (), Gravity.TOP, 0, 0);
    }

    /**
     * Chooser between text, picture and voice calls; each handler dismisses first, then passes the
     * tapped view to the listener if one was given.
     */
    public static
    PopupWindow imCalltTranslatorPopupwindow (Context context, final ImCallTranslatorListener imCallTranslatorListener)
    {
        View view = LayoutInflater.from (context).inflate (R.layout.popupwindow_im_call_translator,
                                                          null);

        TextView tvTextCall = (TextView) view.findViewById (R.id.im_tv_text_call);
        TextView tvPictureCall = (TextView) view.findViewById (R.id.im_tv_picture_call);
        TextView tvVoiceCall = (TextView) view.findViewById (R.id.im_tv_voice_call);

        final PopupWindow popupWindow = new PopupWindow (view,
                                                         ViewGroup.LayoutParams.WRAP_CONTENT,
                                                         ViewGroup.LayoutParams.WRAP_CONTENT);

        tvTextCall.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                popupWindow.dismiss ();

                if (imCallTranslatorListener == null)
                {
                    return;
                }

                imCallTranslatorListener.onClickTextCall (v);
            }
        });

        tvPictureCall.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                popupWindow.dismiss ();

                if (imCallTranslatorListener == null)
                {
                    return;
                }

                imCallTranslatorListener.onClickPictureCall (v);
            }
        });

        tvVoiceCall.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                popupWindow.dismiss ();

                if (imCallTranslatorListener == null)
                {
                    return;
                }

                imCallTranslatorListener.onClickVoiceCall (v);
            }
        });

        popupWindow.setFocusable (true);
        popupWindow.setOutsideTouchable (true);
        popupWindow.setBackgroundDrawable (new ColorDrawable (0));

        return popupWindow;
    }


    /**
     * Callbacks for the long-press menu, one per entry; an entry hidden by a false flag cannot
     * trigger its callback.
     */
    public
    interface IMLongPressListener
    {
        void onCollect ();

        void onCopy ();

        void onRead ();

        void onShare ();
    }

    /**
     * Callbacks for the multi-select menu; onShare can fire only while the share entry is visible.
     */
    public
    interface IMMultListener
    {
        void onCollect ();

        void onShare ();
    }

    /**
     * Each callback receives the entry view that was tapped.
     */
    public
    interface ImCallTranslatorListener
    {
        void onClickTextCall (View view);

        void onClickPictureCall (View view);

        void onClickVoiceCall (View view);
    }

    public
    interface TelephoneCallSelectPictureListener
    {
        void onClickAblum ();

        void onClickCamera ();
    }

    /**
     * Both callbacks receive the same TranslatorInfoBean the banner was built from.
     */
    public
    interface TranslatorReplyPopListener
    {
        void onCall(TranslatorInfoBean myTranslatorInfo);

        void onClickCancle(TranslatorInfoBean myTranslatorInfo);
    }
}
