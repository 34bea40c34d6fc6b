/*
 * Holds one TextPaint configured from a TextAppearance and measures text with it, caching the
 * result. Setting a new appearance, or receiving a real font through the callback, marks the width
 * stale and tells a weakly held delegate that its text size changed. Reading the width measures
 * again only when it is stale. Because the delegate is held weakly, every use first checks that it
 * is still there.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * Caches the measured text width; textWidthDirty marks the cached value stale whenever the
 * paint's typeface or appearance changes.
 */
public class TextWidthHelper {
    private float textWidth;
    private TextAppearance textAppearance;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * Passed to the appearance so that fonts loaded later reach this helper. A failed load marks
     * the width stale and notifies the delegate just as a retrieved font does.
     */
    private final TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int reason) {
            TextWidthHelper.this.textWidthDirty = true;
            TextDrawableDelegate delegate = TextWidthHelper.this.delegate.get();
            if (delegate != null) {
                delegate.onTextSizeChange();
            }

        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean isFallback) {
            // A fallback typeface leaves the width and the delegate untouched; only a real font
            // marks the cached width stale.
            if (!isFallback) {
                TextWidthHelper.this.textWidthDirty = true;
                TextDrawableDelegate delegate = TextWidthHelper.this.delegate.get();
                if (delegate != null) {
                    delegate.onTextSizeChange();
                }
            }

        }
    };
    private boolean textWidthDirty = true;
    private WeakReference<TextDrawableDelegate> delegate;

    public TextWidthHelper(TextDrawableDelegate delegate) {
        // Starts with an empty reference so the field is never null before the delegate is set.
        this.delegate = new WeakReference<>(null);
        this.setDelegate(delegate);
    }

    private float calculateTextWidth(CharSequence text) {
        return text == null ? 0.0F : this.textPaint.measureText(text, 0, text.length());
    }

    /**
     * Returns the cached width while textWidthDirty is false; the text argument is ignored then,
     * so callers must set it to true when the text itself changes.
     */
    public float getTextWidth(String text) {
        if (!this.textWidthDirty) {
            return this.textWidth;
        } else {
            this.textWidth = this.calculateTextWidth(text);
            this.textWidthDirty = false;
            return this.textWidth;
        }
    }

    public TextAppearance getTextAppearance() {
        return this.textAppearance;
    }

    public void updateTextPaintDrawState(Context context) {
        // Expects setTextAppearance to have set a non-null appearance first, since the appearance
        // is dereferenced here.
        this.textAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
    }

    public void setTextAppearance(TextAppearance textAppearance, Context context) {
        // Setting the same instance again does nothing, not even a delegate notification.
        if (this.textAppearance != textAppearance) {
            this.textAppearance = textAppearance;
            if (textAppearance != null) {
                textAppearance.updateMeasureState(context, this.textPaint, this.fontCallback);
                TextDrawableDelegate delegate = this.delegate.get();
                if (delegate != null) {
                    // The delegate's drawable state is put on the paint before updateDrawState
                    // runs, so that update sees the current state.
                    this.textPaint.drawableState = delegate.getState();
                }

                textAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
                this.textWidthDirty = true;
            }

            // Also runs when the appearance is cleared to null, so the delegate is still told of a
            // size and state change. In that case the cached width is not marked stale.
            TextDrawableDelegate delegate = this.delegate.get();
            if (delegate != null) {
                delegate.onTextSizeChange();
                delegate.onStateChange(delegate.getState());
            }

        }
    }

    public void setDelegate(TextDrawableDelegate delegate) {
        this.delegate = new WeakReference<>(delegate);
    }

    public void setTextWidthDirty(boolean needsTextWidthMeasure) {
        this.textWidthDirty = needsTextWidthMeasure;
    }

    public TextPaint getTextPaint() {
        return this.textPaint;
    }

    public interface TextDrawableDelegate {
        void onTextSizeChange();

        int[] getState();

        boolean onStateChange(int[] state);
    }
}
