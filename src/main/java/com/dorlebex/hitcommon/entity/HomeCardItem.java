/*
 * Plain holder for one home card. The short constructor leaves the card collapsed and with no
 * activity array, so getActivity returns null for cards built with it.
 */
package com.dorlebex.hitcommon.entity;

/**
 * A card of the home list: an icon, its lines of text and, for the activity card, the day's
 * steps, calories, distance and active time.
 */
public class HomeCardItem {

    private int iconRes;
    private String[] texts;
    private boolean selected;
    private boolean expanded;
    /**
     * Four values in the order steps, calories, distance, active time, or null. The array is kept
     * as passed, not copied.
     */
    private int[] activity;

    public HomeCardItem(int iconRes, String[] texts, boolean selected) {
        this(iconRes, texts, selected, false, null);
    }

    public HomeCardItem(int iconRes, String[] texts, boolean selected, boolean expanded, int[] activity) {
        this.iconRes = iconRes;
        this.texts = texts;
        this.selected = selected;
        this.expanded = expanded;
        this.activity = activity;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String[] getTexts() {
        return texts;
    }

    public boolean isSelected() {
        return selected;
    }

    public int[] getActivity() {
        return activity;
    }
}
