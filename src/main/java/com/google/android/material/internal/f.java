package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * Caches the measured text width; the flag d marks the cached value stale whenever the paint's
 * typeface or appearance changes.
 */
public class f {
    private float c;
    private TextAppearance f_3;
    private final TextPaint a = new TextPaint(1);
    /**
     * Font-load callback: a finished load invalidates the cached width and tells the delegate to
     * redraw.
     */
    private final TextAppearanceFontCallback b = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int reason) {
            f.this.d = true;
            b_2 delegate = f.this.e.get();
            if (delegate != null) {
                delegate.a();
            }

        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean isFallback) {
            // A fallback typeface is temporary, so only the real font triggers re-measurement and
            // a delegate refresh.
            if (!isFallback) {
                f.this.d = true;
                b_2 delegate = f.this.e.get();
                if (delegate != null) {
                    delegate.a();
                }
            }

        }
    };
    private boolean d = true;
    private WeakReference<b_2> e;

    public f(b_2 delegate) {
        // Starts with an empty reference so e is never null before the delegate is set.
        this.e = new WeakReference(null);
        this.a(delegate);
    }

    private float a(CharSequence text) {
        // A null text measures as zero width instead of failing.
        return text == null ? 0.0F : this.a.measureText(text, 0, text.length());
    }

    /**
     * Returns the cached width while d is false; the text argument is ignored then, so callers
     * must set d to true when the text itself changes.
     */
    public float a(String text) {
        if (!this.d) {
            return this.c;
        } else {
            this.c = this.a((CharSequence) text);
            this.d = false;
            return this.c;
        }
    }

    public TextAppearance a() {
        return this.f_3;
    }

    public void a(Context context) {
        this.f_3.updateDrawState(context, this.a, this.b);
    }

    /**
     * Setting the same appearance again does nothing; a null appearance is stored and the delegate
     * is still notified.
     */
    public void a(TextAppearance textAppearance, Context context) {
        if (this.f_3 != textAppearance) {
            this.f_3 = textAppearance;
            if (textAppearance != null) {
                textAppearance.updateMeasureState(context, this.a, this.b);
                b_2 delegate = this.e.get();
                if (delegate != null) {
                    // The delegate's drawable state is copied to the paint between the two apply
                    // calls so state-dependent colors resolve against the current state.
                    this.a.drawableState = delegate.getState();
                }

                textAppearance.updateDrawState(context, this.a, this.b);
                // The new appearance may change glyph metrics, so the next width query
                // re-measures.
                this.d = true;
            }

            b_2 delegate = this.e.get();
            if (delegate != null) {
                delegate.a();
                delegate.onStateChange(delegate.getState());
            }

        }
    }

    public void a(b_2 delegate) {
        this.e = new WeakReference<>(delegate);
    }

    public void a(boolean needsTextWidthMeasure) {
        this.d = needsTextWidthMeasure;
    }

    /**
     * The paint is shared, not copied; changes made through it bypass the width cache.
     */
    public TextPaint b() {
        return this.a;
    }

    public interface b_2 {
        void a();

        int[] getState();

        boolean onStateChange(int[] state);
    }
}
