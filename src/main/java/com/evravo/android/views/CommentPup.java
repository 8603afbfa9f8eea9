/*
 * Bottom popup for typing a comment. init inflates dialog_bottom_comment, sizes the window to full
 * width and content height, makes it focusable so the EditText can take input, and wires three
 * handlers. A release above the main panel dismisses the popup, and the keyboard icon shows or
 * hides the soft keyboard. The send button passes non-empty text to the OnSendClickListener before
 * clearing the field and closing, and openKeyboard lets the caller show the keyboard after a
 * delay.
 */
package com.evravo.android.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.utils.DialogView;

public class CommentPup extends PopupWindow {

    private View view;
    private ImageView keyboard;
    private EditText comment_edit;
    private TextView send_txt;
    private OnSendClickListener onSendClickListener;
    private Context context;
    /**
     * Fetched once in init and used for every show and hide of the soft keyboard.
     */
    private InputMethodManager inputMethodManager;

    public CommentPup(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CommentPup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CommentPup(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        inputMethodManager = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_bottom_comment, null);
        keyboard = (ImageView) view.findViewById(R.id.keyboard);
        comment_edit = (EditText) view.findViewById(R.id.comment_edit);
        send_txt = (TextView) view.findViewById(R.id.send_txt);
        setContentView(view);
        // Input is taken only while the window is focusable, which setFocusable below provides;
        // with ADJUST_RESIZE the window resizes when the keyboard opens.
        setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体的宽和高
        // Android同一设备不同窗口间的跳转动画
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);  //实例化一个ColorDrawable颜色为半透明
        this.setBackgroundDrawable(dw);

        setListener();
    }

    private void setListener() {
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A touch counts as outside when it ends above the top of the main panel;
                // returning true consumes every touch on the root view so none reach the screen
                // beneath.
                int height = view.findViewById(R.id.main).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        //点击键盘图标切换键盘
        keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏键盘; when none was showing, it is shown
                if (!inputMethodManager.hideSoftInputFromWindow(comment_edit.getWindowToken(), 0)) {
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        send_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact empty string is rejected, so whitespace-only text is sent; with
                // no listener set, non-empty text leaves the popup open and the field untouched.
                if(String.valueOf(comment_edit.getText()).equals("")){
                    DialogView.toastMessage(context,"评论内容不能为空！");
                }else if (onSendClickListener!=null){
                    onSendClickListener.onSend(String.valueOf(comment_edit.getText()));
                    // The keyboard is hidden before dismissing so it does not stay up after the
                    // popup closes.
                    inputMethodManager.hideSoftInputFromWindow(send_txt.getWindowToken(), 0);
                    comment_edit.setText("");
                    dismiss();
                }
            }
        });
    }

    /**
     * Posts a toggle to the caller's handler after delayMillis; the toggle shows the keyboard when
     * it is hidden, so this can be called right after showing the popup.
     */
    public void openKeyboard(Handler mHandler,int delayMillis){
        mHandler.postDelayed(new Runnable() {//显示键盘
            @Override
            public void run() {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, delayMillis);
    }

    public interface OnSendClickListener{
        void onSend(String comment);
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener){
        this.onSendClickListener = onSendClickListener;
    }
}
