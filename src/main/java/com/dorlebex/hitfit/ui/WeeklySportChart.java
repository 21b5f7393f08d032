/*
 * Draws a seven-day bar chart as a custom view, with day labels and a current-day circle along the
 * top, a divider with a scale label, then bars that grow from the bottom. Callers must supply the
 * values, the data type and the current-week flag through the setters before the view draws;
 * onDraw skips everything while the list is null or empty. On each draw the labels come first,
 * then the dashed goal line for steps, then the bars. drawBar advances a frame counter and
 * invalidates until the animation completes. All drawing shares mPaint, whose color and alpha each
 * step resets before use.
 */
package com.dorlebex.hitfit.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dorlebex.hitfit.utils.DateUtils;
import com.dorlebex.hitfit.utils.DisplayUtils;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.timex.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class WeeklySportChart extends View {

    /**
     * Animation frame counter, 0 to totalTime. Only drawBar changes it and nothing in this class
     * resets it, so the growth plays once per instance.
     */
    private int currentTime = 0;
    private int totalTime = 50;

    private float mWidth, mHeight;
    private Paint mPaint;
    private String[] week;
    private int dayOfWeek;
    private boolean currentWeek;
    /**
     * One value per day; indexes 0 to 6 are read and matched to the same index in week, so at
     * least seven entries are required.
     */
    private List<Integer> dataList;

    private Paint mLinePaint;

    /**
     * One of the PrefKeys types. It must be set before drawing because isDrawPraiseIcon calls
     * equals on it.
     */
    private String dataType;


    public WeeklySportChart(Context context) {
        this(context, null);
    }

    public WeeklySportChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeeklySportChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(dp2px(12));
        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);

        // The literal contains "timex", so this branch sets both paints to black.
        if ("com.dorlebex.timex".contains("timex")) {
            mPaint.setColor(Color.BLACK);
            mLinePaint.setColor(Color.BLACK);
        } else {
            mPaint.setColor(Color.WHITE);
            mLinePaint.setColor(Color.WHITE);
        }

        week = getResources().getStringArray(R.array.week);
        // Calendar counts Sunday as 1, so this gives Sunday 0 through Saturday 6. It is only read
        // by the logging in drawTexts.
        dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }


    private int dp2px(float dpValue) {
        return DisplayUtils.dpToPx(getContext(), dpValue);
    }

    private float getTextHeight() {
        return mPaint.descent() - mPaint.ascent();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null == dataList || dataList.size() == 0) {
            return;
        }
        //draw text
        drawTexts(canvas);
        if (showDashedLine()) {
            drawLine(canvas);
        }
        //draw bar
        drawBar(canvas);
    }

    /**
     * draw the dashed line of goal
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {

        // Pixels per unit between the divider and the bottom. For example, a 500px view with a
        // 100px header and a base of 13000 gives about 0.0308px per unit.
        float itemHeight = (mHeight - dp2px(36) - getTextHeight()) / getBaseSteps();

        Path path = new Path();
        float normalLineWidth = dp2px(5);
        // With a target of 10000 in that example, the line sits at 500 - 307.7 = 192.3px.
        path.moveTo(0, mHeight - getTargetSteps() * itemHeight);
        path.lineTo(mWidth, mHeight - getTargetSteps() * itemHeight);
        // Dashes and gaps are both 5dp, with a phase of 1.
        PathEffect effects = new DashPathEffect(new float[]{normalLineWidth, normalLineWidth, normalLineWidth, normalLineWidth}, 1);
        mLinePaint.setPathEffect(effects);
        canvas.drawPath(path, mLinePaint);
        canvas.drawText(getTargetSteps() + "", dp2px(5), mHeight - itemHeight * getTargetSteps() - dp2px(2), mPaint);
    }

    /**
     * When the maximum is at or below the target, the steps base equals the target and the line
     * would lie on the top of the bar area. Above it, the base is the maximum rounded up, so the
     * line falls inside the chart.
     */
    private boolean showDashedLine() {
        return Collections.max(dataList) > getTargetSteps() && PrefKeys.TYPE_STEPS.equals(dataType);
    }

    private void drawTexts(Canvas canvas) {
        //draw X
        for (int i = 0; i < 7; i++) {
            // The width is split into 15 columns. Day i uses odd column 2i+1, so on a 750px view
            // day 0 centers at 75px and day 6 at 675px.
            float strWidth = mPaint.measureText(week[i]);
            //highlight the current day
            if (isCurrentDay(i)) {
                mPaint.setAlpha(255);
                if ("com.dorlebex.timex".contains("timex")) {
                    mPaint.setColor(getResources().getColor(R.color.timex_main));
                }

                if (currentWeek) {
                    // The circle sits behind the label: radius 16dp, centered 16dp from the top.
                    canvas.drawCircle((mWidth / 15) * (2 * i + 1) + mWidth / 15 / 2,
                            dp2px(16),
                            dp2px(16),
                            mPaint);
                }

                if ("com.dorlebex.timex".contains("timex")) {
                    mPaint.setColor(Color.WHITE);
                } else {
                    mPaint.setColor(Color.BLACK);

                }

            } else {
                if (!"com.dorlebex.timex".contains("timex")){
                    mPaint.setColor(Color.WHITE);
                }else {
                    mPaint.setColor(Color.GRAY);
                }
            }

            if ("com.dorlebex.timex".contains("multilaser")) {
                Typeface font = Typeface.createFromAsset(HitFitApplication.getInstance().getAssets(), "fonts/KIONA-REGULAR.TTF");
                mPaint.setTypeface(font);
            }

            if ("com.dorlebex.timex".contains("timex")){
                Log.d("yht0409chart", i + "\tday of week currentWeek\t" + currentWeek);
                Log.d("yht0409chart", i + "\tday of week dayOfWeek\t" + dayOfWeek);
                for (String s : week) {
                    Log.d("yht0409chart", i + "\tday of week week\t" + s);
                }

                if (isCurrentDay(i) && currentWeek ){
                    mPaint.setColor(getResources().getColor(R.color.white));
                }else {
                    mPaint.setColor(getResources().getColor(R.color.black));
                }
                // Adding half of (|ascent| - |descent|) to 16dp centers the glyphs vertically on
                // the circle's center.
                canvas.drawText(week[i],
                        (mWidth / 15) * (2 * i + 1) + mWidth / 15 / 2 - strWidth / 2,
                        dp2px(16) + Math.abs(mPaint.ascent()) / 2 - Math.abs(mPaint.descent()) / 2, mPaint);
            }else {
                canvas.drawText(week[i],
                        (mWidth / 15) * (2 * i + 1) + mWidth / 15 / 2 - strWidth / 2,
                        dp2px(16) + Math.abs(mPaint.ascent()) / 2 - Math.abs(mPaint.descent()) / 2, mPaint);
            }



        }

        // The divider sits 36dp plus one text height from the top. Both drawLine and drawBar
        // subtract the same amount to find the bar area.
        canvas.drawLine(0, dp2px(36) + getTextHeight(), mWidth, dp2px(36) + getTextHeight(), mPaint);

        if ("com.dorlebex.timex".contains("timex")){
            mPaint.setColor(getResources().getColor(R.color.black));
        }else {
            mPaint.setColor(Color.WHITE);
        }

        // Right-aligned 10dp from the edge, with its baseline 4dp above the divider.
        canvas.drawText(getText(), mWidth - mPaint.measureText(getText()) - dp2px(10), dp2px(32) + getTextHeight(), mPaint);
    }



    /**
     * Builds the scale label for the top of the bar area according to the data type. Steps is the
     * fallback for any other type.
     */
    private String getText() {

        if (PrefKeys.TYPE_DISTANCE.equals(dataType)) {
            // A missing unit setting falls back to imperial.
            String measureStr = PreferenceUtils.getString(HitFitApplication.getInstance(), "UNIT_SETTING", "UNIT_IMPERIAL");
            if (measureStr.equals("UNIT_IMPERIAL")) {
                DecimalFormat df = new DecimalFormat("#.##"); //choose format
                // For example, a base of 20000 gives 1.2428, formatted to at most two decimals as
                // "1.24 Mi".
                String miles = df.format(getBaseSteps() / 16093f);
                return miles + " Mi";
            } else {
                // Math.ceil returns a double, so a base of 20000 produces "2.0 Km".
                String km = Math.ceil(getBaseSteps() / 10000f) + "";
                return km + " Km";
            }

        } else if (PrefKeys.TYPE_CALORIES.equals(dataType)) {
            // Uses the hundreds rounding even when getBaseSteps has rounded to thousands, so 12345
            // shows "12400 kCal".
            return getCaloriesTarget() + " kCal";
        } else if (PrefKeys.TYPE_DURATION.equals(dataType)) {
            return getBaseSteps() + " Min";
        } else {
            return getBaseSteps() + " Steps";
        }
    }

    /**
     * Rounds up to the next thousand: 12345 becomes 13000, 12000 stays the same and 0 gives 0.
     */
    private int getFormatData(int data) {
        return (int) Math.ceil(data / 1000f) * 1000;
    }

    /**
     * Rounds the weekly maximum up to a hundred with a floor of 100, so 1234 becomes 1300 and 0
     * becomes 100.
     */
    private int getCaloriesTarget() {
        int data = (int) Math.ceil(Collections.max(dataList) / 100f) * 100;
        return data < 100 ? 100 : data;
    }

    private int getTargetSteps() {
        return HitFitApplication.getInstance().getSession().getTargetSteps();
    }

    /**
     * Returns the value that fills the full bar-area height, which every height calculation
     * divides by.
     */
    private int getBaseSteps() {
        if (PrefKeys.TYPE_DISTANCE.equals(dataType)) {
            // Rounds up to ten thousand, so 23456 becomes 30000. An all-zero week gives 1, which
            // keeps the divisor non-zero.
            int base = (int) Math.ceil(Collections.max(dataList) / 10000f) * 10000;
            return base <= 0 ? 1 : base;
        }
        if (PrefKeys.TYPE_DURATION.equals(dataType)) {
            // Rounds up to ten, so 47 becomes 50. Any maximum of 10 or less gives 10.
            return Collections.max(dataList) > 10 ? (int) Math.ceil(Collections.max(dataList) / 10f) * 10 : 10;
        }
        if (Collections.max(dataList) > getTargetSteps()) {
            return getFormatData(Collections.max(dataList));
        } else {
            // Without a day above the target, the scale is the target itself, or the rounded
            // calorie maximum for calories.
            return isCalories() ? getCaloriesTarget() : getTargetSteps();
        }
    }

    private boolean isCalories() {
        return dataType.equals(PrefKeys.TYPE_CALORIES);
    }

    /**
     * Compares against the index from DateUtils, not against the dayOfWeek field.
     */
    private boolean isCurrentDay(int i) {
        if (DateUtils.getDayOfWeekIndex() == i) {
            return true;
        } else {
            return false;
        }
    }

    private void drawBar(Canvas canvas) {
        if ("com.dorlebex.timex".contains("timex")) {
            mPaint.setColor(getResources().getColor(R.color.timex_main));
        } else {
            mPaint.setColor(Color.WHITE);
        }
        // Pixels per data unit in the bar area below the divider, above the bars' floor that
        // recalculateHeight lifts by 2.5%. For example, 400px of area with a base of 13000 gives
        // about 0.031px per unit.
        float step = (mHeight * 0.975f - dp2px(36) - getTextHeight()) / getBaseSteps();
        for (int i = 0; i < 7; i++) {
            // The current day is drawn opaque only for the current week; every other bar is drawn
            // at alpha 100 of 255.
            if (isCurrentDay(i) & currentWeek) {
                mPaint.setAlpha(255);

            } else {
                mPaint.setAlpha(100);
            }

            // bars grow over 50 animation frames
            canvas.drawRect(
                    (mWidth / 15) * (2 * i + 1),
                    recalculateHeight(
                            mHeight - dataList.get(i) * step / 50f * currentTime,//top
                            mHeight),//bottom
                    (mWidth / 15) * (2 * i + 2),
                    mHeight,
                    mPaint
            );



            //draw praise icon
            if (isDrawPraiseIcon(i)) {
                // The bitmap is decoded again for each qualifying bar on each frame.
                Bitmap praiseIcon = BitmapFactory.decodeResource(getResources(), R.drawable.img_commend);

                // Centered on the bar and placed 6dp below the final top. This uses the full
                // value, so the icon is not moved by the animation or by the 2.5% lift.
                canvas.drawBitmap(praiseIcon, (mWidth / 15) * (2 * i + 1) + mWidth / 15 / 2 - (praiseIcon.getWidth() / 2),
                      mHeight- dataList.get(i)*step + dp2px(6),
                        mPaint);
            }

        }

        // Each frame schedules the next until 50 frames have run. At frame n a bar shows n/50 of
        // its final height.
        if (currentTime < totalTime) {
            currentTime++;
            invalidate();
        }
    }

    /**
     * Lifts each bar top by 2.5% of the view height. A zero value, or frame 0 where top equals
     * bottom, still gets a stub of that size. On a 500px view that is a 12.5px stub, and a top of
     * 300 becomes 287.5.
     */
    private float recalculateHeight(float top, float bottom) {

        return top == bottom ? bottom - 0.025f * bottom : top - bottom * 0.025f;
    }

    /**
     * The icon appears only for steps, only in the last ten frames and only on days that reach the
     * session target.
     */
    private boolean isDrawPraiseIcon(int i) {
        return dataType.equals(PrefKeys.TYPE_STEPS) && currentTime>40 && dataList.get(i) >= getTargetSteps();
    }


    public void setDataList(List<Integer> dataList) {
        this.dataList = dataList;
    }

    public void setCurrentWeek(boolean currentWeek) {
        this.currentWeek = currentWeek;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
