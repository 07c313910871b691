/*
 * Presents a login chooser as a full-screen window over a darkened background, offering phone
 * login, three social platforms, and a start button that leads to phone registration. onCreate
 * injects the views, records the screen metrics and registers the activity. onResume refreshes
 * those metrics and resizes the window from them. onClick routes each tap by view id; the phone
 * and registration choices close this screen after starting the next one.
 */
package com.talsanor.browser.ui.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.talsanor.browser.R;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.ui.BaseActivity;
import com.talsanor.browser.ui.login.sns.SNSLogin;
import com.talsanor.browser.util.ActivitysManager;
import com.talsanor.browser.util.JumpTo;
import com.tendcloud.tenddata.TCAgent;

public class LoginActivity extends BaseActivity implements
        View.OnClickListener {

    @InjectView(R.id.view_bg_layout)
    View bgViewLayout;

    @InjectView(R.id.login_phone)
    ImageView phoneLogin;
    @InjectView(R.id.login_qq)
    ImageView phoneQQ;
    @InjectView(R.id.login_weibo)
    ImageView weiboLogin;
    @InjectView(R.id.login_weixin)
    ImageView weixinLogin;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        ButterKnife.inject(this);
        // Fills Const.screenHeight and screenWidth. setWindowManager reads both, and
        // EnterVerificationCodeActivity reads screenWidth.
        Const.initScreenDisplayMetrics(this);
        ActivitysManager.Add("LoginActivity", this);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Metrics are read again before each resize, so the window follows the current display
        // size every time the screen resumes.
        Const.initScreenDisplayMetrics(this);
        setWindowManager();
    }

    private void initView() {
        // Looks up the same id that ButterKnife already injected, so the field ends up holding the
        // same view.
        bgViewLayout = findViewById(R.id.view_bg_layout);
        bgViewLayout.setOnClickListener(this);
        bgViewLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));

        // A view keeps only one click listener, so these calls replace the one inject set on
        // login_phone. Each tap still reaches onClick once.
        phoneQQ.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);
        weiboLogin.setOnClickListener(this);
        weixinLogin.setOnClickListener(this);
    }

    private void setWindowManager() {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.height = Const.screenHeight;
        wl.width = Const.screenWidth;
        wl.dimAmount = 0.f;
        // Shifts the window 45 pixels down from its gravity position.
        wl.y = 45;
        getWindow().setAttributes(wl);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void finishActivity() {
        this.finish();
        overridePendingTransition(R.anim.transition_in, R.anim.transition_out);


    }

    @Override
    @OnClick({R.id.view_bg_layout, R.id.start_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the 160-alpha background layer closes the chooser with the transition.
            case R.id.view_bg_layout:
                finishActivity();
                break;

            case R.id.start_btn:
                TCAgent.onEvent(context, "点击注册");
                // Registration starts first and this screen then finishes, so the chooser does not
                // stay beneath the next screen.
                JumpTo.getInstance().jumpToPhoneRegisterFristActivity(context);
                finishActivity();
                break;

            case R.id.login_weixin:
                // Social logins keep the screen open: SNSLogin shows its dialog here and closes the
                // screen once signed in.
                new SNSLogin(this, "Wechat").initSNSLogin();
                break;

            case R.id.login_weibo:
                new SNSLogin(this, "SinaWeibo").initSNSLogin();
                break;

            case R.id.login_qq:
                new SNSLogin(this, "QQ").initSNSLogin();
                break;
            case R.id.login_phone:
                JumpTo.getInstance().jumpToPhoneLoginActivity(context);
                finishActivity();
                break;
        }
    }
}
