/*
 * Rasterizes one Unicode code point at a time into an alpha-only bitmap, drawn in white with
 * anti-aliasing at the given typeface and size. Font metrics are read once at construction. render
 * replaces the bitmap, width and height, so those getters describe only the latest glyph.
 */
package com.zf3.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class GlyphRenderer
{
    private Bitmap m_bitmap;
    private Canvas m_canvas;
    private Paint m_paint;
    private Paint.FontMetrics m_fmetrics;
    private float m_width;
    private float m_height;

    public GlyphRenderer(final String typeface, final int size)
    {
        Typeface t = Typeface.DEFAULT;
        // Unrecognized names fall back to the default typeface.
        if (typeface.equalsIgnoreCase("bold"))
            t = Typeface.DEFAULT_BOLD;
        else if (typeface.equalsIgnoreCase("monospace"))
            t = Typeface.MONOSPACE;
        else if (typeface.equalsIgnoreCase("serif"))
            t = Typeface.SERIF;
        else if (typeface.equalsIgnoreCase("sans_serif"))
            t = Typeface.SANS_SERIF;

        m_canvas = new Canvas();
        m_paint = new Paint();
        m_paint.setAntiAlias(true);
        m_paint.setColor(Color.WHITE);
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setTextSize(size);
        m_paint.setTypeface(t);
        m_paint.setSubpixelText(true);

        m_fmetrics = new Paint.FontMetrics();
        m_paint.getFontMetrics(m_fmetrics);
    }

    private String codepointToString(final int c)
    {
        return new String(Character.toChars(c));
    }

    public float ascent()
    {
        return -m_fmetrics.top;
    }

    public Object bitmap()
    {
        return m_bitmap;
    }

    public float descent()
    {
        return -m_fmetrics.bottom;
    }

    public float height()
    {
        return m_height;
    }

    /**
     * Metric top is negative above the baseline, so ascent is positive and descent is negative.
     * With top -20, bottom 5 and leading 2, this gives 20 + 5 + 2 = 27.
     */
    public float lineHeight()
    {
        return ascent() - descent() + m_fmetrics.leading;
    }

    public void render(final int codepoint)
    {
        String glyph = codepointToString(codepoint);
        if (glyph.isEmpty()) {
            m_bitmap = null;
            return;
        }

        m_width = m_paint.measureText(glyph);
        m_height = m_fmetrics.bottom - m_fmetrics.top;

        // Adding one after truncation keeps fractional extents from being clipped: a 7.6-pixel
        // width gets 8 columns.
        m_bitmap = Bitmap.createBitmap((int)m_width + 1, (int)m_height + 1,
                Bitmap.Config.ALPHA_8);
        m_bitmap.setDensity(0);
        m_canvas.setBitmap(m_bitmap);

        // Drawing at -top puts the tallest possible part of a glyph at row 0.
        float baseline = -m_fmetrics.top;
        m_canvas.drawText(glyph, 0.0f, baseline, m_paint);
    }

    public float width()
    {
        return m_width;
    }
}
