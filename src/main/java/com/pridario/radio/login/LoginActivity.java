/*
 * Runs a phone-number and SMS-code form in one of two modes chosen by the IS_BIND_PHONE extra:
 * signing in through UserHelper.login, or attaching the phone to the logged-in account through
 * updateUserInfo. Requesting a code stores the server's token and starts a countdown. Submitting
 * is refused until a token exists, and that token is then sent back with the phone and code. The
 * countdown runs on a Timer thread that posts messages to a main-thread Handler, which rewrites
 * the resend label and clears isGetCode when time is up; onDestroy cancels the timer.
 */
package com.pridario.radio.login;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;
import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.BaseEntity;
import com.pridario.radio.entity.SendAuthCodeData;
import com.pridario.radio.entity.UserInfo;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.UserHttpManager;
import com.pridario.radio.tools.UserHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    TextView serviceText;
    TextView titleText;
    TextView authCodeText;
    TextView actionBtn;
    View deleteBtn;
    EditText phoneInput;
    EditText inputAuthCode;

    //判断接口调用时候的请求参数，用来区分登录和绑定手机号码
    public static String IS_BIND_PHONE = "isBindPhone";
    boolean isBindPhone;

    //验证码获取参数相关
    boolean isGetCode = false;//是否正在指定时间内不能再发送
    /**
     * Countdown length, counted in one-second timer ticks.
     */
    int maxTime = 60;
    int curTime;
    Timer timer;
    /**
     * Stays empty until a code request succeeds; each later successful request overwrites it with
     * the newest token.
     */
    String token = "";//获取验证码后返回的统一标识字符串，验证验证码时用到


    @Override
    protected void initialize() {
        isBindPhone = getIntent().getBooleanExtra(IS_BIND_PHONE, false);
    }

    @Override
    protected void initView() {
        serviceText = findViewById(R.id.serviceText);
        titleText = findViewById(R.id.titleText);
        actionBtn = findViewById(R.id.actionBtn);
        authCodeText = findViewById(R.id.authCodeText);
        deleteBtn = findViewById(R.id.deleteBtn);
        phoneInput = findViewById(R.id.phoneInput);
        inputAuthCode = findViewById(R.id.inputAuthCode);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The delete button is hidden while the field holds nothing but whitespace, but
                // INVISIBLE keeps its space in the layout.
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    deleteBtn.setVisibility(View.INVISIBLE);
                } else {
                    deleteBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneInput.setText("");
            }
        });

        // Indices 10 to 21 run from the opening bracket to the end of this 21-character string, so
        // only the bracketed agreement title gets the span's colour. The tap itself is handled by
        // the TextView listener below, not by the span.
        serviceText.setText(getSpannableString("注册登录即代表您同意《开心短视频用户协议》", 10, 21));
        serviceText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //跳转指定的页面
                goWeb(VideoConfig.getDynamicConfig().getApp_rule());
            }
        });

        // In bind mode the agreement line is removed from the layout, and the button and title
        // text change to match.
        if (isBindPhone) {
            serviceText.setVisibility(View.GONE);
            actionBtn.setText("提交");
            titleText.setText("绑定手机号");
        } else {
            serviceText.setVisibility(View.VISIBLE);
            actionBtn.setText("登录");
            titleText.setText("登录");
        }
        authCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneInput.getText().toString().trim();
                // Only the length is checked: fewer than 11 characters is rejected, while longer
                // or non-digit input passes.
                if (phone.length() < 11) {
                    showMsg("请输入正确的手机号");
                    return;
                }
                // During a countdown the tap does nothing at all, with no message.
                if (isGetCode) {
                    return;
                }
                UserHttpManager.getInstance().authCode(phone, new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object obj, boolean isCache) {
                        SendAuthCodeData data = (SendAuthCodeData) obj;
                        // Any status other than 1 shows the server's error text and leaves the
                        // token and countdown untouched.
                        if (data.getS() != 1) {
                            showMsg(data.getErr_str());
                            return;
                        }
                        token = data.getD().getToken();
                        isGetCode = true;
                        startTimer();

                    }
                });
            }
        });

        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The token check comes first, so without a requested code the phone and code
                // fields are never validated.
                if(TextUtils.isEmpty(token)){
                    showMsg("请先获取验证码");
                    return;
                }
                String phone=phoneInput.getText().toString().trim();
                String code=inputAuthCode.getText().toString().trim();
                if(phone.length()<11){
                    showMsg("请输入正确的手机号");
                    return;
                }
                // Codes shorter than 4 characters after trimming are rejected before any request.
                if(code.length()<4){
                    showMsg("请输入正确的验证码");
                    return;
                }
                //登录
                if(!isBindPhone) {
                    UserHelper.login(phone, code, token, 0, new UserHelper.OnLoginListener() {
                        @Override
                        public void onRegister(UserInfo userInfo) {

                        }

                        @Override
                        public void onLogin(UserInfo userInfo) {
                            // A null account keeps the screen open without a message; onFail and
                            // the other callbacks are empty, so a failed login also shows nothing
                            // here.
                            if (userInfo == null) {
                                return;
                            }
                            showMsg("登录成功");
                            finish();
                        }

                        @Override
                        public void onFail(String msg) {

                        }

                        @Override
                        public void onLogout() {

                        }
                    });
                } else {
                    //绑定手机号：验证码和token与登录相同，成功后保存手机号
                    Map<String, Object> params = new HashMap<>();
                    params.put("phone", phone);
                    params.put("verify", code);
                    params.put("token", token);
                    UserHttpManager.getInstance().updateUserInfo(params, new AbstractHttpRepsonse() {
                        @Override
                        public void onSucces(Object obj, boolean isCache) {
                            BaseEntity entity = (BaseEntity) obj;
                            if (entity.getS() != 1) {
                                showMsg(entity.getErr_str());
                                return;
                            }
                            // Writes the new phone into the stored account so other screens
                            // reading VideoConfig see it without a reload.
                            UserInfo info = VideoConfig.getLoginAccount();
                            info.setPhone(phone);
                            VideoConfig.setLoginAccount(info);
                            showMsg("绑定成功");
                            finish();
                        }
                    });
                }

            }
        });
    }

    /**
     * Ticks every 1000 ms starting at once: tick 1 shows "59秒后重发", tick 60 shows "0秒后重发", and tick
     * 61 exceeds maxTime and sends message 0. That message resets the label and isGetCode, and the
     * task and timer then cancel themselves.
     */
    private void startTimer() {
        // A second code request answered while counting down replaces the running timer.
        stopTimer();
        curTime = 0;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                curTime++;
                if (curTime > maxTime) {
                    handler.sendEmptyMessage(0);
                    cancel();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }, 0, 1000);
    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there and may touch
     * authCodeText. Message 1 means a countdown tick; any other value ends the countdown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // curTime is incremented on the timer thread and only read here.
                authCodeText.setText((maxTime - curTime) + "秒后重发");
            } else {
                isGetCode = false;
                authCodeText.setText("获取验证码");
            }
        }
    };

    /**
     * Does nothing when no timer exists; nulling the field lets startTimer and onDestroy both call
     * it.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * Styling only: removes the underline and applies the highlight colour; its own onClick does
     * nothing.
     */
    private class CustomSpan extends ClickableSpan {
        BaseActivity baseActivity;

        public CustomSpan(BaseActivity baseActivity) {
            this.baseActivity = baseActivity;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.home_tab_selected));
        }

        @Override
        public void onClick(View view) {
        }
    }


    /**
     * Returns null for null content. Start and end must lie within the content, or
     * SpannableString.setSpan throws IndexOutOfBoundsException.
     */
    private Spannable getSpannableString(String content, int start, int end) {
        if (content == null) {
            return null;
        }
        SpannableString spanString = new SpannableString(content);
        CustomSpan span = new CustomSpan(that);
        spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

}
