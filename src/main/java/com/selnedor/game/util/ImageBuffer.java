/*
 * Carries a rendered image as width, height, a format code and its raw pixel bytes. The fields are
 * set only for non-empty data with positive dimensions; otherwise they keep their defaults of 0
 * and null, which is what empty() relies on.
 */
package com.selnedor.game.util;

import java.nio.ByteBuffer;

public final class ImageBuffer
{
    public static final int FORMAT_A8R8G8B8 = 1;
    
    public int width;
    public int height;
    public int format;
    public byte[] data;

    public ImageBuffer(int width, int height, int format, byte[] data)
    {
        if(data != null && data.length > 0 && width > 0 && height > 0)
        {
            this.width = width;
            this.height = height;
            this.format = format;
            this.data = data;
        }
    }

    public ImageBuffer(int width, int height, int format, ByteBuffer data)
    {
        // Takes the buffer's backing array directly, so the buffer must be array-backed, as one
        // from ByteBuffer.allocate is.
        this(width, height, format, data.array());
    }

    public static ImageBuffer empty()
    {
        return new ImageBuffer(0, 0, 0, (byte[]) null);
    }
}
