package c.a.b.c.w;

import android.content.Context;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;

/**
 * A text appearance read from a style: b applies it for drawing, c for measuring.
 */
public class d_2 extends TextAppearance {
    public d_2(Context context, int styleRes) {
        super(context, styleRes);
    }

    public void b(Context context, TextPaint textPaint, f callback) {
        this.updateDrawState(context, textPaint, callback);
    }

    public void c(Context context, TextPaint textPaint, f callback) {
        this.updateMeasureState(context, textPaint, callback);
    }
}
