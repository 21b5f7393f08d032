/*
 * One float, position, is the scroll state shared by drawing, touch and animation. onDraw paints
 * the items around position, bigger and more opaque the nearer they are to the centre.
 * onTouchEvent moves position with the finger, then on release adds fling travel and calls snapTo.
 * snapTo's ValueAnimator eases position to a whole index and, unless cancelled, commits it as
 * selected and tells the listener. setData and setSelected cancel any animation and jump straight
 * to an index without a callback.
 */
package com.dorlebex.hitfit.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.dorlebex.hitfit.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of strings. A drag moves it, a fling carries it on, and on release it snaps to
 * the nearest item and reports that item through onSelectListener.
 */
public class PickerView extends View {
    /**
     * Rows that fit the view's height: itemHeight divides the height by this, and drawing reaches
     * one row further on each side.
     */
    private static final int VISIBLE_ITEMS = 5;
    private List<String> data = new ArrayList<String>();
    /** Index of the item at the centre; fractional while moving. */
    private float position;
    /**
     * Committed whole index; position equals it when the wheel is at rest.
     */
    private int selected;
    /**
     * Y of the previous touch event, used for the drag delta.
     */
    private float lastY;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    private onSelectListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        // A null list becomes an empty one, so the rest of the class never checks data for null.
        this.data = data == null ? new ArrayList<String>() : data;
        setSelected(0);
    }

    public void setSelected(int index) {
        stopAnimation();
        // Clamps the index into range. With an empty list, data.size() - 1 is -1 and max turns it
        // into 0, so selected is 0 with nothing to show.
        selected = Math.max(0, Math.min(index, data.size() - 1));
        // Jumps without animation and without calling the listener.
        position = selected;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // Before layout the height is 0, so a 40 dp row is used then. After layout, a 250 px tall
        // view gives 50 px rows.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : DisplayUtils.dp(getContext(), 40);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        // Draws one row beyond half the window on each side. At position 7.4 with 5 visible rows,
        // first = 7 - 2 - 1 = 4 and last = 8 + 2 + 1 = 11, each clipped to the list bounds.
        int first = Math.max(0, (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1);
        int last = Math.min(data.size() - 1, (int) Math.ceil(position) + VISIBLE_ITEMS / 2 + 1);
        for (int i = first; i <= last; i++) {
            float distance = Math.abs(i - position);
            // the centre item is large and dark; the others fade and shrink with distance
            float scale = Math.max(0f, 1f - distance / (VISIBLE_ITEMS / 2f + 1));
            // scale is 1 at distance 0 and 0 at distance 3.5, so text size runs from 60% of a row
            // at the centre down to 30%. At distance 1 the size is about 51% of a row.
            paint.setTextSize(itemHeight * (0.3f + 0.3f * scale));
            paint.setColor(distance < 0.5f ? Color.rgb(0x22, 0x22, 0x22) : Color.rgb(0x88, 0x88, 0x88));
            // Alpha runs from 255 at the centre down to 80. It must be set after setColor, because
            // setColor replaces the alpha with the colour's own.
            paint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the glyphs on the row's line.
            // Ascent is negative, so this moves the baseline down.
            float y = centerY + (i - position) * itemHeight - (fm.ascent + fm.descent) / 2;
            canvas.drawText(data.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when there is no data lets the parent take the touch.
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event is fed to the tracker, DOWN included, so it sees the whole gesture.
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the drag over.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // dragging down brings the earlier items to the centre
                position = clamp(position - (event.getY() - lastY) / itemHeight());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A unit of 1000 gives the velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                // Recycled on both UP and CANCEL, so the next gesture obtains a fresh tracker.
                velocityTracker.recycle();
                velocityTracker = null;
                float target = position;
                // A slow release just snaps to the nearest row from where the finger left the
                // wheel.
                if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    // a fling travels on for a third of a second of its speed
                    target -= velocity / 3f / itemHeight();
                }
                // Example: with 50 px rows, position 3.2 and a fling of -1500 px/s, target = 3.2 +
                // 1500 / 3 / 50 = 13.2. That value is clamped to the last index and then rounded.
                snapTo(Math.round(clamp(target)));
                break;
        }
        return true;
    }

    private float clamp(float value) {
        // Range is 0 to size - 1; the list is never empty here, because onTouchEvent returns early
        // when it is.
        return Math.max(0, Math.min(value, data.size() - 1));
    }

    private void snapTo(final int index) {
        animator = ValueAnimator.ofFloat(position, index);
        // Duration is 150 ms plus 40 ms per row travelled, capped at 600 ms. A 5-row move takes
        // 350 ms, and from about 11 rows on it takes 600 ms.
        animator.setDuration(Math.min(600, 150 + (long) (Math.abs(position - index) * 40)));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // One flag per animator: cancel is followed by an end callback, and a cancelled snap
            // must not commit its index.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // Cleared so that a later stopAnimation does not cancel a finished animator.
                animator = null;
                selected = index;
                position = index;
                invalidate();
                if (listener != null) {
                    // The listener hears only about animated snaps; setSelected never calls it.
                    listener.onSelect(data.get(selected));
                }
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            // Leaves position wherever the animation stopped, so a DOWN during a snap holds the
            // wheel at that spot.
            animator.cancel();
            animator = null;
        }
    }
}
