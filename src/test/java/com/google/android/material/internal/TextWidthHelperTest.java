/*
 * Walks one TextWidthHelper through its caching rules, with a delegate that counts size-change
 * notices. The width stays cached across different texts until it is marked dirty, and setting the
 * same appearance again is ignored. A new appearance or a non-fallback font forces a new
 * measurement, but a fallback font does not. Native graphics mode makes the measured widths real,
 * so different texts and sizes give different numbers.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextWidthHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private int changes;
    private final TextWidthHelper.TextDrawableDelegate delegate = new TextWidthHelper.TextDrawableDelegate() {
        @Override
        public void onTextSizeChange() {
            changes++;
        }

        @Override
        public int[] getState() {
            return new int[0];
        }

        @Override
        public boolean onStateChange(int[] state) {
            return false;
        }
    };

    /** An appearance from a real style that keeps the font callback it is handed. */
    private static final class Appearance extends TextAppearance {
        /**
         * Filled by updateDrawState, which setTextAppearance calls, so the test can fire font
         * events by hand.
         */
        TextAppearanceFontCallback callback;

        Appearance(Context context, int style) {
            super(context, style);
        }

        @Override
        public void updateDrawState(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
            super.updateDrawState(context, textPaint, callback);
            this.callback = callback;
        }
    }

    @Test
    public void widthIsCachedUntilForcedNewAppearanceOrRetrievedFont() {
        TextWidthHelper helper = new TextWidthHelper(delegate);
        Appearance small = new Appearance(context, androidx.appcompat.R.style.TextAppearance_AppCompat_Small);
        helper.setTextAppearance(small, context);
        assertEquals(1, changes);
        float smallWidth = helper.getTextWidth("Crop");
        assertNotEquals(0f, smallWidth, 0f);
        // The cached width of Crop comes back for a longer text, because nothing has marked it
        // stale.
        assertEquals(smallWidth, helper.getTextWidth("a much longer text"), 0f);

        helper.setTextWidthDirty(true);
        float longWidth = helper.getTextWidth("a much longer text");
        assertNotEquals(smallWidth, longWidth, 0f);

        helper.setTextAppearance(small, context);
        // Still one, because setting the same instance again is ignored without a notice.
        assertEquals(1, changes);
        Appearance large = new Appearance(context, androidx.appcompat.R.style.TextAppearance_AppCompat_Display4);
        helper.setTextAppearance(large, context);
        assertEquals(2, changes);
        assertSame(large, helper.getTextAppearance());
        float largeWidth = helper.getTextWidth("a much longer text");
        assertNotEquals(longWidth, largeWidth, 0f);

        // A fallback font changes nothing, so the next read returns the cached large width, even
        // for a different text.
        large.callback.onFontRetrieved(Typeface.DEFAULT, true);
        assertEquals(2, changes);
        assertEquals(largeWidth, helper.getTextWidth("Crop"), 0f);
        large.callback.onFontRetrieved(Typeface.DEFAULT, false);
        assertEquals(3, changes);
        // The non-fallback font marked the width stale, so Crop is measured again and differs from
        // the cached width of the longer text.
        assertNotEquals(largeWidth, helper.getTextWidth("Crop"), 0f);
        large.callback.onFontRetrievalFailed(-3);
        // A failed load also notifies the delegate, raising the count to four.
        assertEquals(4, changes);
    }
}
