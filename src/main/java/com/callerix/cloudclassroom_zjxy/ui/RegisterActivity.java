/*
 * Registration screen with two server calls: one asks for an SMS code for the entered phone
 * number, the other sends all seven fields to register. Views are injected by xUtils, and all four
 * clickable views go through one onClick. Both calls share the loading dialog, close it in either
 * callback, read status and message from the JSON reply and toast the message. A successful code
 * request starts a 60-second countdown that a Handler drives one message per second and that
 * re-enables the code button at the end. onDestroy clears the handler so that no tick or late
 * reply starts the countdown again.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.trinea.android.common.util.ToastUtils;

import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.tools.FileUtil;
import com.callerix.cloudclassroom_zjxy.tools.NetWorkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity
{

    /**
     * These fields are filled by ViewUtils.inject in onCreate and are null before that call.
     */
    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;
    @ViewInject(R.id.btn_getcode)
    Button btn_getcode;
    @ViewInject(R.id.btn_send)
    Button btn_send;
    @ViewInject(R.id.ed_name)
    EditText       ed_name;
    @ViewInject(R.id.ed_password)
    EditText       ed_password;
    @ViewInject(R.id.ed_password2)
    EditText       ed_password2;
    @ViewInject(R.id.ed_phone)
    EditText       ed_phone;
    @ViewInject(R.id.ed_study_code)
    EditText       ed_study_code;
    @ViewInject(R.id.ed_study_pass)
    EditText       ed_study_pass;
    @ViewInject(R.id.edit_code)
    EditText       edit_code;

    private Dialog          dialog_loading;
    private NetWorkUtil net;
    private Handler         handler;
    /**
     * Seconds left before the code button comes back: set to 60 on a successful SMS request and
     * lowered by one on each handler message.
     */
    private int             timer;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ViewUtils.inject(this);
        net = NetWorkUtil.getInstance(this);
        // Each message lowers timer, shows the rest in the button label and schedules the next one
        // a second later. With timer at 60 the first message, sent at once, shows "(59s)". The
        // 60th message, about 59 seconds later, brings it to 0 and restores the button. The
        // message code is not checked.
        handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                timer--;
                if (timer > 0)
                {
                    btn_getcode.setText(getString(R.string.get_phone_code)
                            + "(" + timer + "s)");
                    // The chain reads the handler field again, so it stops once onDestroy has
                    // removed pending messages and nulled it.
                    handler.sendEmptyMessageDelayed(105, 1000);
                }
                else
                {
                    btn_getcode.setEnabled(true);
                    btn_getcode.setText(getString(R.string.get_phone_code));
                }
            };
        };
        // The back key can close the dialog, but a touch outside it cannot.
        dialog_loading = new Dialog(this, R.style.mydialog);
        dialog_loading.setContentView(R.layout.dialog_loading);
        dialog_loading.setCancelable(true);
        dialog_loading.setCanceledOnTouchOutside(false);
    }

    private void showDialog()
    {
        // Both checks let showDialog and hideDialog be called again without harm.
        if (dialog_loading != null && !dialog_loading.isShowing())
            dialog_loading.show();
    }

    private void hideDialog()
    {
        if (dialog_loading != null && dialog_loading.isShowing())
            dialog_loading.dismiss();
    }

    @OnClick({ R.id.img_back,R.id.btn_cancel, R.id.btn_getcode, R.id.btn_send })
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.img_back:
            case R.id.btn_cancel:
                this.finish();
                break;
            case R.id.btn_getcode:
                getPhoneCode();

                break;
            case R.id.btn_send:
                sendRegister();
                break;

            default:
                break;
        }
    }

    private void sendRegister()
    {
        // Only emptiness is checked; the field order decides which prompt is shown first, and the
        // two passwords are never compared here.
        if(!editTextEmpty(ed_phone,edit_code,ed_name,ed_password,ed_password2,ed_study_code,ed_study_pass))
        {
            if (net.isNetworkAvailable())
            {
                showDialog();
                RequestParams param = new RequestParams();
                param.addBodyParameter("mobile",
                        editTextGetString(ed_phone));
                param.addBodyParameter("password",
                        editTextGetString(ed_password));
                param.addBodyParameter("password_again",
                        editTextGetString(ed_password2));
                param.addBodyParameter("identifying",
                        editTextGetString(edit_code));
                param.addBodyParameter("username",
                        editTextGetString(ed_name));
                param.addBodyParameter("study_card",
                        editTextGetString(ed_study_code));
                param.addBodyParameter("card_password",
                        editTextGetString(ed_study_pass));
                net.getHttp().send(HttpRequest.HttpMethod.POST, "http://training.example/tm/device/register.do", param,
                        new RequestCallBack<String>()
                        {

                            @Override
                            public void onFailure(HttpException error, String msg)
                            {
                                ToastUtils.show(RegisterActivity.this, "注册失败");
                                hideDialog();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo)
                            {
                                hideDialog();
                                // This default is shown when the reply is not JSON or parsing
                                // throws before message is set.
                                String message = "注册失败";
                                if (FileUtil.isJson(responseInfo.result))
                                {
                                    try
                                    {
                                        JSONObject jsonObject = new JSONObject(
                                                responseInfo.result);
                                        // Status is read before message, so a reply without
                                        // "message" throws here, skips finish() and keeps the
                                        // default toast.
                                        int status = jsonObject.getInt("status");
                                        message = jsonObject
                                                .getString("message");
                                        if (status == 1)
                                        {
                                            // The toast below still shows after finish(), because
                                            // it uses the activity as its context.
                                            finish();
                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                ToastUtils.show(RegisterActivity.this, message);
                            }
                        });

            }
            else
            {
                ToastUtils.show(RegisterActivity.this, "网络连接不可用！");
            }
        }
    }
    private void getPhoneCode()
    {
        if (!editTextEmpty(ed_phone))
        {
            if (net.isNetworkAvailable())
            {
                showDialog();
                RequestParams param = new RequestParams();
                param.addBodyParameter("mobile",
                        editTextGetString(ed_phone));

                net.getHttp().send(HttpRequest.HttpMethod.POST, "http://training.example/tm/device/register!sendSms.do",
                        param, new RequestCallBack<String>()
                        {

                            @Override
                            public void onFailure(HttpException error, String msg)
                            {
                                ToastUtils.show(RegisterActivity.this,
                                        "获取验证码失败");
                                hideDialog();
                            }

                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo)
                            {
                                hideDialog();

                                // Default shown when the reply is not JSON or has no "message".
                                String message = "获取验证码失败";
                                if (FileUtil.isJson(responseInfo.result))
                                {
                                    try
                                    {
                                        JSONObject jsonObject = new JSONObject(
                                                responseInfo.result);
                                        // Here message is read before status, so a reply without
                                        // status still toasts the server's text but starts no
                                        // countdown.
                                        message = jsonObject
                                                .getString("message");
                                        int status = jsonObject.getInt("status");
                                        if (status == 1)
                                        {
                                            // Disabling the button stops repeat requests until the
                                            // handler's countdown ends.
                                            timer = 60;
                                            btn_getcode.setEnabled(false);
                                            // The handler is null after onDestroy, so a reply that
                                            // arrives late shows only its toast.
                                            if (handler != null)
                                                handler.sendEmptyMessage(105);
                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }

                                }
                                ToastUtils.show(RegisterActivity.this, message);
                            }
                        });

            }
            else
            {
                ToastUtils.show(RegisterActivity.this, "网络连接不可用！");
            }
        }

    }
    private String editTextGetString(EditText edit)
    {
        // The text is not trimmed, so a field holding only spaces counts as filled.
        return edit.getText().toString();
    }
    private boolean editTextEmpty(EditText... ets)
    {
        boolean flag = false;
        for (EditText editText : ets)
        {
            if (TextUtils.isEmpty(editTextGetString(editText)))
            {
                // Every field checked here needs a tag set, because getTag().toString() is called
                // with no null check; the tag text becomes the prompt.
                ToastUtils.show(RegisterActivity.this, editText.getTag().toString());
                flag = true;
                break;
            }
        }
        return flag;
    }
    protected void onDestroy()
    {
        super.onDestroy();
        // Removing pending messages stops the countdown from touching views after destroy; nulling
        // the field makes the SMS callback skip starting a new one.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
