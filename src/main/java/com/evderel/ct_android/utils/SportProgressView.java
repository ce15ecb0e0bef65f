/*
 * Draws a gauge arc with a custom View: a background track sweeping 230 degrees from 155 degrees,
 * with a foreground arc of the same start drawn over it. setProgress stores a target percentage,
 * picks the foreground colour and calls startAnimation. A ValueAnimator then moves mProgress from
 * 0 to the target sweep, and each step invalidates so onDraw repaints. Stroke width, text size and
 * colours come from XML attributes read once at construction.
 */
package com.evderel.ct_android.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.evderel.ct_android.R;
import com.blankj.utilcode.util.LogUtils;
import com.nx.kv.commonutils.DensityUtil;

public class SportProgressView extends View {
    private static final String TAG = "SportProgressView";
    private Context mContext;
    private Paint mPaint;          // 画笔
    private Paint mEmptyPaint;     // 空白画笔
    private Paint mTextPaint;      // 字体画笔

    private int colorStart = Color.parseColor("#2D0909"); // 渐变色开始颜色
    private int colorEnd = Color.parseColor("#2D0909"); // 渐变色结束颜色
    private int colorEmpty = Color.parseColor("#80D5D5D5"); // 空白区域颜色

    private int mStepTextSize;    // 文字大小
    /**
     * Sweep angle in degrees currently drawn, not a percentage; only the animator and
     * startAnimation change it, and onDraw reads it.
     */
    private float mProgress = 0;     // 当前进度

    private int mWidth;             // 宽度
    private int mHeight;            // 高度
    private int mProgressWidth;     // 圆环宽度
    private int mProgressR;         // 绘制半径

    /**
     * Target percentage from setProgress; startAnimation maps 100 to the full 230-degree track.
     */
    private float mCurProgress = 0;   // 当前进度
    /**
     * Divisor for the colour threshold in setProgress and the number shown by drawProgressText.
     */
    private float score = 0;
    private Paint kdPaint;

    public SportProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Attributes must be read before init, because init copies mProgressWidth and
        // mStepTextSize into the paints.
        initAttr(attrs, defStyleAttr);
        init();
    }

    public SportProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getIndexCount only visits attributes actually set in XML, so unset ones keep their field
     * values, and mStepTextSize and mProgressWidth stay 0.
     */
    private void initAttr(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.SportProgressView, defStyleAttr, 0);
        int count = typedArray.getIndexCount();

        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.SportProgressView_step_textSize:
                    mStepTextSize = typedArray.getDimensionPixelSize(attr, 10);
                    break;

                case R.styleable.SportProgressView_first_color:
                    colorStart = typedArray.getColor(attr, colorStart);
                    break;

                case R.styleable.SportProgressView_second_color:
                    colorEnd = typedArray.getColor(attr, colorEnd);
                    break;

                case R.styleable.SportProgressView_src_color:
                    colorEmpty = typedArray.getColor(attr, colorEmpty);
                    break;

                case R.styleable.SportProgressView_progressbar_width:
                    mProgressWidth = typedArray.getDimensionPixelSize(attr, 14);
                    break;

            }
        }

        // Returns the TypedArray to the pool; it must not be read after this call.
        typedArray.recycle();
    }

    /**
     * Only the foreground stroke comes from progressbar_width; the background track is fixed at
     * 20dp, so the two strokes can differ in width.
     */
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(mProgressWidth);
        mPaint.setStyle(Paint.Style.STROKE);

        mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEmptyPaint.setStrokeWidth(DensityUtil.dp2px(mContext, 20));
        mEmptyPaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(colorEmpty);
        mTextPaint.setTextSize(mStepTextSize);
    }

    /**
     * In UNSPECIFIED mode neither branch runs, so mWidth and mHeight keep their previous values,
     * which are 0 on the first pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int valWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int valHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (modeWidth == MeasureSpec.EXACTLY) {
            mWidth = valWidth;
        } else {
            if (modeWidth == MeasureSpec.AT_MOST) {
                mWidth = valWidth;
            }
        }

        if (modeHeight == MeasureSpec.EXACTLY) {
            mHeight = valHeight;
        } else {
            if (modeHeight == MeasureSpec.AT_MOST) {
                mHeight = valHeight;
            }
        }

        // Radius chosen so the stroked circle fits the width: width 300, stroke 20 gives R = 140
        // and a bounding square from 10 to 290.
        mProgressR = (mWidth - mProgressWidth) / 2;

        Log.e(TAG, "onMeasure--->mWidth = " + mWidth + ",mHeight = " + mHeight);
        // The reported height is 40dp taller than the measured height.
        setMeasuredDimension(mWidth, (int)(mHeight+ DensityUtil.dp2px(mContext,40)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.e(TAG, "onDraw--->");

        // 绘制空白弧
        RectF emptyRecf = new RectF(mProgressWidth / 2, mProgressWidth / 2, 2 * mProgressR + mProgressWidth / 2, 2 * mProgressR + mProgressWidth / 2);

        // The arc bounds are a square derived from the width alone; the height does not limit the
        // circle.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mEmptyPaint.setStrokeCap(Paint.Cap.ROUND);
        mEmptyPaint.setColor(colorEmpty);
        mEmptyPaint.setShader(null);
        // Angles run clockwise from 3 o'clock: 155 + 230 = 385, so the track ends at 25 degrees
        // and leaves a 130-degree gap centred at the bottom.
        canvas.drawArc(emptyRecf, 155, 230, false, mEmptyPaint);

        // 绘制渐变色圆弧
        int[] mColor = new int[] {colorStart, colorEnd};

        // x1 ,y1,x2,y2:渐变的两个端点的位置。第一组参数表示渐变的起点；第二组参数表示渐变终点
        Shader shader = new LinearGradient(emptyRecf.left, emptyRecf.top, mWidth, emptyRecf.bottom, mColor, null, Shader.TileMode.CLAMP);
        // The foreground arc is drawn only once the animator has produced a nonzero sweep. Because
        // setProgress gives both gradient ends the same colour, the gradient paints a solid
        // colour.
        if (mProgress != 0) {
            mPaint.setShader(shader);
            canvas.drawArc(emptyRecf, 155, mProgress, false, mPaint);
            drawText(canvas);
        }



    }

    private void drawText(Canvas canvas) {
        mTextPaint.setColor(colorEmpty);
        mTextPaint.setTextSize(mStepTextSize);
        float descent = mTextPaint.getFontMetrics().descent;
    }

    /**
     * 绘制标题文字
     * @param canvas
     */
    private void drawTitleText(Canvas canvas){
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(40);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // Text baseline sits at half the view height minus the font descent; the title is drawn
        // 60px above it and the value 60px below it.
        float baselinePos = mHeight / 2 - metrics.descent;/*基线值*/

        String title="剩余电量";
        float textWith = mTextPaint.measureText(title);
        canvas.drawText(title,mWidth/2-textWith/2,baselinePos-60 , mTextPaint);

    }

    /**
     * 绘制进度文字
     * @param canvas
     */
    private void drawProgressText(Canvas canvas,float progress){
        Log.e(TAG, "progress = "+progress);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(100);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baselinePos = mHeight / 2 - metrics.descent;/*基线值*/

        String title=score+"%";
        float textWith = mTextPaint.measureText(title);
        canvas.drawText(title,mWidth/2-textWith/2,baselinePos+60 , mTextPaint);

    }

    /**
     * Ascent is negative, so descent - ascent is the full line height: ascent -30 and descent 8
     * give 38 + 2 = 40.
     */
    private int getTextHeight(Paint mTextPaint) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return (int) (Math.ceil(fm.descent - fm.ascent) + 2);
    }
    /**
     * A progress of 0 changes nothing and starts no animation. Colour rule: 60/100 = 0.6 > 0.5
     * picks the first colour pair. A positive progress with a score of 0 gives Infinity in float
     * division, which also takes the first branch.
     */
    public void setProgress(float progress, float score) {
        if(progress!=0){
        mCurProgress = progress;
        this.score = score;
        if(progress/score>0.5){
            colorStart = Color.parseColor("#25CA56");
            colorEnd = Color.parseColor("#25CA56");
        }else{
            colorStart = Color.parseColor("#2D0909");
            colorEnd = Color.parseColor("#2D0909");
        }
        LogUtils.i(mCurProgress+"mCurProgress");
        LogUtils.i(score+"score");
        startAnimation();}
    }

    public void startAnimation() {
        // The sweep resets to 0 so each call replays the arc from its start. The target is 230 *
        // (percentage / 100), so 50 gives 115 degrees.
        mProgress = 0.f;
        //start anm
        ValueAnimator anim = ValueAnimator.ofFloat(0, 230*(mCurProgress/100));
        anim.setDuration(800).start();
        anim.setInterpolator(new AccelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame stores the new sweep and schedules onDraw through
                // invalidate.
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }
}
