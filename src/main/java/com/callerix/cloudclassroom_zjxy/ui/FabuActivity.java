/*
 * Lets the user type a message for a class and post it to the server. onCreate binds the annotated
 * views and click handler, reads the class id from the intent and fetches the input method
 * manager. Publishing first rejects empty text, then checks the network, shows a progress dialog
 * and calls send_notice. send_notice posts the class id, text and user id; a reply body of exactly
 * "1" shows a success toast, hides the keyboard and closes the page, while any other reply or a
 * request failure shows a failure toast and leaves the text in place for another try.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.tools.UIs;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 描述:发布消息页面 <br/>
 */
public class FabuActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_fabu)
    TextView tv_fabu;
    @ViewInject(R.id.et_advise)
    EditText et_advise;
    /**
     * Read from the "class_id" string extra, so it is null when the caller put no such extra or
     * stored it as a non-string type.
     */
    private String class_id;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu);
        // Must come after setContentView so the @ViewInject fields and the @OnClick method can
        // find their views in the inflated layout.
        ViewUtils.inject(this);
        class_id = getIntent().getStringExtra("class_id");
        // Kept in a field because both the back button and the success callback hide the keyboard
        // before finishing.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @OnClick({R.id.tv_fabu, R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
                break;
            case R.id.tv_fabu:
                String content = et_advise.getText().toString();
                // Only a zero-length text is rejected here; text made only of spaces passes,
                // because TextUtils.isEmpty does not trim.
                if (TextUtils.isEmpty(content)) {
                    UIs.showDialogNull(this, R.string.content_not_null);
                    break;
                }
                if (netWorkUtil.isNetworkAvailable()) {
                    // The progress dialog opened here is closed in both the success and failure
                    // callbacks of send_notice.
                    showDialog();
                    send_notice(content);
                } else {
                    UIs.showToast_bottom(ctx, getResources().getString(R.string.network_not_available));
                }

                break;

            default:
                break;
        }
    }

    /**
     * 班级个性化页面发送班级消息
     */
    private void send_notice(String content) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("class_id", class_id);
        params.addBodyParameter("content", content);
        params.addBodyParameter("user_id", user_id);
        netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://training.example/tm/device/notice!send.do",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissDialog();
                        // The whole body is compared as text, so "1" followed by a newline or a
                        // space counts as a failure.
                        if (responseInfo.result.equals("1")) {
                            UIs.showToast_bottom(ctx, "发布成功!");
                            // The callback has no view of its own, so the publish button's window
                            // token is used to hide the keyboard.
                            imm.hideSoftInputFromWindow(tv_fabu.getWindowToken(), 0);
                            finish();

                        } else {
                            UIs.showToast_bottom(ctx, "发布失败!");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissDialog();
                        UIs.showToast_bottom(ctx, "发布失败!");
                    }
                });
    }
}
