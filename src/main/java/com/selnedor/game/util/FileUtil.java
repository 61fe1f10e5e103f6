/*
 * Moves a file by first trying a rename and, when that fails, streaming its bytes into the target
 * and deleting the source. It returns true only when the rename succeeds, or when the copy
 * succeeds and the source is deleted.
 */
package com.selnedor.game.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil
{
    // moves a file, copying it where a rename cannot (the two paths on different storages)
    public static boolean move(String from_path, String to_path)
    {
        File from = new File(from_path);
        File to = new File(to_path);
        // The target's folders are made first, because a rename or a FileOutputStream into a
        // missing folder fails; a bare file name has no parent, so nothing is made.
        if(to.getParentFile() != null)
            to.getParentFile().mkdirs();

        if(from.renameTo(to))
            return true;

        try(InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to))
        {
            byte[] buffer = new byte[8192];
            int read;
            while((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        }
        catch(IOException e)
        {
            Log.e("FileUtil", "move " + from_path + " -> " + to_path + ": " + e.getMessage());
            return false;
        }
        // A source that cannot be deleted gives false, with the full copy left at the target.
        return from.delete();
    }
}
