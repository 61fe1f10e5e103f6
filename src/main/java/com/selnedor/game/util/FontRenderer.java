/*
 * Renders a text string into an anti-aliased ARGB_8888 bitmap with a chosen typeface and returns
 * its raw pixels as an ImageBuffer. The constructor starts from the default typeface and a
 * name-to-file map filled by FontUtils.enumSysFonts. initTypeface can switch to one of those
 * files, which also sets the side padding used when rendering. hasSymbol and enumSysFontNames
 * query the same typeface and map.
 */
package com.selnedor.game.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;

public final class FontRenderer
{
    private Typeface m_typeface = null;
    private HashMap<String, String> m_typeface_map = null; // { font_name, file_path }
    /**
     * Left and right padding as a percent of bitmap height: 3 for an italic typeface, 0 otherwise.
     */
    private int m_symbol_indent_percent = 0;

    public FontRenderer()
    {
        m_typeface_map = FontUtils.enumSysFonts();

        m_typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    }

    public void initTypeface(String font_name)
    {
        String file_name = m_typeface_map.get(font_name);
        // An unknown font name leaves both the typeface and the indent unchanged.
        if(file_name != null)
        {
            m_typeface = Typeface.createFromFile(file_name);
            m_symbol_indent_percent = m_typeface.isItalic() ? 3 : 0;
        }
    }

    public String[] enumSysFontNames()
    {
        Collection<String> font_names = m_typeface_map.keySet();
        String[] array = new String[font_names.size()];
        font_names.toArray(array);
        return array;
    }

    public boolean hasSymbol(char symbol)
    {
        char[] text = new char[1];
        text[0] = symbol;

        Paint paint = new Paint();
        paint.setTypeface(m_typeface);
        // A character counts as supported when its measured advance with the current typeface is
        // greater than zero.
        return paint.measureText(text, 0, text.length) > 0.0f;
    }

    public ImageBuffer renderA8R8G8B8Text(String text, float text_size, int text_color)
    {
        if(text.length() == 0)
        {
            Log.i("FontRenderer", "renderA8R8G8B8Text : Text is empty");
            return ImageBuffer.empty();
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setColor(text_color);
        paint.setTextSize(text_size);
        paint.setTypeface(m_typeface);

        Paint.FontMetrics font_metrics = paint.getFontMetrics();

        // compute bitmap dimensions
        int bitmap_descent = Math.round(font_metrics.descent);
        int bitmap_height = Math.round(font_metrics.bottom - font_metrics.top);
        // Integer math on percent of height. Example: height 40 with an italic typeface gives 3 *
        // 40 / 100 = 1 pixel, so the width is 2 plus the rounded text width.
        int bitmap_indent = m_symbol_indent_percent * bitmap_height / 100;
        int bitmap_width = bitmap_indent * 2 + Math.round(paint.measureText(text));
        if(bitmap_width == 0)
        {
            Log.i("FontRenderer", "renderA8R8G8B8Text : Bitmap width is 0");
            return ImageBuffer.empty();
        }

        Bitmap bitmap = Bitmap.createBitmap(bitmap_width, bitmap_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawn at x = indent with the baseline at height minus descent, so the descender fits
        // inside the bitmap's bottom edge.
        canvas.drawText(text, bitmap_indent, bitmap_height - bitmap_descent, paint);

        int bytes_count;
        // Byte count uses the newest available API: getAllocationByteCount from API 19,
        // getByteCount from API 12, else row bytes times height.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            bytes_count = bitmap.getAllocationByteCount();
        else
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
            bytes_count = bitmap.getByteCount();
        else
            bytes_count = bitmap.getRowBytes() * bitmap.getHeight();

        // A heap buffer is used because ImageBuffer reads its backing array; copyPixelsToBuffer
        // fills it with the bitmap's raw pixels.
        ByteBuffer buffer = ByteBuffer.allocate(bytes_count);
        bitmap.copyPixelsToBuffer(buffer);

        return new ImageBuffer(bitmap_width, bitmap_height, ImageBuffer.FORMAT_A8R8G8B8, buffer);
    }
}
