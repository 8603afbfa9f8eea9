/*
 * Sends free-text feedback from a single input field to the server. The toolbar text view
 * tv_determine is shown and labelled as the submit button; tapping it trims the input, rejects
 * empty text with a prompt, and otherwise posts client, token and content to
 * CommonData.FEEDBACK_ADD. A status of 200 shows a success toast and closes the screen; any other
 * status shows the server's errmsg and keeps the text for another try.
 */
package com.evravo.android.activities.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    private TextView mTvDetermine;
    private EditText mEtvInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void findViews() {
        mTvDetermine = (TextView)findViewById(R.id.tv_determine);
        mEtvInput = (EditText)findViewById(R.id.etv_input);
        // The shared title bar's action text is hidden by default on other screens, so it is made
        // visible and relabelled here.
        mTvDetermine.setVisibility(View.VISIBLE);
        mTvDetermine.setText(getString(R.string.comm_submit));
    }

    @Override
    protected void init() {
        // The title depends on the int extra "type": a missing extra or 0 gives my_opinion, any
        // other value gives question_feedback.
        if (getIntent().getIntExtra("type", 0) == 0) {
            setTitle(getString(R.string.my_opinion));
        }else{
            setTitle(getString(R.string.question_feedback));
        }
        setBack();
    }

    @Override
    protected void setListeners() {
        mTvDetermine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_determine:
                submitFeedback();
                break;
        }
    }

    private void submitFeedback(){
        // Trimming means input of only spaces counts as empty and no request is sent.
        String str = mEtvInput.getText().toString().trim();
        if (str == null || str.equals("")) {
            DialogView.toastMessage(this,getString(R.string.prompt_opinion));
        }else {
            final BaseRequest rp = new BaseRequest();
            rp.put("client", "2");
            rp.put("token", LAppLication.token);
            rp.put("content",str);
            new SGHttpClient(mContext).doPost(CommonData.FEEDBACK_ADD,rp, new CallBack(mContext) {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        JSONObject response = new JSONObject(content);
                        if (200 == response.getInt("status")) {
                            DialogView.toastMessage(FeedbackActivity.this,getString(R.string.submit_success));
                            // The screen closes only after the server accepts the feedback; JSON
                            // parse errors are only logged and leave the screen open.
                            finish();
                        }else{
                            DialogView.toastMessage(FeedbackActivity.this, response.getString("errmsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
