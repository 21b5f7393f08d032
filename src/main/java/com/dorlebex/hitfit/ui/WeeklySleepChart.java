/*
 * Draws a seven-column line chart of two minute-valued series, data1 and data2, with a legend,
 * vertical grid lines, weekday labels, a dashed target line and a touch-driven value marker.
 * onMeasure fixes the plot geometry, and every onDraw rebuilds the point lists in calculatePoints
 * before the draw helpers read them. Both series are revealed segment by segment: count and number
 * record how far the path has grown, and a Handler advances them every 80 ms and invalidates,
 * while each draw restarts that Handler if no step is queued. Touches snap to the nearest column
 * and set markViewX and markViewIndex, which the next draw turns into labels above both points.
 */
package com.dorlebex.hitfit.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.hitfit.utils.DisplayUtils;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.StringUtils;
import com.dorlebex.timex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class WeeklySleepChart extends View {
    private Paint linePaint;
    private Paint circlePaint;
    private Paint brokenPaint;
    private Paint textPaint;
    private Paint timexTextPaint;
    private Paint mPaint;
    private int paintColor = getResources().getColor(R.color.white);
    private int violet = ContextCompat.getColor(getContext(),R.color.color_violet);
    private float radius = DisplayUtils.dp(getContext(), 4);
    private float width, height;
    private float offsetX, offsetY;
    private float lineHeight;
    /**
     * Pixels per minute, set in onMeasure so that 960 minutes would reach y = 0 from the baseline
     * at lineHeight.
     */
    private float factor;
    /**
     * Per-day minute values, one per column; calculatePoints reads indices 0 to 6, so each list
     * needs at least seven entries once drawing starts.
     */
    private List<Integer> data1 = new ArrayList<>();
    private List<Integer> data2 = new ArrayList<>();
    /**
     * Screen coordinates of the seven columns, rebuilt on each draw; pointY1 holds data1 heights
     * and pointY2 data2 heights.
     */
    private List<Float> pointX = new ArrayList<>();
    private List<Float> pointY1 = new ArrayList<>();
    private List<Float> pointY2 = new ArrayList<>();
    private String[] weeklyText = getResources().getStringArray(R.array.week);
    private boolean isTouched;
    /**
     * Reveal progress: count is how many points are fully reached, and number, from 1 to 50, is
     * how many fiftieths of the segment toward point count are drawn. With count 3 and number 25
     * the line runs through points 0 to 2 and halfway to point 3.
     */
    private int count = 1;
    private int number = 1;
    /**
     * Column x the touch snapped to, and that column's index; markView looks markViewX up again in
     * pointX.
     */
    private float markViewX;
    private int markViewIndex;
    private Bitmap bitmap;
    private Context context;

    public WeeklySleepChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public WeeklySleepChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WeeklySleepChart(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // Margin on each side of the plot, and the top of the vertical grid lines.
        offsetX = DisplayUtils.dp(getContext(), 30);
        offsetY = DisplayUtils.dp(getContext(), 40);
        // Selects black text and the timex_main accent; the other branch keeps white text.
        if("com.dorlebex.timex".contains("timex")){
            paintColor = getResources().getColor(R.color.black);
            violet = getResources().getColor(R.color.timex_main);
        }else{
            paintColor = getResources().getColor(R.color.white);
        }
        // Marker image drawn behind each value label in markView.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mark_view);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setTextSize(DisplayUtils.sp(getContext(), 8));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(paintColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtils.dp(getContext(), 1));

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(paintColor);
        mPaint.setAlpha(100);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DisplayUtils.dp(getContext(), 1));

        textPaint = new Paint();
        textPaint.setColor(paintColor);

        timexTextPaint = new Paint();
        timexTextPaint.setTextSize(DisplayUtils.dp(getContext(),12));
        // Highlight paint for the current weekday's label in drawText.
        timexTextPaint.setColor(getResources().getColor(R.color.timex_main));
        brokenPaint = new Paint();
        brokenPaint.setAntiAlias(true);

        changeFontForSW2Plus();
    }

    private void changeFontForSW2Plus() {
        if ("com.dorlebex.timex".contains("multilaser")) {
            Typeface font = Typeface.createFromAsset(HitFitApplication.getInstance().getAssets(), "fonts/KIONA-REGULAR.TTF");
            textPaint.setTypeface(font);
            brokenPaint.setTypeface(font);
            circlePaint.setTypeface(font);
            linePaint.setTypeface(font);
            mPaint.setTypeface(font);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Without data there is nothing to plot; this also keeps calculatePoints from indexing an
        // empty data1.
        if (data1.size() == 0) {
            return;
        }
        // Order matters: grid and labels go first, the data2 area is drawn before data1 so the
        // data1 line and dots sit on top, and the marker is painted last over everything.
        calculatePoints();
        drawTip(canvas);
        drawLine(canvas);
        drawText(canvas);
        drawDashedLine(canvas);
        drawBrokenLine2(canvas);
        drawBrokenLine1(canvas);
        if (isTouched) {
            drawMarkView(canvas);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Plot width excludes offsetX on both sides, so columns sit at offsetX + width / 6 * i.
        // The baseline lineHeight is 20dp above the bottom, leaving room for the weekday labels.
        width = getMeasuredWidth() - offsetX * 2;
        height = getMeasuredHeight();
        lineHeight = height - DisplayUtils.dp(getContext(), 20);
        // 960 minutes map to the full lineHeight; with lineHeight 480 px, factor is 0.5, so 480
        // minutes plot at y 240.
        factor = lineHeight / 960f;
    }

    /*
    提示
     */
    private void drawTip(Canvas canvas) {
        //画小圆点
        circlePaint.setColor("com.dorlebex.timex".contains("timex")?getResources().getColor(R.color.timex_grey_dark):paintColor);
        // Legend sits over the last sixth of the plot: one key dot at y = radius beside the first
        // label, and the violet key dot at radius * 4 beside the second label, which is 11dp
        // lower.
        canvas.drawCircle(width / 6 * 5 + offsetX, radius, radius, circlePaint);
        circlePaint.setColor("com.dorlebex.timex".contains("timex")?getResources().getColor(R.color.black):paintColor);
        canvas.drawText(getResources().getString(R.string.total_sleep), width / 6 * 5 + offsetX + DisplayUtils.dp(getContext(), 13)
                , DisplayUtils.dp(getContext(), 7), circlePaint);

        circlePaint.setColor("com.dorlebex.timex".contains("timex")?getResources().getColor(R.color.black):paintColor);
        canvas.drawText(getResources().getString(R.string.deep_sleep), width / 6 * 5 + offsetX + DisplayUtils.dp(getContext(), 13)
                , DisplayUtils.dp(getContext(), 7 + 11), circlePaint);
        circlePaint.setColor("com.dorlebex.timex".contains("timex")?getResources().getColor(R.color.timex_main):violet);
        canvas.drawCircle(width / 6 * 5 + offsetX, radius * 4, radius, circlePaint);
    }

    /*
  画直线
   */
    private void drawLine(Canvas canvas) {
        for (int i = 0; i < 7; i++) {
            // Seven vertical guides, one per column, from offsetY down to the baseline.
            canvas.drawLine(width / 6 * i + offsetX, offsetY, width / 6 * i + offsetX, lineHeight, mPaint);
        }
        //实线
        canvas.drawLine(offsetX, lineHeight, width + offsetX, lineHeight, linePaint);

    }

    /*
     *画虚线
     */
    private void drawDashedLine(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor("com.dorlebex.timex".contains("timex")?getResources().getColor(R.color.black):Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);

        Path path = new Path();
        float length = DisplayUtils.dp(getContext(), 5);
        // The dashed line spans the whole measured width, margins included, at the target's
        // plotted height.
        path.moveTo(0, lineHeight - getSleepTarget() * factor);
        path.lineTo(getMeasuredWidth(), lineHeight - getSleepTarget() * factor);

        // 5dp dashes with 5dp gaps, shifted by a phase of 1.
        paint.setPathEffect(new DashPathEffect(new float[]{length, length, length, length}, 1));
        canvas.drawPath(path, paint);
        textPaint.setTextSize(DisplayUtils.dp(getContext(), 8));
        // Label sits 5dp from the left edge and 5 px above the dashed line.
        canvas.drawText(getText(getSleepTarget()),
                DisplayUtils.dp(getContext(), 5),
                lineHeight - getSleepTarget() * factor - 5,
                textPaint);
    }

    private int getSleepTarget() {
        // Target in minutes, passed to getText and scaled by factor like the data.
        return HitFitApplication.getInstance().getSession().getTargetSleep();
    }

    /*
    画文字
 */
    private void drawText(Canvas canvas) {
        textPaint.setTextSize(DisplayUtils.dp(getContext(), 12));
        if("com.dorlebex.timex".contains("timex")){
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so now is 0 to 6 and picks the column whose
            // label is drawn with timexTextPaint; weeklyText needs seven entries.
            int now = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
            switch (now){
                default:
                    for (int i = 0; i < 7; i++) {
                        // Halving the measured width centers each label under its column; the
                        // baseline is 1dp above the bottom edge.
                        float x1 = textPaint.measureText(weeklyText[i]) / 2;
                        if(i!=now){
                            canvas.drawText(weeklyText[i], width / 6 * i + offsetX - x1, height - DisplayUtils.dp(getContext(), 1), textPaint);
                        }else{
                            canvas.drawText(weeklyText[i], width / 6 * i + offsetX - x1, height - DisplayUtils.dp(getContext(), 1), timexTextPaint);
                        }
                    }
                    break;
            }
        }else{
            for (int i = 0; i < 7; i++) {
                float x1 = textPaint.measureText(weeklyText[i]) / 2;
                canvas.drawText(weeklyText[i], width / 6 * i + offsetX - x1, height - DisplayUtils.dp(getContext(), 1), textPaint);
            }
        }


    }

    private String getText(int minutes) {
        //先得到hour
        int hour = minutes / 60;
        // 450 minutes give hour 7 and min 30, which formatDuration combines with the H and
        // localized minute units.
        int min = minutes % 60;
        StringBuilder text = StringUtils.formatDuration("" + hour, "H", "" + min, context.getString(R.string.min), context);

        return text.toString();
    }

    private void drawMarkView(Canvas canvas) {
        textPaint.setTextSize(DisplayUtils.dp(getContext(), 8));
        // Gap between the two label baselines at the marked column. When it is under 5dp and the
        // data2 value there is non-zero, the data2 label and image move 10dp down so they don't
        // overlap. Baselines at 100 and 103 px give a gap of 3 px, which triggers the shift.
        float labelGap = getTextHeight(pointY2, 0f) - getTextHeight(pointY1, 0f);
        float deepLabelOffset = 0f;
        if (labelGap < DisplayUtils.dp(getContext(), 5) && data2.get(markViewIndex) > 0) {
            deepLabelOffset = DisplayUtils.dp(getContext(), 10);
        }
        markView(canvas, pointY1, data1, 0);
        markView(canvas, pointY2, data2, deepLabelOffset);
    }

    private void markView(Canvas canvas, List<Float> pointY, List<Integer> data, float offset) {
        // The index is looked up from markViewX rather than taken from markViewIndex. A touch that
        // matched no column band in showMarkView keeps a raw x, finds -1 here, and draws no label.
        int index = pointX.indexOf(markViewX);
        if (index != -1) {
            String text = getText(data.get(index));
            float x1 = textPaint.measureText(text);
            // Text is centered horizontally on the column x.
            canvas.drawText(text, markViewX - x1 / 2, getTextHeight(pointY, offset), textPaint);
            canvas.drawBitmap(bitmap, markViewX - bitmap.getWidth() / 2, getBitmapHeight(pointY, offset), linePaint);
            // Alpha 60 turns the last color set on circlePaint into a faint halo. The next drawTip
            // restores full opacity, because setColor replaces alpha too.
            circlePaint.setAlpha(60);
            canvas.drawCircle(markViewX, pointY.get(markViewIndex), DisplayUtils.dp(getContext(), 6), circlePaint);
        }
    }

    private float getTextHeight(List<Float> pointY, float offset) {
        // Label baseline: one image height above the point, then 5dp down, plus the overlap
        // offset. getBitmapHeight starts 10dp higher, so the text lands 15dp below the image's
        // top.
        return pointY.get(markViewIndex) - bitmap.getHeight() + DisplayUtils.dp(getContext(), 5) + offset;
    }

    private float getBitmapHeight(List<Float> pointY, float offset) {
        return pointY.get(markViewIndex) - bitmap.getHeight() - DisplayUtils.dp(getContext(), 10) + offset;
    }

    /**
     * 画折线
     */
    private void drawBrokenLine1(Canvas canvas) {

        //画渐变奇幻色彩的线
        Path brokenLine1 = new Path();
        // Whole segments through point count - 1.
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                brokenLine1.moveTo(pointX.get(i), pointY1.get(i));
            } else {
                brokenLine1.lineTo(pointX.get(i), pointY1.get(i));
            }
        }

        // Partial segment: the tip moves number fiftieths of the way from point count - 1 toward
        // point count. With points at x 100 and 200 and number 10, the tip is at x 120.
        brokenLine1.lineTo(pointX.get(count - 1) + (pointX.get(count) - pointX.get(count - 1)) / 50 * number, pointY1.get(count - 1) + (pointY1.get(count) - pointY1.get(count - 1)) / 50 * number);

        brokenPaint.setColor(paintColor);
        brokenPaint.setStyle(Paint.Style.STROKE);
        brokenPaint.setStrokeWidth(DisplayUtils.dp(getContext(), 1));
        // The stroke is drawn before the path is closed, so the outline leaves out the baseline
        // edges.
        canvas.drawPath(brokenLine1, brokenPaint);
        //封闭图形

        brokenLine1.lineTo(pointX.get(count - 1) + (pointX.get(count) - pointX.get(count - 1)) / 50 * number, lineHeight);
        brokenLine1.lineTo(pointX.get(0), lineHeight);
        brokenLine1.lineTo(pointX.get(0), pointY1.get(0));

        brokenPaint.setStyle(Paint.Style.FILL);

        Shader mShader;
        if("com.dorlebex.timex".contains("timex")){
            // Gradient spans from the height of the largest data1 value, uncapped, down to the
            // baseline; the three equal stops give a flat fill.
            mShader = new LinearGradient(0, lineHeight - Collections.max(data1) * factor, 0f, lineHeight,
                    new int[]{
                            getResources().getColor(R.color.timex_main),
                            getResources().getColor(R.color.timex_main),
                            getResources().getColor(R.color.timex_main),
                    },
                    null,
                    Shader.TileMode.MIRROR);

        }else{
            // Three stops at alpha 90 shading toward the baseline, mirrored outside that range.
            mShader = new LinearGradient(0, lineHeight - Collections.max(data1) * factor, 0f, lineHeight,

                    new int[]{
                            Color.argb(90, 255, 255, 254),
                            Color.argb(90, 131, 168, 195),
                            Color.argb(90, 112, 159, 185)
                    },
                    null,
                    Shader.TileMode.MIRROR);
        }

        brokenPaint.setShader(mShader);

        canvas.drawPath(brokenLine1, brokenPaint);

        startReveal();

        // Clears the shader and style before brokenPaint is reused for the other series' stroke.
        brokenPaint.reset();

        //画点1
        for (int i = 0; i < count; i++) {
            circlePaint.setColor(paintColor);
            canvas.drawCircle(pointX.get(i), pointY1.get(i), radius, circlePaint);
        }
        // At count 6 no segment follows, so the seventh dot is drawn as soon as the last segment
        // begins to grow.
        if (count == 6) {
            canvas.drawCircle(pointX.get(6), pointY1.get(6), radius, circlePaint);
        }
    }

    /**
     * 画折线
     */
    private void drawBrokenLine2(Canvas canvas) {

        //画渐变奇幻色彩的线
        Path brokenLine2 = new Path();
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                brokenLine2.moveTo(pointX.get(i), pointY2.get(i));
            } else {
                brokenLine2.lineTo(pointX.get(i), pointY2.get(i));
            }
        }

        // Same partial-segment tip as in drawBrokenLine1, applied to data2 heights.
        brokenLine2.lineTo(pointX.get(count - 1) + (pointX.get(count) - pointX.get(count - 1)) / 50 * number, pointY2.get(count - 1) + (pointY2.get(count) - pointY2.get(count - 1)) / 50 * number);

        brokenPaint.setColor(violet);
        brokenPaint.setStyle(Paint.Style.STROKE);
        brokenPaint.setStrokeWidth(DisplayUtils.dp(getContext(), 1));
        canvas.drawPath(brokenLine2, brokenPaint);

        brokenLine2.lineTo(pointX.get(count - 1) + (pointX.get(count) - pointX.get(count - 1)) / 50 * number, lineHeight);
        brokenLine2.lineTo(pointX.get(0), lineHeight);
        brokenLine2.lineTo(pointX.get(0), pointY2.get(0));

        brokenPaint.setStyle(Paint.Style.FILL);

        Shader mShader;

        if("com.dorlebex.timex".contains("timex")){
            // A flat timex_grey_light fill from the height of the largest data2 value down to the
            // baseline.
            mShader = new LinearGradient(0, lineHeight - Collections.max(data2) * factor, 0f, lineHeight,
                    new int[]{
                            getResources().getColor(R.color.timex_grey_light),
                            getResources().getColor(R.color.timex_grey_light),
                            getResources().getColor(R.color.timex_grey_light),
                    },
                    null,
                    Shader.TileMode.MIRROR);
            brokenPaint.setShader(mShader);

            canvas.drawPath(brokenLine2, brokenPaint);

            startReveal();

            brokenPaint.reset();

            //画点
            for (int i = 0; i < count; i++) {
                circlePaint.setColor(violet);
                canvas.drawCircle(pointX.get(i), pointY2.get(i), radius, circlePaint);
            }
            if (count == 6) {
                canvas.drawCircle(pointX.get(6), pointY2.get(6), radius, circlePaint);
            }

        }else{
            // Violet-to-blue stops with falling alpha, from the height of the largest data2 value
            // toward the baseline.
            mShader = new LinearGradient(0, lineHeight - Collections.max(data2) * factor, 0f, lineHeight,
                    new int[]{
                            Color.argb(240, 160, 19, 233),
                            Color.argb(200, 122, 115, 200),
                            Color.argb(150, 114, 159, 190)
                    },
                    null,
                    Shader.TileMode.MIRROR);
            brokenPaint.setShader(mShader);

            canvas.drawPath(brokenLine2, brokenPaint);

            startReveal();

            brokenPaint.reset();

            //画点
            for (int i = 0; i < count; i++) {
                circlePaint.setColor(violet);
                canvas.drawCircle(pointX.get(i), pointY2.get(i), radius, circlePaint);
            }
            if (count == 6) {
                canvas.drawCircle(pointX.get(6), pointY2.get(6), radius, circlePaint);
            }
        }
    }

    /**
     * A draw starts the handler unless a step is already waiting; the handler reposts itself
     * every 80 ms, so the chart keeps redrawing until the animation is done.
     */
    private void startReveal() {
        // Both series call this on every draw; the hasMessages check keeps a single chain of steps
        // queued instead of starting one per call.
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessage(1);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each step grows the current segment by one fiftieth; after 50 steps the reveal moves
            // to the next segment. A full reveal from count 1 and number 1 takes 299 steps of 80
            // ms, about 24 seconds.
            if (number < 50) {
                number++;
            } else {
                // At count 6 and number 50 the handler stops reposting; a later draw sends one
                // message, which returns here again.
                if (count >= 6) {
                    return;
                }
                number = 1;
                count++;
            }
            invalidate();
            handler.sendEmptyMessageDelayed(1, 80);
        }
    };

    /*
          计算各点坐标
           */
    private void calculatePoints() {
        // Lists are cleared once they hold a full week, so each draw appends a fresh set of seven
        // points that reflects the current size and data.
        if (pointX.size() >= 7) {
            pointX.clear();
            pointY1.clear();
            pointY2.clear();
        }
        for (int i = 0; i < 7; i++) {
            pointX.add(width / 6 * i + offsetX);
            pointY2.add(lineHeight - data2.get(i) * factor);
            float pointY1_height;
            // data1 is capped at 720 minutes for plotting: 800 minutes is drawn at the 720 height,
            // lineHeight * 0.25 from the top, while markView still prints 800.
            if (data1.get(i) < 720) {
                pointY1_height = lineHeight - data1.get(i) * factor;
            } else {
                pointY1_height = lineHeight - 720f * factor;
            }
            pointY1.add(pointY1_height);
        }
    }

    /**
     * 触屏事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move both reposition the marker; returning true keeps the gesture's later
        // events coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                showMarkView(event);
                break;
        }
        return true;
    }

    private void showMarkView(MotionEvent event) {
        markViewX = event.getX();
        // Columns are spaced width / 6 apart, so width / 12 is half a step and each column owns
        // the band halfway to its neighbors. With width 600 and offsetX 30, a touch at x 170 lies
        // between 80 and 180 and snaps to column 1 at x 130.
        if (pointX.size() != 0 && markViewX < pointX.get(0) + width / 12) {
            markViewX = pointX.get(0);
            markViewIndex = 0;
        }
        if (pointX.size() != 0) {
            // Inner columns 1 to 5; once snapped, markViewX equals pointX[i] and no later band
            // matches it.
            for (int i = 1; i < 6; i++) {
                if (markViewX < pointX.get(i) + width / 12 && markViewX > pointX.get(i - 1) + width / 12) {
                    markViewX = pointX.get(i);
                    markViewIndex = i;
                }
            }
            // Anything beyond halfway between columns 5 and 6 snaps to the last column.
            if (markViewX > pointX.get(6) - width / 12) {
                markViewX = pointX.get(6);
                markViewIndex = 6;
            }
            // The marker appears only once points have been computed by a draw.
            isTouched = true;
            invalidate();
        }
    }

    /**
     * Sets the reveal position within the current segment; the handler works within 1 to 50.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public void setData1(List<Integer> data1) {
        // New data hides the marker until the next touch.
        this.data1 = data1;
        isTouched = false;
    }

    public void setData2(List<Integer> data2) {
        this.data2 = data2;
    }


    /**
     * Must stay between 1 and 6, because the draw methods read the points at count - 1 and count.
     */
    public void setCount(int count) {
        this.count = count;
    }

}
