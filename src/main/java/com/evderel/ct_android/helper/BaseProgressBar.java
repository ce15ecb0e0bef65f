/*
 * Shows a full-screen dialog whose label holds either a fixed message or, when a time in
 * milliseconds is set, a once-per-second countdown of the message plus the seconds left, after
 * which the dialog dismisses itself. The layout and label are set up in onCreate, which runs on
 * the first show, so show must call super.show before touching the label. Back press and
 * stopCountDownTimer cancel the countdown.
 */
package com.evderel.ct_android.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.evderel.ct_android.R;

public class BaseProgressBar extends Dialog {
    private final String TAG = "BaseProgressBar";
    /**
     * Countdown length in milliseconds, handed to CountDownTimer unchanged; 0 means show the plain
     * message with no countdown.
     */
    private int time = 0;
    private String msg;
    private TextView txtLabel;
    private CountDownTimer countDownTimer;
    private int leftTime = 0;

    public BaseProgressBar(Context context) {
        super(context, R.style.FullScreenDialog);
        msg = "";
    }

    public BaseProgressBar(Context context, String msg) {
        super(context, R.style.FullScreenDialog);
        this.msg = msg;
    }

    public BaseProgressBar(Context context, String msg,int timer) {
        super(context, R.style.FullScreenDialog);
        this.time = timer;
        this.msg = msg;
    }

    /**
     * leftTime holds whole seconds, so this returns a multiple of 1000: 3 seconds left gives 3000.
     */
    public int getLeftTime(){
        return leftTime*1000;
    }

    public void setTime(int time){ this.time = time;};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal_progressbar);
        View view = findViewById(R.id.layout);
        // Drawable alpha runs from 0 to 255, so 200 leaves the background slightly see-through.
        view.getBackground().setAlpha(200);
        txtLabel = findViewById(R.id.txt_label);
    }

    @Override
    public void show() {
        super.show();
        if(time!=0){
            counDownTimerText();
        }else
            txtLabel.setText(msg);

    }

    private void counDownTimerText(){
        countDownTimer = new CountDownTimer(time,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4999 ms left becomes 4 and the label reads e.g.
                // "Loading 4 Sec".
                leftTime =  (int)millisUntilFinished/1000;
                String message = msg + " "+leftTime +" Sec";
                txtLabel.setText(message);
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };

        countDownTimer.start();
    }

    public void stopCountDownTimer(){
        // No timer exists when time was 0 or show never ran, hence the null check.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling before dismissing keeps onTick and onFinish from firing on a dialog that is
        // already gone.
        stopCountDownTimer();
        dismiss();
    }
}
