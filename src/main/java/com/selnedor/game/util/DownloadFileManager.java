/*
 * Queues file downloads through the system DownloadManager and forwards each completion to native
 * code on the thread the caller chose. enqueueDownload swaps the writable path prefix for the game
 * data path, downloads there, and stores the chosen ExecThreadType under the returned download id
 * in a concurrent map. The broadcast receiver, registered in onResume and unregistered in onPause,
 * looks the id up and removes it. On success it moves the file back to the writable path before
 * calling nativeOnOneDownloadSucceeded; on failure it calls nativeOnOneDownloadFailed with the
 * game-data-side path.
 */
package com.selnedor.game.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.selnedor.game.shared.GameActivityBase;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadFileManager
{
    /**
     * Chooses where a completion callback runs: ETT_UI_THREAD via runOnUiThread, ETT_GL_THREAD via
     * the activity's runOnGlSurface, and ETT_DEFAULT directly inside onReceive.
     */
    public enum ExecThreadType
    {
        ETT_DEFAULT, ETT_UI_THREAD, ETT_GL_THREAD,
    }

    static
    {
        // Loads the native library when the class is first used, so the two native callback
        // methods can be bound before any download completes.
        System.loadLibrary("spookygame");
    }

    private DownloadManager m_download_manager;
    private BroadcastReceiver m_download_receiver;
    /**
     * Download id to callback thread; written by enqueueDownload and read and removed by the
     * receiver, hence a concurrent map.
     */
    private ConcurrentHashMap<Long, ExecThreadType> m_request_args_map;

    private final GameActivityBase m_activity;

    public DownloadFileManager(GameActivityBase activity)
    {
        m_activity = activity;

        m_request_args_map = new ConcurrentHashMap<Long, ExecThreadType>();

        m_download_manager = (DownloadManager)m_activity.getSystemService(Context.DOWNLOAD_SERVICE);

        m_download_receiver = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action))
                {
                    // Falls back to id 0 when the extra is missing; enqueueDownload also returns 0
                    // when it queues nothing.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor c = m_download_manager.query(query);
                    // Only the first row is used; a query that finds no row makes no callback, and
                    // the cursor is closed either way below.
                    if(c.moveToFirst())
                    {
                        ExecThreadType exec_thread_type = ExecThreadType.ETT_DEFAULT;
                        // Ids without a stored entry, such as downloads queued elsewhere, use
                        // ETT_DEFAULT; the entry is removed so each id is looked up once.
                        if(m_request_args_map.containsKey(downloadId))
                            exec_thread_type = m_request_args_map.remove(downloadId);

                        Log.i("DownloadFileManager", "Callback is going to run on " + exec_thread_type + " thread.");

                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = c.getInt(columnIndex);
                        final String uri_local_file = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        final String uri_remote_file = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));

                        // Only successful and failed statuses produce a callback; any other status
                        // is dropped after the map entry has already been removed.
                        if(DownloadManager.STATUS_SUCCESSFUL == status)
                        {
                            Log.i("DownloadFileManager", "download succeeded: " + c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));

                            // move downloaded file to writable document directory
                            File local_file = null;
                            try
                            {
                                local_file = new File(Uri.parse(uri_local_file).getPath());
                            }
                            catch(Exception e)
                            {
                                Log.e("Exception", e.getMessage());
                            }

                            if(local_file != null)
                            {
                                // Reverses the swap made in enqueueDownload. Example with writable
                                // path "/w" and game data path "/g": a local_fname of "/w/a.pak"
                                // was downloaded to "/g/a.pak" and is moved here back to
                                // "/w/a.pak". String.replace changes every occurrence of the
                                // prefix, not only the first.
                                final String local_fname = local_file.getAbsolutePath().replace(m_activity.getGameDataPath(), m_activity.getWritablePath());
                                FileUtil.move(local_file.getAbsolutePath(), local_fname);

                                Log.i("DownloadFileManager", "download succeeded: " + local_fname);

                                switch(exec_thread_type)
                                {
                                    case ETT_UI_THREAD: m_activity.runOnUiThread(new Runnable()
                                    {
                                        public void run()
                                        {
                                            // The Runnable captures the id, remote URL and moved
                                            // path, so the native side gets the final
                                            // writable-path location even when it runs later on
                                            // another thread.
                                            nativeOnOneDownloadSucceeded(downloadId, uri_remote_file, local_fname);
                                        }
                                    });
                                        break;

                                    case ETT_GL_THREAD: m_activity.runOnGlSurface(new Runnable()
                                    {
                                        public void run()
                                        {
                                            nativeOnOneDownloadSucceeded(downloadId, uri_remote_file, local_fname);
                                        }
                                    });
                                        break;

                                    default:
                                    {
                                        nativeOnOneDownloadSucceeded(downloadId, uri_remote_file, local_fname);
                                        break;
                                    }
                                }
                            }
                        }
                        else
                        if(DownloadManager.STATUS_FAILED == status)
                        {
                            File local_file = null;
                            try
                            {
                                // A failed download gets no move; its parsed path is reported as
                                // it stands, on the game data side.
                                local_file = new File(Uri.parse(uri_local_file).getPath());
                            }
                            catch(Exception e)
                            {
                                Log.e("Exception", e.getMessage());
                            }

                            if(local_file != null)
                            {
                                Log.i("DownloadFileManager", "download failed: " + local_file.getAbsolutePath());

                                final String local_file_path = local_file.getAbsolutePath();

                                switch(exec_thread_type)
                                {
                                    case ETT_UI_THREAD:
                                        m_activity.runOnUiThread(new Runnable()
                                        {
                                            public void run()
                                            {
                                                nativeOnOneDownloadFailed(downloadId, uri_remote_file, local_file_path);
                                            }
                                        });
                                        break;

                                    case ETT_GL_THREAD:
                                        m_activity.runOnGlSurface(new Runnable()
                                        {
                                            public void run()
                                            {
                                                nativeOnOneDownloadFailed(downloadId, uri_remote_file, local_file_path);
                                            }
                                        });
                                        break;

                                    default:
                                    {
                                        nativeOnOneDownloadFailed(downloadId, uri_remote_file, local_file_path);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    c.close();
                }
            }
        };
    }

    /**
     * Each onResume registration must be matched by the onPause call; completions broadcast while
     * paused are not received, and their map entries stay.
     */
    public void onResume()
    {
        // setup global download receiver
        m_activity.registerReceiver(m_download_receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void onPause()
    {
        // Must follow a matching onResume, since Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        m_activity.unregisterReceiver(m_download_receiver);
    }

    /**
     * Returns the DownloadManager id, or 0 when either name is empty and nothing is queued.
     */
    public long enqueueDownload(String remote_fname, String local_fname, ExecThreadType exec_thread_type)
    {
        Log.i("DownloadFileManager::enqueueDownload", remote_fname + " -> " + local_fname);

        long download_id = 0;

        if(!remote_fname.isEmpty() && !local_fname.isEmpty())
        {
            // Downloads land under the game data path; the receiver moves them to the writable
            // path once they succeed.
            String game_data_fname = local_fname.replace(m_activity.getWritablePath(), m_activity.getGameDataPath());
            File file = new File(game_data_fname);
            // Parent directories are created up front so the destination path exists before the
            // request is queued.
            if(file.getParent() != null)
            {
                File parent = new File(file.getParent());
                parent.mkdirs();
            }
            Uri local_uri = Uri.parse(file.getAbsoluteFile().toURI().toASCIIString());

            // setup request
            Uri remote_uri = Uri.parse(remote_fname);
            DownloadManager.Request request = new DownloadManager.Request(remote_uri);
            // Allows mobile and Wi-Fi networks but not roaming, and hides the download from the
            // Downloads app.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            request.setDestinationUri(local_uri);
            request.setVisibleInDownloadsUi(false);
            // setNotificationVisibility only exists from API 11 onward, so older devices keep the
            // default notification.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }

            // enqueue request and remember the callback thread
            download_id = m_download_manager.enqueue(request);
            // Records the callback thread under the new id so the receiver can dispatch the
            // completion to it.
            m_request_args_map.put(download_id, exec_thread_type);

            Log.i("DownloadFileManager", "start download of " + remote_uri.toString());
        }

        return download_id;
    }

    /**
     * Implemented in the native library loaded above; called once per successful download with the
     * remote URL and final local path.
     */
    native void nativeOnOneDownloadSucceeded(long download_id, String remote_url, String local_path);

    native void nativeOnOneDownloadFailed(long download_id, String remote_url, String local_path);
}
