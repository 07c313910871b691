/*
 * Runs a once-per-second countdown on a TextView that prompts for resending a verification code.
 * start runs MyTask on a daemon thread, which posts begin, update and end messages to MyTask
 * itself; as a Handler, MyTask applies them to the view on the thread that created it. When the
 * count reaches zero, the view becomes a clickable resend link. Tapping it requests a new code
 * through LoginReq and, on success, replaces the task with a fresh 60-second one and starts it.
 * The view is held through a SoftReference, and the loop ends early if that reference is cleared
 * or stop is set.
 */
package com.talsanor.browser.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.LoginReq;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.Toasts;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

public class EffectiveCountdown {

    private Context context;
    private MyTask task;

    /**
     * seconds is the first count, and strResId names a format string that receives the remaining
     * seconds. phoneNumber and type are passed to the resend request.
     */
    public EffectiveCountdown(Context context, TextView tv, int seconds, int strResId, String phoneNumber, int type) {
        this.context = context;
        task = new MyTask(context, this, tv, seconds, strResId, phoneNumber, type);
    }

    public void start() {
        // Calling start again while the loop runs only shows a toast; it does not start a second
        // thread.
        if (!task.isRun()) {
            Thread t = new Thread(task);
            // A daemon thread, so a pending countdown does not keep the process alive.
            t.setDaemon(true);
            t.start();
        } else {
            Toasts.toastMessage("正在运行中!!!", context);
        }
    }

    public void stop() {
        // Only sets a flag that the loop checks once per pass, so up to one more second can pass.
        // No end message is sent after a stop.
        task.stop = true;
    }

    public boolean isRun() {
        return task.isRun();
    }

    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so MyTask
     * must be created on the thread that owns the TextView.
     */
    static class MyTask extends Handler implements Runnable {

        private static final int SEC_BEGIN = 1;
        private static final int SEC_UPDATE = 2;
        private static final int SEC_END = 3;
        Context context;
        private EffectiveCountdown effetive;
        private SoftReference<TextView> refView;
        private boolean stop;
        private int seconds;
        private String phoneNumber;
        private int strResId;
        private String formatStr;
        private boolean run = false;
        private int type;
        Dialog mDialog;
        String resultCode;

        MyTask(Context context, EffectiveCountdown effetive, TextView tv, int seconds, int strResId, String phoneNumber,
                int type) {
            this.effetive = effetive;
            this.refView = new SoftReference<TextView>(tv);
            this.seconds = seconds;
            this.phoneNumber = phoneNumber;
            this.context = context;
            this.strResId = strResId;
            this.type = type;
            this.formatStr = context.getResources().getString(strResId);
        }

        @Override
        public void run() {
            try {
                run = true;
                int s = seconds;
                // Disables the view before the first number, so it cannot be tapped during the
                // count.
                obtainMessage(SEC_BEGIN).sendToTarget();
                // With seconds = 3, the loop posts 3, 2 and 1 one second apart, then s is 0 and
                // SEC_END follows. A stop, an interruption or a cleared view leaves s at 1 or
                // more, so no end message is sent.
                while (s >= 1 && !stop && refView.get() != null) {
                    obtainMessage(SEC_UPDATE, s--).sendToTarget();
                    try {
                        TimeUnit.SECONDS.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // A starting count of 0 or less skips the loop and ends at once.
                if (s <= 0) {
                    obtainMessage(SEC_END).sendToTarget();
                }
            } finally {
                // Resetting both flags lets the same task start again and keeps an earlier stop
                // from cancelling the next run.
                run = false;
                stop = false;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            TextView tv = refView.get();
            // The view may have been collected, in which case the message is dropped.
            if (tv == null) {
                return;
            }
            switch (msg.what) {

                case SEC_BEGIN:
                    tv.setEnabled(false);
                    tv.setVisibility(View.VISIBLE);
                    break;

                case SEC_UPDATE:
                    tv.setVisibility(View.VISIBLE);
                    // The remaining seconds fill the resource format; for example, 42 is inserted
                    // while 42 seconds remain.
                    tv.setText(String.format(formatStr, msg.obj));
                    break;

                case SEC_END:
                    tv.setEnabled(true);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(Html.fromHtml("未接到验证码, <font color='#4cb9fe'>重新发送</font>"));
                    // The resend action is installed only after the count has ended, and the
                    // listener stays on the view afterwards.
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendVFCode();
                        }
                    });
                    break;

                default:
                    break;
            }
        }

        boolean isRun() {
            return run;
        }

        final void sendVFCode() {
            // The loading dialog stays up until handler receives the result.
            mDialog = DialogUtils.createDialog(context);
            mDialog.show();
            LoginReq.receiverVFCode(phoneNumber, type, new RequestCallback<BaseResp>() {


                @Override
                public void onException(ILoveGameException e) {
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void done(BaseResp resp) {
                    // Kept for CodeRespondUtils on failure. An exception leaves it at whatever
                    // value it held before.
                    resultCode = String.valueOf(resp.getCode());
                    if (resp.getCode() == 200) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            });
        }

        /**
         * This field initialiser runs inside the MyTask constructor, so this Handler uses the same
         * Looper as the task.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mDialog.cancel();
                switch (msg.what) {
                    case 0:
                        Toasts.toastMessage(R.string.snsSendSuc, context);
                        retrySendCodeCountDown();
                        break;
                    case 1:
                        CodeRespondUtils.codeResponde(context, resultCode);
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * Replaces the outer object's task, so start, stop and isRun act on the new countdown. A
         * resend always counts from 60 seconds, whatever the first count was.
         */
        final void retrySendCodeCountDown() {
            if (effetive != null) {
                effetive.task = new MyTask(context, effetive, refView.get(), 60, strResId, phoneNumber, type);
                effetive.task.stop = false;
                effetive.start();
            }
        }
    }

}
