// Stand-in for the (unserved) org.aiven MVC framework: shows an image file in an ImageView.
package org.aiven.framework.controller.net.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import org.aiven.framework.controller.net.bitmap.tsz.bitmap.core.BitmapDisplayConfig;

import java.io.File;

public class FinalBitmap {

    private FinalBitmap() {
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    public BitmapDisplayConfig loadDefautConfig() {
        return new BitmapDisplayConfig();
    }

    /**
     * Decodes the file at path, scaled to the config's size and rounded by its corner radius;
     * a missing or unreadable file shows the config's load-fail bitmap.
     */
    public void display(ImageView imageView, String path, BitmapDisplayConfig config) {
        if (imageView == null) {
            return;
        }
        if (config == null) {
            config = loadDefautConfig();
        }
        Bitmap bitmap = null;
        if (path != null && path.length() > 0 && new File(path).isFile()) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap == null) {
            bitmap = config.getLoadfailBitmap();
        }
        if (bitmap == null) {
            imageView.setImageDrawable(null);
            return;
        }
        imageView.setImageBitmap(shape(bitmap, config));
    }

    private static Bitmap shape(Bitmap source, BitmapDisplayConfig config) {
        int width = config.getBitmapWidth() > 0 ? config.getBitmapWidth() : source.getWidth();
        int height = config.getBitmapHeight() > 0 ? config.getBitmapHeight() : source.getHeight();
        Bitmap scaled = (width == source.getWidth() && height == source.getHeight())
                ? source : Bitmap.createScaledBitmap(source, width, height, true);
        if (config.getCornerPx() <= 0) {
            return scaled;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, width, height),
                config.getCornerPx(), config.getCornerPx(), paint);
        return out;
    }
}
