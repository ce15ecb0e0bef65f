/*
 * Shows a full-screen dialog that the back key cannot close and that can count down a millisecond
 * duration in one-second steps. When the countdown ends, it dismisses itself and hands control to
 * the subclass through countdownfinish. Callers set the duration and message before show(), which
 * restarts the countdown and fills the text views that onCreate binds.
 */
package com.evderel.ct_android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.evderel.ct_android.R;

public abstract class EditWifiProgressBar extends Dialog {
    private final String TAG = EditWifiProgressBar.class.getSimpleName();
    private String msg = "";
    private TextView txtLabel;
    private TextView txtApplySettings;
    private CountDownTimer countDownTimer;
    /**
     * Countdown length in milliseconds, passed straight to CountDownTimer; zero means show()
     * starts no countdown and the label keeps its layout text.
     */
    private int time = 0;
    /**
     * Whole seconds left at the last tick, truncated toward zero.
     */
    private int leftTime = 0;

    public EditWifiProgressBar(Context context) {
        super(context, R.style.FullScreenDialog);
    }

    /**
     * Converts back to milliseconds, so 3.7 s left reads as 3000.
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


    public void setMsg(String msg){
        this.msg = msg;
    }

    public void setTimer(int timer){
        time = timer;
    }
    @Override
    public void show() {
        // super.show() runs onCreate on the first show, which binds the text views used below.
        super.show();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if(time != 0){
            countDownTimerText();
        }
        if (!TextUtils.isEmpty(msg)) {
            txtApplySettings.setText(msg);
        }
    }

    private void countDownTimerText() {
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For 4999 ms left this gives 4, and the label shows "5 s", so the display counts
                // down from the full duration.
                leftTime = (int) millisUntilFinished / 1000;
                String message = leftTime + 1 + " s";
                txtLabel.setText(message);
            }

            @Override
            public void onFinish() {
                // The dialog is dismissed before the callback runs, so the subclass reacts with
                // the dialog already closing.
                EditWifiProgressBar.this.dismiss();
                countdownfinish();
            }
        };
        countDownTimer.start();
    }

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
