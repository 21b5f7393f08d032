// Stand-in for the (unserved) org.aiven MVC framework: how FinalBitmap shows an image.
package org.aiven.framework.controller.net.bitmap.tsz.bitmap.core;

import android.graphics.Bitmap;

public class BitmapDisplayConfig {

    private int bitmapWidth;
    private int bitmapHeight;
    private int cornerPx;
    private Bitmap loadfailBitmap;

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public int getCornerPx() {
        return cornerPx;
    }

    public void setCornerPx(int cornerPx) {
        this.cornerPx = cornerPx;
    }

    public Bitmap getLoadfailBitmap() {
        return loadfailBitmap;
    }

    public void setLoadfailBitmap(Bitmap loadfailBitmap) {
        this.loadfailBitmap = loadfailBitmap;
    }
}
