/*
 * Custom ViewGroup that builds its own children. Child 0 is always the centre close text, and
 * setMenuItemIconsAndTexts rebuilds the rest as icon-over-text items. onMeasure makes the view a
 * square as large as the smaller given side, and every child a square a quarter of that. onLayout
 * puts the centre item in the middle and the others on a circle, starting at the top and going
 * clockwise. Clicks go to one OnMenuItemClickListener, either with the item's index or as a centre
 * click.
 */
package com.dorlebex.hitfit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlebex.timex.R;

/**
 * Lays its menu items (icon over text) evenly on a circle, the first at the top, with a close item
 * in the centre.
 */
public class CircleMenuLayout extends ViewGroup {

    public interface OnMenuItemClickListener {
        void itemClick(View view, int pos);

        void itemCenterClick(View view);
    }

    /**
     * May be null, in which case clicks are ignored.
     */
    private OnMenuItemClickListener listener;
    private TextView centerItem;

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerItem = new TextView(context);
        centerItem.setText(R.string.circle_menu_close);
        centerItem.setGravity(Gravity.CENTER);
        centerItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.itemCenterClick(v);
                }
            }
        });
        // Added first so it is child 0; onLayout relies on that index to keep it out of the ring.
        addView(centerItem);
    }

    /**
     * Icons and texts are paired by index; the shorter array sets the number of items.
     */
    public void setMenuItemIconsAndTexts(int[] icons, String[] texts) {
        // removeAllViews drops the centre item too, so it is added back first to stay at index 0.
        removeAllViews();
        addView(centerItem);
        // For example, 6 icons and 4 texts give 4 items. Empty arrays leave only the centre item.
        for (int i = 0; i < Math.min(icons.length, texts.length); i++) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(icons[i]);
            TextView text = new TextView(getContext());
            text.setText(texts[i]);
            text.setGravity(Gravity.CENTER);
            item.addView(icon);
            item.addView(text);
            // Final copy of i for the listener, so pos matches the index into icons and texts.
            final int pos = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemClick(v, pos);
                    }
                }
            });
            addView(item);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever their mode, and the smaller one becomes the square's
        // side.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // Example: 800 × 600 gives a size of 600 and each child exactly 150 × 150.
        int childSpec = MeasureSpec.makeMeasureSpec(size / 4, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = Math.min(r - l, b - t);
        int childSize = size / 4;
        int center = size / 2;
        // The radius keeps each item's box inside the square. With size 600, childSize is 150,
        // center 300 and radius 225, so the top item spans y 0 to 150.
        int radius = center - childSize / 2;
        centerItem.layout(center - childSize / 2, center - childSize / 2, center + childSize / 2, center + childSize / 2);
        // The centre item at index 0 is not counted.
        int items = getChildCount() - 1;
        for (int i = 0; i < items; i++) {
            // The angle starts at -90°, which is the top because screen y grows downward. With 4
            // items the angles are -90, 0, 90 and 180: top, right, bottom, left, so clockwise.
            double angle = Math.toRadians(-90 + 360.0 * i / items);
            int x = center + (int) (radius * Math.cos(angle));
            int y = center + (int) (radius * Math.sin(angle));
            // i + 1 skips the centre item at child 0.
            getChildAt(i + 1).layout(x - childSize / 2, y - childSize / 2, x + childSize / 2, y + childSize / 2);
        }
    }
}
