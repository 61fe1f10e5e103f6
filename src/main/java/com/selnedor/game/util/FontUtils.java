/*
 * Maps each file in the system fonts folder to its absolute path, keyed by the file name without
 * its extension.
 */
package com.selnedor.game.util;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;

public final class FontUtils
{
    // lists the font files of the system fonts folder as { font_name, file_path }
    public static HashMap<String, String> enumSysFonts()
    {
        HashMap<String, String> fonts = new HashMap<String, String>();
        // listFiles gives null when the folder is missing or unreadable, and the method then
        // returns an empty map.
        File[] files = new File(Environment.getRootDirectory(), "fonts").listFiles();
        if(files != null)
        {
            for(File file : files)
            {
                if(file.isFile())
                {
                    String name = file.getName();
                    int dot = name.lastIndexOf('.');
                    // Only the last dot counts, so "Roboto-Regular.ttf" becomes "Roboto-Regular".
                    // A name starting with a dot keeps it, and same-named files with different
                    // extensions overwrite each other.
                    fonts.put(dot > 0 ? name.substring(0, dot) : name, file.getAbsolutePath());
                }
            }
        }
        return fonts;
    }
}
