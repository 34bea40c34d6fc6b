package c.a.b.c.w;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * Font-load callback of {@link d_2}: a retrieved font reaches a(Typeface, boolean), a failed
 * retrieval a(int).
 */
public abstract class f extends TextAppearanceFontCallback {
    public abstract void a(int fontResourceId);

    public abstract void a(Typeface typeface, boolean isFallback);

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean isFallback) {
        this.a(typeface, isFallback);
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        this.a(reason);
    }
}
