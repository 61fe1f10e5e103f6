/*
 * Decides where the game can keep its data. It compares a byte count fixed at construction with
 * the free space that AvailableSpaceChecker reports for external and internal storage.
 * getPathOnStorage prefers the external app cache directory when that directory has room and its
 * path can be resolved. Otherwise it falls back to the internal files directory, and it returns
 * null when neither has enough space. getStorageTypeByPath maps a path from these methods back to
 * its storage type.
 */
package com.selnedor.game.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StorageHelper
{
	private final Context context;
	private final long necessary_space;
	
	public StorageHelper(Context context, long necessary_space)
	{
		this.context = context;
		this.necessary_space = necessary_space;
	}
	
	public final long getNecessarySpace() { return this.necessary_space; }
	
	public final boolean isEnoughSpaceOnExternalStorage()
	{
		// The comparison is strict, so free space exactly equal to the requirement counts as not
		// enough; with no SD card the external side is never chosen.
		return AvailableSpaceChecker.isSDCardAvailable() &&
				this.necessary_space < AvailableSpaceChecker.getAvailableSpaceInBytes(AvailableSpaceChecker.StorageType.External);
	}
	
	public final boolean isEnoughSpaceOnInternalStorage()
	{
		return this.necessary_space < AvailableSpaceChecker.getAvailableSpaceInBytes(AvailableSpaceChecker.StorageType.Internal);
	}
	
	public final boolean isNecessarySpaceAvailable()
	{
		return isEnoughSpaceOnExternalStorage() || isEnoughSpaceOnInternalStorage();
	}
	
	public final String getPathOnInternalStorage()
	{
		return this.context.getFilesDir().getAbsolutePath();
	}
	
	public final String getPathOnExternalStorage()
	{
		// Stays null when no SD card is available or when getExternalCacheDir gives no directory.
		String ret = null;
		
		if (AvailableSpaceChecker.isSDCardAvailable())
		{
			// The pre-FROYO branch builds the conventional Android/data/<package>/cache path by
			// hand, because that platform API is not available there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			{
				File external_cache_dir = this.context.getExternalCacheDir();
				if (external_cache_dir != null)
					ret = external_cache_dir.getAbsolutePath();
			}
			else
				ret = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).
						append(File.separator).append("Android").
						append(File.separator).append("data").
						append(File.separator).append(this.context.getPackageName()).
						append(File.separator).append("cache").
						toString();
		}
		
		return ret;
	}
	
	public final String getPathOnStorage()
	{
		String force_path = null;
		
		if (isEnoughSpaceOnExternalStorage())
		{
			force_path = getPathOnExternalStorage();
			// External space is sufficient but no path could be resolved, so internal storage is
			// tried instead.
			if (force_path == null)
			{
				if (isEnoughSpaceOnInternalStorage())
					force_path = getPathOnInternalStorage();
				else
					force_path = null;
			}
		}
		else
		{
			if (isEnoughSpaceOnInternalStorage())
				force_path = getPathOnInternalStorage();
			else
				force_path = null;
		}

		return force_path;
	}
	
	public final AvailableSpaceChecker.StorageType getStorageTypeByPath(String path)
	{
		AvailableSpaceChecker.StorageType storage_type = null;
		
		if (path != null)
		{
			// Both candidate paths are recomputed on each call and compared case-insensitively; a
			// path matching neither, or a null path, yields null.
			if (path.equalsIgnoreCase(getPathOnExternalStorage()))
				storage_type = AvailableSpaceChecker.StorageType.External;
			else if (path.equalsIgnoreCase(getPathOnInternalStorage()))
				storage_type = AvailableSpaceChecker.StorageType.Internal;
		}
		return storage_type;
	}
}
