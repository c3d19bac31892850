/*
 * GlyphRenderer draws one character at a given size into an ALPHA_8 bitmap and reports its
 * measures. Each test checks these measures against a Paint made with the same flags, size and
 * typeface.
 */
package com.zf3.text;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.zf3.GameTest;

import java.nio.ByteBuffer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GlyphRendererTest extends GameTest {
    private static Paint paint(Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint.setTextSize(40);
        paint.setTypeface(typeface);
        return paint;
    }

    @Test
    public void rendersGlyphIntoAlphaBitmapWithFontMetrics() {
        GlyphRenderer renderer = new GlyphRenderer("default", 40);
        renderer.render('g');
        Paint.FontMetrics fm = paint(Typeface.DEFAULT).getFontMetrics();
        Bitmap bitmap = (Bitmap) renderer.bitmap();
        assertEquals(Bitmap.Config.ALPHA_8, bitmap.getConfig());
        assertEquals(paint(Typeface.DEFAULT).measureText("g"), renderer.width(), 0f);
        // The bitmap is the truncated width plus one pixel, so a width of 22.6 gives 23.
        assertEquals((int) renderer.width() + 1, bitmap.getWidth());
        assertEquals(fm.bottom - fm.top, renderer.height(), 0f);
        assertEquals((int) renderer.height() + 1, bitmap.getHeight());
        // Ascent is -top, a positive number. Descent is -bottom, the negation of the bottom.
        // lineHeight adds the leading to the height.
        assertEquals(-fm.top, renderer.ascent(), 0f);
        assertEquals(-fm.bottom, renderer.descent(), 0f);
        assertEquals(fm.bottom - fm.top + fm.leading, renderer.lineHeight(), 0f);
        ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        int lit = 0;
        // ORs every alpha byte together; the result stays 0 only if nothing was drawn.
        for (byte b : pixels.array()) lit |= b;
        assertTrue(lit != 0);
    }

    @Test
    public void choosesNamedTypefaceIgnoringCaseElseDefault() {
        // 'A' has a different width in each of these faces (sans serif is the default font)
        String[] names = {"Bold", "MONOSPACE", "serif", "Sans_Serif", "fancy"};
        // Names match ignoring case ("MONOSPACE", "Sans_Serif"), and the unknown "fancy" gives
        // DEFAULT. Each assert carries the name as its message.
        Typeface[] faces = {Typeface.DEFAULT_BOLD, Typeface.MONOSPACE, Typeface.SERIF, Typeface.SANS_SERIF, Typeface.DEFAULT};
        for (int i = 0; i < names.length; i++) {
            GlyphRenderer renderer = new GlyphRenderer(names[i], 40);
            renderer.render('A');
            assertEquals(names[i], paint(faces[i]).measureText("A"), renderer.width(), 0f);
        }
    }
}
