package com.selnedor.game;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/*
 *  Copying engine that extracts the zipped data files from the APK assets to another location.
 *  The engine will copy if the package version is different than the version stored in the ready marker file
 *  created in deployment root folder. If package version is equal, nothing will be copied.
 */
public class GameDataManager {
	private final String m_packageVersion;
	private static final String markerFileName = ".ready";
	private byte[] m_buffer = null;
	private String m_targetBasePath = "";
	private AssetManager m_assetManager = null;
	private IFilesExtractionObserver m_extractionObserver = null;

	// initialize external interface and package version variables
	public GameDataManager(IFilesExtractionObserver extractionObserver, String packageVersion, AssetManager assetManager) {
		this.m_extractionObserver = extractionObserver;
		this.m_assetManager = assetManager;
		this.m_packageVersion = packageVersion;
	}

	// check whether the package we have is the newest - if versions differ, the assets should be copied again 
	public synchronized boolean assetsAlreadyCopied(String rootStoragePath)
	{
		// A missing marker means no finished copy exists, so false forces a fresh extraction.
		// Versions are compared ignoring case, and an empty or unreadable marker reads as "0".
		File marker_file = new File(getMarkerFilePath(rootStoragePath));
		if(marker_file.exists()) {
			String installedPackageVersion = getInstalledPackageVersion(rootStoragePath);
			return installedPackageVersion.equalsIgnoreCase(m_packageVersion);
		}
		return false;
	}

	/**
	 * Returns true only when a copy ran and succeeded. It returns false both when the assets are
	 * already current and when extraction fails. The marker is written only after a full copy, so
	 * an interrupted one is retried on the next call.
	 */
	public synchronized boolean copyAssetsToInternalStorage(String rootStoragePath, String assetBasePath) {
		if (!assetsAlreadyCopied(rootStoragePath)) {
			// purge any files and folders underneath
			deleteFileOrDir(new File(rootStoragePath));
			m_targetBasePath = rootStoragePath;
			// initialize a buffer for writing without extra buffering on any other level
			m_buffer = new byte[1024];
			// A null base path means the asset root, listed as "".
			if (assetBasePath == null) {
				assetBasePath = "";
			}
			// copy files from assets to storage
			boolean copied = copyFileOrDir(assetBasePath);
			m_buffer = null;

			if (copied) {
				saveInstalledPackageVersion(rootStoragePath, m_packageVersion);
			}

			return copied;
		}
		return false;
	}

	private final String getInstalledPackageVersion(String rootStoragePath) {
		// "0" is returned when there is no root path or the marker cannot be read.
		String result = "0";
		if (rootStoragePath != null) {
			try {
				// load the version from marker file if possible
				InputStreamReader input_stream_reader = new InputStreamReader(new FileInputStream(getMarkerFilePath(rootStoragePath)));
				BufferedReader buffer = new BufferedReader(input_stream_reader);

				// an empty marker, as left by a failed version write, keeps the default
				String line = buffer.readLine();
				if (line != null) {
					result = line;
				}

				buffer.close();

			} catch (FileNotFoundException e) {
				Log.e("getInstalledPackageVersion", "Error: " + e.getMessage());
			} catch (IOException e) {
				Log.e("getInstalledPackageVersion", "Error: " + e.getMessage());
			}
		}
		return result;
	}

	private final void saveInstalledPackageVersion(String rootStoragePath, final String installedPackageVersion) {
		// A null version writes nothing and leaves any existing marker as it is.
		if (installedPackageVersion != null)
			try {
				// create or open file to write the version
				File marker_file = new File(getMarkerFilePath(rootStoragePath));
				if (!marker_file.exists()) {
					File parentDir = marker_file.getParentFile();
					if (parentDir != null) {
						if (!parentDir.exists()){
							parentDir.mkdirs();
						}
					}
					marker_file.createNewFile();
				}

				// FileOutputStream truncates, so the marker holds only the new version with no
				// newline, and readLine reads it back whole.
				OutputStreamWriter output_stream_writer = new OutputStreamWriter(new FileOutputStream(marker_file));
				// write the version string
				output_stream_writer.write(installedPackageVersion);
				output_stream_writer.close();

			} catch (FileNotFoundException e) {
				Log.e("saveInstalledPackageVersion", "Error: " + e.getMessage());
			} catch (IOException e) {
				Log.e("saveInstalledPackageVersion", "Error: " + e.getMessage());
			}
	}

	private String getMarkerFilePath(String rootStoragePath) {
		return rootStoragePath + "/" + markerFileName;
	}

	/**
	 * Children are deleted before their folder because File.delete removes only empty directories.
	 * Failed deletes are ignored.
	 */
	private void deleteFileOrDir(File file) {
		if (file != null) {
			// recursively delete sub-folders and files and then delete itself
			if (file.isDirectory()) {
				String[] children = file.list();
				for (String child : children) {
					deleteFileOrDir(new File(file, child));
				}
			}
			file.delete();
		}
	}

	private boolean copyFileOrDir(String path) {
		try {
			String assets[] = m_assetManager.list(path); // this may fail for non-existing dir or file 
			// An empty listing is taken to be a file and is opened as a zip archive in copyFile.
			if (assets.length == 0) {
				// dir listing failed, it is a file - copy
				return copyFile(path);
			} else {
				// it is dir - try copying whole dir
				String fullPath = m_targetBasePath + "/" + path;
				File dir = new File(fullPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// copy every sub-item one-by-one
				for (int i = 0; i < assets.length; ++i) {
					// Avoids a leading slash at the asset root. "" gives "data.zip", and "maps"
					// gives "maps/data.zip".
					String p = "";
					if (!path.equals("")) {
						p = path + "/";
					}
					// The first failing item stops the copy, leaving a partial tree and no marker.
					if (!copyFileOrDir(p + assets[i])) {
						return false;
					}
				}
			}
			return true;
			// if exception is thrown - return false
		} catch (IOException ex) {
			return false;
		}
	}

	// each asset file is a zip archive whose entries are extracted under the target base path
	private boolean copyFile(String filename) {
		ZipInputStream zis = null;
		try {
			String newFileName = m_targetBasePath + "/" + filename;
			InputStream in = m_assetManager.open(filename);
			// Reads through a 512 KB buffer, while output is written in 1 KB chunks from m_buffer.
			zis = new ZipInputStream(new BufferedInputStream(in, 512*1024));
			ZipEntry ze = null;
			while ((ze = zis.getNextEntry()) != null) {
				// Entry paths resolve against the target base, not the archive's folder, so every
				// archive unpacks into the same root.
				newFileName = m_targetBasePath + "/" + ze.getName();
				File zeFile = new File(newFileName);
				if (ze.isDirectory()) {
					// for 0-size directory it will be extracted empty
					zeFile.mkdirs();

				} else { // is file - will be written out now
					if(!zeFile.getParentFile().exists()) {
						zeFile.getParentFile().mkdirs();
					}
					OutputStream out = new FileOutputStream(newFileName);
					try {
						int read = 0;
						while((read = zis.read(m_buffer)) != -1) {
							out.write(m_buffer, 0, read);
						}

						out.flush();
					} finally {
						out.close();
					}

					// The observer must be set. It is called once per written file, never for
					// directories.
					m_extractionObserver.onFileExtracted();
				}

			}
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (zis != null) {
					zis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
