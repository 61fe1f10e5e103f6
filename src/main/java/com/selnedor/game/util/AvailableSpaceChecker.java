package com.selnedor.game.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Static helpers for free space on internal or external storage.
 */
public class AvailableSpaceChecker
{
    public enum StorageType { Internal, External }
    
    /**
     * Internal maps to the data directory and External to the external storage root.
     */
    private static final String getStoragePath(final StorageType storage_type)
    {
        if(storage_type.equals(StorageType.Internal))
        {
            return Environment.getDataDirectory().getAbsolutePath(); 
        }
        else
        if(storage_type.equals(StorageType.External))
        {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        else return Environment.getRootDirectory().getAbsolutePath();
    }
    
    /**
     * True only when external storage is mounted read-write.
     */
    public static boolean isSDCardAvailable()
    {
        boolean mExternalStorageAvailable = false;

        String state = Environment.getExternalStorageState();

        if(Environment.MEDIA_MOUNTED.equals(state))
        {
            // We can read and write the media
            mExternalStorageAvailable = true;
        }
        else
        if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            // We can only read the media, which does not count as available
            mExternalStorageAvailable = false;
        }
        else
        {
            // Something else is wrong. It may be one of many other states, but all we need
            // to know is we can neither read nor write.
            mExternalStorageAvailable = false;
        }
        
        return mExternalStorageAvailable;
    }
    
    public static double Bytes2KB(long bytes) { return bytes / 1024; }
    public static double Bytes2MB(long bytes) { return bytes / 1024 / 1024; }
    public static double Bytes2GB(long bytes) { return bytes / 1024 / 1024 / 1024; }
    
    public static long getAvailableSpaceInBytes(final StorageType storage_type)
    {
        StatFs stat = new StatFs(getStoragePath(storage_type));
        // Cast to long before multiplying: 1,000,000 free blocks of 4096 bytes is 4,096,000,000,
        // past the int range.
        return (long)stat.getAvailableBlocks() * stat.getBlockSize();
    }
    
    public static double getAvailableSpaceInKB(final StorageType storage_type) { return Bytes2KB(getAvailableSpaceInBytes(storage_type)); }
    public static double getAvailableSpaceInMB(final StorageType storage_type) { return Bytes2MB(getAvailableSpaceInBytes(storage_type)); }
    public static double getAvailableSpaceInGB(final StorageType storage_type) { return Bytes2GB(getAvailableSpaceInBytes(storage_type)); }
}
