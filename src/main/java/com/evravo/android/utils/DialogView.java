/*
 * Builds and shows the app's dialogs on one AlertDialog that every show method reuses, plus a
 * separate loading Dialog and a static toast helper. Each show method calls show() first so the
 * window exists, then replaces the window content with a freshly inflated layout and wires its
 * views. Opening one dialog therefore discards the content and listeners of the previous one. The
 * stored context must be an Activity, because every instance method except the constructors casts
 * it. The loading dialog is shown by showWaitProgerssDialog and closed 600 ms after
 * dimissWaitDialog; a show call within that window cancels the pending close.
 */
package com.evravo.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evravo.android.R;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

/**
 * 弹框实现
 */
public class DialogView {

    /**
     * AlertDialog弹框
     */
    private AlertDialog mAlertDialog;

    /**
     * Loading dialog, created on the first showWaitProgerssDialog call and reused after that; it
     * stays null until then.
     */
    private Dialog waitProgerssDialog;

    /**
     * Created only in dimissWaitDialog, so it is still null if no dismiss has been requested yet.
     */
    private Handler mWaitDismissHandler;

    /**
     * Posted only by dimissWaitDialog, and only when the loading dialog exists, so the dialog is
     * non-null when this runs.
     */
    private final Runnable mWaitDismissRunnable = new Runnable() {
        public void run() {
            // Skips the dismiss once the owning activity is finishing, because the dialog's window
            // belongs to that activity.
            if (!((Activity) mContext).isFinishing()) {
                waitProgerssDialog.dismiss();
            }
        }
    };

    /**
     * Every instance method except the constructors casts this to Activity, so a non-Activity
     * context fails at the first dialog call.
     */
    private Context mContext;

    public DialogView(Context context) {
        mContext = context;
        // The dialog is created here but not shown; each show method shows it and then sets its
        // content.
        mAlertDialog = new AlertDialog.Builder(mContext, R.style.my_dialog)
                .create();
    }

    public DialogView(Context context, int theme) {
        mContext = context;
        // Same as the other constructor, but the caller chooses the style instead of
        // R.style.my_dialog.
        mAlertDialog = new AlertDialog.Builder(mContext, theme).create();
    }

    /**
     * Toast 提示
     *
     * @param context
     * @param mTitleStr
     */
    public static void toastMessage(Context context, String mTitleStr) {
        // The root of toast_view must itself be a TextView, because the next line casts the whole
        // inflated view to one.
        View view = LayoutInflater.from(context).inflate(
                R.layout.toast_view, null);
        ((TextView) view).setText(mTitleStr);
        // A toast with a custom view, centred on screen with zero offsets and shown for the long
        // duration.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * 加载动画
     */
    public void showWaitProgerssDialog(boolean type) {
        // Cancels a dismiss that is still pending, so a show that comes soon after
        // dimissWaitDialog is not closed 600 ms later.
        if (mWaitDismissHandler != null) {
            mWaitDismissHandler.removeCallbacks(mWaitDismissRunnable);
        }
        // The type flag is applied only here, when the dialog is built; later calls reuse the
        // dialog and keep its first cancelable setting.
        if (waitProgerssDialog == null) {
            waitProgerssDialog = new Dialog(mContext,
                    R.style.my_dialog);
            waitProgerssDialog.setCancelable(type);
            // The dialog is shown before its content is set, so getWindow() refers to a window
            // that already exists.
            waitProgerssDialog.show();
            View layout = ((Activity) mContext).getLayoutInflater().inflate(
                    R.layout.dialog_wait_view, null);
            waitProgerssDialog.getWindow().setContentView(layout);
            WindowManager.LayoutParams lp = waitProgerssDialog.getWindow()
                    .getAttributes();
            // The width is two thirds of the screen width in integer pixels, with the
            // multiplication done first; for example, 1080 gives 1080 * 2 / 3 = 720.
            lp.width = LAppLication.metrics.widthPixels * 2 / 3;
            waitProgerssDialog.getWindow().setAttributes(lp);
        } else {
            // Re-showing the existing dialog may throw; the exception is printed and swallowed,
            // and the dialog is not shown.
            try {
                waitProgerssDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 提示Dialog
     */
    public void showNotifyDialog(String dialog_content, OnClickListener yesClick, boolean type) {
        // The dialog is shown before setContentView, so the inflated layout replaces whatever the
        // previous show method put there.
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(
                ((Activity) mContext).getLayoutInflater().inflate(
                        R.layout.dialog_view, null));
        // type controls whether the back key and an outside touch can close the dialog.
        mAlertDialog.setCancelable(type);
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        LinearLayout mLayContent = (LinearLayout) mAlertDialog.findViewById(R.id.lay_dialog);
        // Sizes the content block to wrap its children and centres it inside the dialog window.
        LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imgparams.gravity = Gravity.CENTER;
        mLayContent.setLayoutParams(imgparams);
        TextView mTvContent = (TextView) mAlertDialog.findViewById(R.id.tv_dialog_content);
        mTvContent.setText(dialog_content);
        // The confirm button runs only the caller's listener and does not close the dialog; the
        // caller must call dismissAlertDialog if it should close.
        mAlertDialog.findViewById(R.id.tv_dialog_determine).setOnClickListener(yesClick);
        // Cancel always closes the dialog and needs no listener from the caller.
        mAlertDialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * 去结算Dialog
     */
    public void goCarDialog(String dialog_content, OnClickListener yesClick, boolean type) {
        // Same flow as showNotifyDialog, except that the confirm button's label is replaced with
        // the literal string below.
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(
                ((Activity) mContext).getLayoutInflater().inflate(
                        R.layout.dialog_view, null));
        mAlertDialog.setCancelable(type);
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        LinearLayout mLayContent = (LinearLayout) mAlertDialog.findViewById(R.id.lay_dialog);
        TextView mTvOk = (TextView) mAlertDialog.findViewById(R.id.tv_dialog_determine);
        mTvOk.setText("去结算");
        LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imgparams.gravity = Gravity.CENTER;
        mLayContent.setLayoutParams(imgparams);
        TextView mTvContent = (TextView) mAlertDialog.findViewById(R.id.tv_dialog_content);
        mTvContent.setText(dialog_content);
        mAlertDialog.findViewById(R.id.tv_dialog_determine).setOnClickListener(yesClick);
        mAlertDialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * 提示对话框
     */
    public void showPromptDialog(String dialog_title, List<String> prompt_content) {
        // Uses its own layout, and it cannot be closed with the back key or by touching outside,
        // so the close icon is the only way out.
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(
                ((Activity) mContext).getLayoutInflater().inflate(
                        R.layout.dialog_prompt_view, null));
        mAlertDialog.setCancelable(false);
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        RelativeLayout mLayContent = (RelativeLayout) mAlertDialog.findViewById(R.id.lay_dialog);
        // The parent is a RelativeLayout, so these params set only wrap-content sizing and no
        // gravity.
        RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayContent.setLayoutParams(imgparams);
        TextView mTvtitle = (TextView) mAlertDialog.findViewById(R.id.tv_dialog_title);
        TextView mTvContent = (TextView) mAlertDialog.findViewById(R.id.tv_dialog_content);
        mTvtitle.setText(dialog_title);
        // Each item is followed by two newlines, so ["a", "b"] becomes "a\n\nb\n\n" and the text
        // ends with a blank gap; an empty list leaves the content empty.
        String str = "";
        for (int i = 0; i < prompt_content.size(); i++) {
            str = str + prompt_content.get(i) + "\n\n";
        }
        mTvContent.setText(str);
        mAlertDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * 单按钮提示对话框
     */
    public void showRadioDialog(String dialog_content, OnClickListener click, boolean isCancelable, int type) {
        // A single-button dialog: the divider and the confirm button are hidden, and the cancel
        // button is reused as the only button.
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(
                ((Activity) mContext).getLayoutInflater().inflate(
                        R.layout.dialog_view, null));
        mAlertDialog.setCancelable(isCancelable);
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        LinearLayout mLayContent = (LinearLayout) mAlertDialog.findViewById(R.id.lay_dialog);
        LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imgparams.gravity = Gravity.CENTER;
        mLayContent.setLayoutParams(imgparams);
        mAlertDialog.findViewById(R.id.v_line).setVisibility(View.GONE);

        TextView mTvContent = (TextView) mAlertDialog
                .findViewById(R.id.tv_dialog_content);
        mTvContent.setText(dialog_content);
        mAlertDialog.findViewById(R.id.tv_dialog_determine).setVisibility(View.GONE);
        TextView mTvCancel = ((TextView) mAlertDialog.findViewById(R.id.tv_dialog_cancel));
        // The reused button shows the bingo_ok string and gets a rounded background so it fills
        // the space the two buttons shared.
        mTvCancel.setText(mContext.getString(R.string.bingo_ok));
        mTvCancel.setBackgroundResource(R.drawable.bg_dialog_fillet);
        // When type is 1, the button only closes the dialog and click is ignored. Any other value
        // runs click alone, and the dialog stays open unless that listener closes it.
        if (type == 1) {
            mTvCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
        } else {
            mTvCancel.setOnClickListener(click);
        }
    }

    /**
     * 底部两个选择按钮的选项
     * 取消 和 text1 text2
     */
    public void showBottomChoiceDialog(String text1, String text2, OnClickListener click1, OnClickListener click2) {
        // A bottom sheet with two text options and a cancel row, drawn as wide as the display.
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(
                ((Activity) mContext).getLayoutInflater().inflate(
                        R.layout.dialog_bottom_view, null));
        // The width is the full width of the default display in pixels, and the window gravity
        // below pins the dialog to the bottom edge.
        LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(
                (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth()), LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout loy = ((LinearLayout) mAlertDialog.findViewById(R.id.lay_dialog));
        mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
        loy.setLayoutParams(imgparams);

        // Because the layout is inflated again on every call, these views are hidden only for this
        // showing and do not affect the other bottom dialogs.
        mAlertDialog.findViewById(R.id.lay_dialog_img1).setVisibility(View.GONE);
        mAlertDialog.findViewById(R.id.lay_dialog_img2).setVisibility(View.GONE);
        mAlertDialog.findViewById(R.id.lay_dialog_img3).setVisibility(View.GONE);
        mAlertDialog.findViewById(R.id.lay_dialog_choice3).setVisibility(View.GONE);
        mAlertDialog.findViewById(R.id.lay_dialog_title).setVisibility(View.GONE);

        TextView mTvOption1 = ((TextView) mAlertDialog.findViewById(R.id.tv_dialog_option1));
        mTvOption1.setText(text1);
        // The option listeners do not close the dialog; only cancel does that by itself.
        mTvOption1.setOnClickListener(click1);
        mTvOption1.setGravity(Gravity.CENTER);
        TextView mTvOption2 = ((TextView) mAlertDialog.findViewById(R.id.tv_dialog_option2));
        mTvOption2.setText(text2);
        mTvOption2.setOnClickListener(click2);
        mTvOption2.setGravity(Gravity.CENTER);
        mAlertDialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * 底部两个选择按钮的选项
     * 取消 和 text
     */
    public void showBottomDetermineDialog(String text1, String text2, OnClickListener click) {
        // Same bottom sheet as the two-choice variant, but only the second option is clickable,
        // and lay_dialog_img3 is not hidden here.
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(
                ((Activity) mContext).getLayoutInflater().inflate(
                        R.layout.dialog_bottom_view, null));
        LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(
                (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth())
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout loy = ((LinearLayout) mAlertDialog.findViewById(R.id.lay_dialog));
        mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
        loy.setLayoutParams(imgparams);

        mAlertDialog.findViewById(R.id.lay_dialog_img1).setVisibility(View.GONE);
        mAlertDialog.findViewById(R.id.lay_dialog_img2).setVisibility(View.GONE);
        mAlertDialog.findViewById(R.id.lay_dialog_choice3).setVisibility(View.GONE);
        mAlertDialog.findViewById(R.id.lay_dialog_title).setVisibility(View.GONE);

        // Option one shows text but gets no listener, so it acts as a label above the clickable
        // option.
        TextView mTvOption1 = ((TextView) mAlertDialog.findViewById(R.id.tv_dialog_option1));
        mTvOption1.setText(text1);
        mTvOption1.setGravity(Gravity.CENTER);
        TextView mTvOption2 = ((TextView) mAlertDialog.findViewById(R.id.tv_dialog_option2));
        mTvOption2.setText(text2);
        mTvOption2.setOnClickListener(click);
        // The effects_color1 colour marks option two as the action.
        mTvOption2.setTextColor(mContext.getResources().getColor(R.color.effects_color1));
        mTvOption2.setGravity(Gravity.CENTER);
        mAlertDialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * 分享平台
     */
    public void showBottomShareDialog(final Handler mHandler) {
        // A bottom share sheet with five platform entries, each of which sends a message to the
        // caller's handler instead of running a listener.
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(
                ((Activity) mContext).getLayoutInflater().inflate(
                        R.layout.dialog_bottom_share, null));
        LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(
                (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth()), LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout loy = ((LinearLayout) mAlertDialog.findViewById(R.id.lay_dialog));
        mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
        loy.setLayoutParams(imgparams);

        final TextView mTvPlatform1 = ((TextView) mAlertDialog.findViewById(R.id.tv_platform1));
        final TextView mTvPlatform2 = ((TextView) mAlertDialog.findViewById(R.id.tv_platform2));
        final TextView mTvPlatform3 = ((TextView) mAlertDialog.findViewById(R.id.tv_platform3));
        final TextView mTvPlatform4 = ((TextView) mAlertDialog.findViewById(R.id.tv_platform4));
        final TextView mTvPlatform5 = ((TextView) mAlertDialog.findViewById(R.id.tv_platform5));
        mTvPlatform1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The platforms map to what codes 1001 to 1005 in on-screen order; the handler
                // must switch on these codes. Tapping an entry leaves the dialog open.
                Message message = new Message();
                message.what = 1001;
                mHandler.sendMessage(message);
            }
        });
        mTvPlatform2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1002;
                mHandler.sendMessage(message);
            }
        });
        mTvPlatform3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1003;
                mHandler.sendMessage(message);
            }
        });
        mTvPlatform4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1004;
                mHandler.sendMessage(message);
            }
        });
        mTvPlatform5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1005;
                mHandler.sendMessage(message);
            }
        });
        mAlertDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * 支付
     */
    public void showBottomChoiceDialog(List<String> payList,
                                       List<Integer> payImgId, List<OnClickListener> clickList) {
        // Payment sheet built from three parallel lists, matched by index: labels, image resource
        // ids and click listeners.
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(
                ((Activity) mContext).getLayoutInflater().inflate(
                        R.layout.dialog_bottom_view, null));
        LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(
                (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth()), LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout loy = ((LinearLayout) mAlertDialog.findViewById(R.id.lay_dialog));
        mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
        loy.setLayoutParams(imgparams);

        // Shows the image slots and the first option block, which the other bottom dialogs hide in
        // their own copies of this layout.
        mAlertDialog.findViewById(R.id.lay_dialog_img1).setVisibility(View.VISIBLE);
        mAlertDialog.findViewById(R.id.lay_dialog_img2).setVisibility(View.VISIBLE);
        mAlertDialog.findViewById(R.id.lay_dialog_img3).setVisibility(View.VISIBLE);
        mAlertDialog.findViewById(R.id.lay_dialog_option1).setVisibility(View.VISIBLE);

        TextView mTvOption1 = ((TextView) mAlertDialog.findViewById(R.id.tv_dialog_option1));
        TextView mTvOption2 = ((TextView) mAlertDialog.findViewById(R.id.tv_dialog_option2));
        TextView mTvOption3 = ((TextView) mAlertDialog.findViewById(R.id.tv_dialog_option3));
        final ImageView mIvOption1 = ((ImageView) mAlertDialog.findViewById(R.id.iv_option1));
        final ImageView mIvOption2 = ((ImageView) mAlertDialog.findViewById(R.id.iv_option2));
        final ImageView mIvOption3 = ((ImageView) mAlertDialog.findViewById(R.id.iv_option3));
        final LinearLayout mLay1 = ((LinearLayout) mAlertDialog.findViewById(R.id.lay_dialog_choice1));
        final LinearLayout mLay2 = ((LinearLayout) mAlertDialog.findViewById(R.id.lay_dialog_choice2));
        final LinearLayout mLay3 = ((LinearLayout) mAlertDialog.findViewById(R.id.lay_dialog_choice3));


        // The number of labels decides how many rows are filled; for example, size 2 fills rows
        // one and two and hides row three. A size of 0 or above 3 matches no case, so the rows
        // keep their layout defaults with no listeners. payImgId and clickList need at least as
        // many entries as payList, or get() throws.
        switch (payList.size()) {
            case 1:
                mTvOption1.setText(payList.get(0));
                mIvOption1.setImageResource(payImgId.get(0));
                mLay1.setOnClickListener(clickList.get(0));
                mAlertDialog.findViewById(R.id.lay_dialog_choice2).setVisibility(View.GONE);
                mAlertDialog.findViewById(R.id.lay_dialog_choice3).setVisibility(View.GONE);
                break;
            case 2:
                mTvOption1.setText(payList.get(0));
                mIvOption1.setImageResource(payImgId.get(0));
                mLay1.setOnClickListener(clickList.get(0));
                mTvOption2.setText(payList.get(1));
                mIvOption2.setImageResource(payImgId.get(1));
                mLay2.setOnClickListener(clickList.get(1));
                mAlertDialog.findViewById(R.id.lay_dialog_choice3).setVisibility(View.GONE);
                break;
            case 3:
                mTvOption1.setText(payList.get(0));
                mIvOption1.setImageResource(payImgId.get(0));
                mLay1.setOnClickListener(clickList.get(0));
                mTvOption2.setText(payList.get(1));
                mIvOption2.setImageResource(payImgId.get(1));
                mLay2.setOnClickListener(clickList.get(1));
                mTvOption3.setText(payList.get(2));
                mIvOption3.setImageResource(payImgId.get(2));
                mLay3.setOnClickListener(clickList.get(2));
                break;
        }

        mAlertDialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * 弹框隐藏
     */
    public void dismissAlertDialog() {
        // Closes the shared AlertDialog, whichever layout it is showing at the moment.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * 隐藏加载动画
     */
    public void dimissWaitDialog() {
        // Dismisses 600 ms later, unless a show call made within that window cancels it. new
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        if (waitProgerssDialog != null) {
            if (mWaitDismissHandler == null) {
                mWaitDismissHandler = new Handler();
            }
            // Removing before posting keeps at most one dismiss pending, so repeated calls restart
            // the 600 ms wait instead of queueing several dismisses.
            mWaitDismissHandler.removeCallbacks(mWaitDismissRunnable);
            mWaitDismissHandler.postDelayed(mWaitDismissRunnable, 600);
        }
    }
}
