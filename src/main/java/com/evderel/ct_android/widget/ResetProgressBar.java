/*
 * Shows a full-screen counting dialog whose message and millisecond duration can come through
 * constructors or setTime. With no duration, the counter label shows the message instead of a
 * countdown. The first show() binds the views through onCreate, then starts a fresh
 * CountDownTimer. When the timer finishes, onFinish dismisses the dialog and calls the subclass's
 * countdownfinish.
 */
package com.evderel.ct_android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.evderel.ct_android.R;

public abstract class ResetProgressBar extends Dialog {
    private final String TAG = ResetProgressBar.class.getSimpleName();
    private TextView txtLabel;
    private TextView txtApplySettings;
    private CountDownTimer countDownTimer;
    private int time  = 0;
    private int leftTime = 0;
    private String msg = "";

    public ResetProgressBar(Context context) {
        super(context, R.style.FullScreenDialog);
    }

    public ResetProgressBar(Context context, String msg) {
        super(context, R.style.FullScreenDialog);
        this.msg = msg;
    }

    /**
     * timer is in milliseconds; a non-zero value makes show() start the countdown.
     */
    public ResetProgressBar(Context context, String msg, int timer) {
        super(context, R.style.FullScreenDialog);
        time = timer;
        this.msg = msg;
    }

    /**
     * Milliseconds left at the last tick, floored to a whole second.
     */
    public int getLeftTime() {
        return (leftTime * 1000);
    }

    public void setTime(int time){
        this.time = time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_resetting_progressbar);
        findViewById(R.id.layout).getBackground().setAlpha(200);
        txtLabel = findViewById(R.id.txt_counter);
        txtApplySettings = findViewById(R.id.txt_apply_settings);
    }

    @Override
    public void show() {
        super.show();
        // With time 0 the counter label gets msg, so both views show the same text when msg is
        // non-empty.
        if(time != 0)
            counDownTimerText();
        else
            txtLabel.setText(msg);
        if (!TextUtils.isEmpty(msg)) {
            txtApplySettings.setText(msg);
        }
    }

    private void counDownTimerText() {
        // Cancelling first keeps a repeated show() from running two timers that would each dismiss
        // the dialog and call countdownfinish.
        stopCountDownTimer();
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                leftTime = (int) millisUntilFinished / 1000;
                // The two ints are added before string concatenation, so leftTime 2 shows "3 s"
                // rather than "21 s".
                String message = leftTime + 1 + " s";
                txtLabel.setText(message);
            }

            @Override
            public void onFinish() {
                ResetProgressBar.this.dismiss();
                countdownfinish();
            }
        };
        countDownTimer.start();
    }

    /**
     * Cancelling stops ticks without calling onFinish, so the dialog stays open and
     * countdownfinish never runs.
     */
    public void stopCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // do nothing to prevent user dis-miss dialog
    }

    public abstract void countdownfinish();
}
