/*
 * Shows a full-screen popup for one video item and turns its buttons into downloads or queue
 * additions. popupSelectDialog builds a popup whose buttons add the item to the front of the
 * playback queue or download its MP3. popupSelectDialog_All builds a popup that downloads the MP3
 * or runs GetVideoFileJSONDataTask to list the available MP4 formats. Picking a format calls
 * Mp4_DownloadFile. Each download first checks storage permissions, cleans the title into a file
 * name and asks before overwriting an existing file. It then runs a download task that shows
 * progress, holds a wake lock and opens the finished file in a chooser.
 */
package com.ixralin.trotjh.trotjh.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.ixralin.trotjh.trotjh.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen popup for one VideoItem, which can add the item to the playback queue, download it
 * as MP3, or fetch the MP4 formats and download the one chosen. path and outputFile are static and
 * shared by the popup's buttons; each download task keeps its own.
 */
public class PopupPlayerSelecter {

    /**
     * Used for inflating layouts, checking permissions, building dialogs and anchoring the popup.
     * It must be an Activity because showAtLocation needs its window's decor view.
     */
    public Activity activity;
    /**
     * The overwrite dialogs read outputFile when their buttons are tapped, so they act on whatever
     * the latest download click assigned.
     */
    private static File path;
    private static File outputFile;

    /**
     * Holds the most recently created popup from either layout. The show methods, the button
     * handlers and the format list's item click all test it before dismissing.
     */
    PopupWindow mPopupWindow;
    /**
     * These are assigned by popupSelectDialog_All and read in
     * GetVideoFileJSONDataTask.onPostExecute, so that task must only start from a popup built by
     * that method.
     */
    TextView m_Mp4_TextView;
    ListView  m_Mp4_ListView;
    ConstraintLayout adLayout_all;

    /**
     * Passed to requestPermissions so the activity's permission-result callback can recognise this
     * request.
     */
    static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Returns true only when every listed permission is granted, and stops at the first one that
     * is not. An empty array yields true.
     */
    private boolean hasPermissions(String[] permissions) {
        boolean result = true;
        for (String permission : permissions) {
            if (activity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Below API 23 permissions are granted at install time, so no request is made there. In all
     * cases this only asks: the click that triggered it starts no download.
     */
    private void requestNecessaryPermissions(String[] permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * The activity is kept for the object's lifetime and is used by every popup, dialog and task
     * this class creates.
     */
    public PopupPlayerSelecter(Activity activity){
        this.activity = activity;
    }

    /**
     * Dismissing first means showSelectDlg finds no showing popup and always builds a new one.
     * Calling showSelectDlg directly while a popup is up would only close it.
     */
    public void ShowDlg(VideoItem vi){
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
        showSelectDlg(vi);
    }

    /**
     * Works as a toggle. If a popup is showing, it clears the ad container and closes it without
     * opening a new one. Otherwise it builds the basic selection popup for vi.
     */
    public void showSelectDlg(VideoItem vi){
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                // The ad container is emptied before dismissal so its child views are not left
                // attached to the discarded layout.
                adLayout.removeAllViews();
                mPopupWindow.dismiss();
            } else {
                popupSelectDialog(vi);
            }
        } else {
            popupSelectDialog(vi);
        }
    }

    /**
     * Set only by popupSelectDialog. The dismiss paths in the show methods and the background tap
     * clear it before closing.
     */
    RelativeLayout adLayout;
    /**
     * Inflates the layout with no parent, wires the background tap and the two buttons, then shows
     * the result as a full-screen popup over the activity's decor view.
     */
    private void popupSelectDialog(VideoItem vi){

        final View inflatedView = activity.getLayoutInflater().inflate(R.layout.dialog_player_selecter, null);

        adLayout = inflatedView.findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        FrameLayout popup_frame = inflatedView.findViewById(R.id.main_layout);
        // A tap on the full-screen frame acts as "close": it empties the ad area and dismisses the
        // popup.
        popup_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adLayout.removeAllViews();
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        AppCompatButton btn_mp3 = inflatedView.findViewById(R.id.btn_mp3);
        // Closes the popup and inserts vi at position 0 of the playback queue adapter, so it
        // becomes the first entry. MainListActivity.mContext must hold a MainListActivity for the
        // cast to work.
        btn_mp3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                ((MainListActivity) MainListActivity.mContext).m_PlaybackQueueAdapter.add(0, vi);
                Toast.makeText(activity, "MYLIST Add", Toast.LENGTH_LONG).show();
            }
        });

        AppCompatButton btn_down = inflatedView.findViewById(R.id.btn_down);
        btn_down.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                // Without every permission in MainListActivity.PERMISSIONS, the click only raises
                // the system request; the user must tap again after granting.
                if (!hasPermissions(MainListActivity.PERMISSIONS)) {
                    requestNecessaryPermissions(MainListActivity.PERMISSIONS);
                }else {
                    // The dialog stays indeterminate until the task publishes a percentage. Making
                    // it cancelable lets the back key fire the cancel listener attached below,
                    // which cancels the task.
                    final ProgressDialog progressBar = new ProgressDialog(activity);
                    progressBar.setMessage(MainListActivity.mContext.getString(R.string.download_dlg_message));
                    progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressBar.setIndeterminate(true);
                    progressBar.setCancelable(true);
                    // The download URL is the stored "mp3_api" setting with the video id appended
                    // directly, with no separator added.
                    final String fileURL = CommonSharedPreferences.getPreferencesStringData(activity, "settings", "mp3_api") + vi.getId();
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                    // Swaps each of \ / : * ? " < > | and ' for a space so the title can be used
                    // as a file name. For example, AC/DC: Live? becomes AC DC  Live with a
                    // trailing space.
                    String fileName = vi.getTitle()
                            .replace("\\", " ")
                            .replace("/", " ")
                            .replace(":", " ")
                            .replace("*", " ")
                            .replace("?", " ")
                            .replace("\"", " ")
                            .replace("<", " ")
                            .replace(">", " ")
                            .replace("|", " ")
                            .replace("'", " ");

                    // Writes the cleaned title back into the item, so later reads of vi.getTitle,
                    // including the queued entry, see the cleaned form.
                    vi.setTitle(fileName);

                    outputFile = new File(path, vi.getTitle() + ".mp3");
                    // An existing file with the same name triggers a yes/no prompt instead of an
                    // immediate download.
                    if (outputFile.exists()) {
                        AlertDialog.Builder b = new AlertDialog.Builder(activity);
                        b.setTitle(MainListActivity.mContext.getString(R.string.download_title));
                        b.setMessage(MainListActivity.mContext.getString(R.string.download_message));
                        // "No" keeps the existing file and opens it through playVideo.
                        b.setNegativeButton(MainListActivity.mContext.getString(R.string.no), new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                playVideo(outputFile.getPath());
                                dialog.dismiss();
                            }
                        });
                        // "Yes" deletes the old file and downloads it again with the same URL and
                        // name.
                        b.setPositiveButton(MainListActivity.mContext.getString(R.string.yes), new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                outputFile.delete();
                                // execute runs onPreExecute on this thread before it returns, so
                                // the progress dialog is already showing when the cancel listener
                                // is attached.
                                final DownloadFilesTask downloadTask = new DownloadFilesTask(activity, progressBar);
                                downloadTask.execute(fileURL, vi.getTitle() + ".mp3");
                                progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        downloadTask.cancel(true);
                                    }
                                });
                            }
                        });
                        b.show();
                    }else {
                        // With no existing file, the download starts straight away, on the same
                        // path as the "Yes" branch.
                        final DownloadFilesTask downloadTask = new DownloadFilesTask(activity, progressBar);
                        downloadTask.execute(fileURL, vi.getTitle() + ".mp3");
                        progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                downloadTask.cancel(true);
                            }
                        });
                    }

                }
            }
        });

        // Created without the focusable flag, unlike the popup in popupSelectDialog_All. Closing
        // therefore relies on the background tap or the show methods.
        mPopupWindow = new PopupWindow(
                inflatedView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Style 0 shows and hides the popup without any window animation.
        mPopupWindow.setAnimationStyle(0);

        // Displaying the popup at the specified location, + offsets.
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER , 0, 0);

        // Raises the ad container above its siblings in the inflated layout and requests a redraw
        // so it is drawn on top.
        adLayout.setFocusable(true);
        adLayout.bringToFront();
        adLayout.invalidate();
    }

    /**
     * Toggles in the same way as showSelectDlg, but opens the popup that also offers MP4
     * downloads.
     */
    public void showSelectDlg_All(VideoItem vi){
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                adLayout.removeAllViews();
                mPopupWindow.dismiss();
            } else {
                popupSelectDialog_All(vi);
            }
        } else {
            popupSelectDialog_All(vi);
        }
    }

    /**
     * Inflates the extended layout and hides the format label and list until
     * GetVideoFileJSONDataTask reports back. It wires the MP4 and MP3 buttons and shows the popup
     * as focusable.
     */
    private void popupSelectDialog_All(VideoItem vi){

        final View inflatedView = activity.getLayoutInflater().inflate(R.layout.dialog_player_selecter_all, null);

        adLayout_all = inflatedView.findViewById(R.id.ad_layout);
        adLayout_all.setVisibility(View.VISIBLE);

        m_Mp4_TextView = inflatedView.findViewById(R.id.list_text);
        m_Mp4_ListView = inflatedView.findViewById(R.id.list_dialog);

        // Both views stay hidden until onPostExecute of the format task makes them visible.
        m_Mp4_TextView.setVisibility(View.GONE);
        m_Mp4_ListView.setVisibility(View.GONE);

        AppCompatButton btn_mp4 = inflatedView.findViewById(R.id.btn_mp4);
        // The popup stays open so the format list can appear inside it. The item click dismisses
        // it later.
        btn_mp4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                final String url = CommonSharedPreferences.getPreferencesStringData(activity, "settings", "video_api") + vi.getId();
                // Uses the thread-pool executor so the lookup runs at once. Tasks started with
                // execute share one serial queue and would wait behind a running download.
                new GetVideoFileJSONDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, vi.getId());
            }
        });

        AppCompatButton btn_mp3 = inflatedView.findViewById(R.id.btn_mp3);
        // Follows the same steps as btn_down in popupSelectDialog: dismiss, check permissions,
        // clean the title, prompt on overwrite, then run DownloadFilesTask.
        btn_mp3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                if (!hasPermissions(MainListActivity.PERMISSIONS)) {
                    requestNecessaryPermissions(MainListActivity.PERMISSIONS);
                }else {
                    final ProgressDialog progressBar = new ProgressDialog(activity);
                    progressBar.setMessage(MainListActivity.mContext.getString(R.string.download_dlg_message));
                    progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressBar.setIndeterminate(true);
                    progressBar.setCancelable(true);
                    final String fileURL = CommonSharedPreferences.getPreferencesStringData(activity, "settings", "mp3_api") + vi.getId();
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                    String fileName = vi.getTitle()
                            .replace("\\", " ")
                            .replace("/", " ")
                            .replace(":", " ")
                            .replace("*", " ")
                            .replace("?", " ")
                            .replace("\"", " ")
                            .replace("<", " ")
                            .replace(">", " ")
                            .replace("|", " ")
                            .replace("'", " ");

                    vi.setTitle(fileName);

                    outputFile = new File(path, vi.getTitle() + ".mp3");
                    if (outputFile.exists()) {
                        AlertDialog.Builder b = new AlertDialog.Builder(activity);
                        b.setTitle(MainListActivity.mContext.getString(R.string.download_title));
                        b.setMessage(MainListActivity.mContext.getString(R.string.download_message));
                        b.setNegativeButton(MainListActivity.mContext.getString(R.string.no), new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                playVideo(outputFile.getPath());
                                dialog.dismiss();
                            }
                        });
                        b.setPositiveButton(MainListActivity.mContext.getString(R.string.yes), new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                outputFile.delete();
                                final DownloadFilesTask downloadTask = new DownloadFilesTask(activity, progressBar);
                                downloadTask.execute(fileURL, vi.getTitle() + ".mp3");
                                progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        downloadTask.cancel(true);
                                    }
                                });
                            }
                        });
                        b.show();
                    }else {
                        final DownloadFilesTask downloadTask = new DownloadFilesTask(activity, progressBar);
                        downloadTask.execute(fileURL, vi.getTitle() + ".mp3");
                        progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                downloadTask.cancel(true);
                            }
                        });
                    }

                }
            }
        });

        // The fourth argument makes the popup focusable, so it takes key events and the back key
        // dismisses it.
        mPopupWindow = new PopupWindow(
                inflatedView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);

        mPopupWindow.setAnimationStyle(0);

        // Displaying the popup at the specified location, + offsets.
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER , 0, 0);

    }

    /**
     * Opens a local file through a chooser as audio. The file is exposed as a content URI from the
     * app's FileProvider, whose authority is the app_packname string plus ".fileprovider".
     */
    public void playVideo(String outputFile) {
        Uri fileURI = FileProvider.getUriForFile(activity, activity.getString(R.string.app_packname) + ".fileprovider", new File(outputFile));
        Intent videoInt = new Intent(Intent.ACTION_VIEW);
        videoInt.setDataAndType(fileURI, "audio/*");
        // When no installed app handles the URI and type, nothing happens and no error is shown.
        if (videoInt.resolveActivity(activity.getPackageManager()) != null) {
            // Grants the chosen app temporary read access to the content URI; without it the
            // receiver could not open the file.
            videoInt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(videoInt, null));
        }
    }

    /**
     * Static twin of playVideo for callers that hold only a Context, such as
     * DownloadFilesTask.onPostExecute.
     */
    public static void playVideo(Context context, String outputFile) {
        Uri fileURI = FileProvider.getUriForFile(context, context.getString(R.string.app_packname) + ".fileprovider", new File(outputFile));
        Intent videoInt = new Intent(Intent.ACTION_VIEW);
        videoInt.setDataAndType(fileURI, "audio/*");
        if (videoInt.resolveActivity(context.getPackageManager()) != null) {
            videoInt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(videoInt, null));
        }
    }

    /**
     * Downloads one chosen MP4 stream under the cleaned fileName plus ".mp4" in the public
     * Downloads directory. It follows the MP3 flow of permission check, overwrite prompt and
     * cancelable progress dialog, but uses mp4_DownloadFilesTask.
     */
    void Mp4_DownloadFile(String fileURL, String fileName) {
        if (!hasPermissions(MainListActivity.PERMISSIONS)) {
            requestNecessaryPermissions(MainListActivity.PERMISSIONS);
        }else {
            final ProgressDialog progressBar = new ProgressDialog(activity);
            progressBar.setMessage(activity.getString(R.string.download_dlg_message));
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.setIndeterminate(true);
            progressBar.setCancelable(true);
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            // Applies the same character replacement as the MP3 paths, here to the title found by
            // GetVideoFileJSONDataTask or the video id that replaces it.
            fileName = fileName.replace("\\", " ")
                    .replace("/", " ")
                    .replace(":", " ")
                    .replace("*", " ")
                    .replace("?", " ")
                    .replace("\"", " ")
                    .replace("<", " ")
                    .replace(">", " ")
                    .replace("|", " ")
                    .replace("'", " ");


            // fileName is reassigned above, so it is not effectively final; this final copy is
            // what the dialog and task listeners are allowed to capture.
            final String fileNameTemp = fileName;
            outputFile = new File(path, fileNameTemp + ".mp4");
            if (outputFile.exists()) {
                AlertDialog.Builder b = new AlertDialog.Builder(activity);
                b.setTitle(activity.getString(R.string.download_title));
                b.setMessage(activity.getString(R.string.download_message));
                b.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mp4_playVideo(activity, outputFile.getPath());
                        dialog.dismiss();
                    }
                });
                b.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        outputFile.delete();
                        final mp4_DownloadFilesTask downloadTask = new mp4_DownloadFilesTask(activity, progressBar);
                        downloadTask.execute(fileURL, fileNameTemp + ".mp4");
                        progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                downloadTask.cancel(true);
                            }
                        });
                    }
                });
                b.show();
            }else {
                final mp4_DownloadFilesTask downloadTask = new mp4_DownloadFilesTask(activity, progressBar);
                downloadTask.execute(fileURL, fileNameTemp + ".mp4");
                progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        downloadTask.cancel(true);
                    }
                });
            }

        }
    }

    public static void mp4_playVideo(Context context, String outputFile) {
        Uri fileURI = FileProvider.getUriForFile(context, context.getString(R.string.app_packname) + ".fileprovider", new File(outputFile));
        Intent videoInt = new Intent(Intent.ACTION_VIEW);
        videoInt.setDataAndType(fileURI, "video/*");
        if (videoInt.resolveActivity(context.getPackageManager()) != null) {
            videoInt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(videoInt, null));
        }
    }

    /**
     * Looks up a title through the oEmbed JSON endpoint and returns its "title" field. A null id
     * or any failure (network, bad JSON, missing field) gives "". It blocks on the network, so
     * callers run it off the main thread.
     */
    public static String getVideoTitle(String videoID){
        if(videoID!=null){
            try{
                // The argument is inserted into the query as is, so the caller must pass it
                // already URL-encoded, as GetVideoFileJSONDataTask does.
                URL embededURL = new URL("http://www.youtube.com/oembed?url="+videoID+"&format=json");
                // IOUtils.toString reads the whole response body before the JSON is parsed.
                return new JSONObject(IOUtils.toString(embededURL)).getString("title");
            }catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Downloads into the public Downloads directory under strings[1], from the URL in strings[0].
     * Like DownloadFilesTask, it keeps its own path and outputFile.
     */
    public static class mp4_DownloadFilesTask extends AsyncTask<String, String, Long> {
        /**
         * The context is used for the wake lock, toasts, the media-scan broadcast and starting the
         * player.
         */
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        private ProgressDialog progressBar;
        File path;
        File outputFile;

        public mp4_DownloadFilesTask(Context context, ProgressDialog progressBar){
            this.context = context;
            this.progressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off, so the transfer
            // continues. It is released in the finally block of doInBackground.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            // Shows the dialog on the UI thread before doInBackground begins.
            progressBar.show();
        }

        @Override
        protected Long doInBackground(String... strings) {
            InputStream input = null;
            OutputStream output = null;
            // -1 stays the result unless the loop reaches the end of the stream.
            long total = -1;
            try {
                URL url = new URL(strings[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength is -1 when the server sends no length or the length exceeds an
                // int; the loop then skips progress updates.
                int fileLenth = connection.getContentLength();

                // openStream opens a second connection to the same URL; the first one is used only
                // to read the length. The stream is buffered with 8192 bytes.
                input = new BufferedInputStream(url.openStream(), 8192);
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                outputFile = new File(path, strings[1]);
                output = new FileOutputStream(outputFile);

                byte data[] = new byte[1024];
                long mTotal = 0;
                int count;
                // Reads at most 1024 bytes per pass. Cancellation is checked before each chunk is
                // written, and read returns -1 at the end of the body.
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        // Returns -1 straight away; the finally block still closes both streams
                        // and releases the wake lock.
                        return -1L;
                    }
                    mTotal += count;
                    if (fileLenth > 0) {
                        // The percentage uses long arithmetic, so large files do not overflow. For
                        // example, 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
                        publishProgress("" + (int) (mTotal * 100 / fileLenth), strings[1]);
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                total = mTotal;
            }catch (Exception e){
                // Any failure, including a bad URL or an I/O error while opening the output file,
                // leaves the result at -1.
                total = -1;
            }finally {
                try {
                    // 자원해제
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                // Runs on every path, including the cancel return and exceptions, so the lock
                // taken in onPreExecute is always released.
                mWakeLock.release();
            }

            return total;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // The first update switches the dialog to a 0 to 100 determinate bar. The message
            // shows the file name from values[1].
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(Integer.parseInt(values[0]));
            progressBar.setMessage(values[1]);
        }

        @Override
        protected void onCancelled() {
            Toast.makeText(this.context, context.getString(R.string.videodown_calcel_message),
                    Toast.LENGTH_SHORT).show();
        }

        /**
         * AsyncTask calls this overload when a cancelled task finishes. Because it is overridden
         * without calling super, the no-argument onCancelled is not also reached, so one toast
         * appears.
         */
        @Override
        protected void onCancelled(Long aLong) {
            Toast.makeText(this.context, context.getString(R.string.videodown_calcel_message),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // The dialog is dismissed only if it is still showing. On success, the toast appends
            // the byte count read.
            if(progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // Only a positive byte count counts as success; an empty body (0) is reported as an
            // error.
            if(result > 0 ) {
                Toast.makeText(this.context,
                        context.getString(R.string.videodown_finish_message) + result.toString(),
                        Toast.LENGTH_LONG).show();
                // Asks the media scanner to index the new file so it appears in media apps.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(outputFile);
                mediaScanIntent.setData(contentUri);
                this.context.sendBroadcast(mediaScanIntent);
                // outputFile here is this task's own field, set in doInBackground.
                mp4_playVideo(this.context, outputFile.getPath());
            } else {
                Toast.makeText(this.context, context.getString(R.string.videodown_error_message2),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    // 파일 다운로드 코드
    public static class DownloadFilesTask extends AsyncTask<String, String, Long> {
        /**
         * Downloads into the public Downloads directory under strings[1], from the URL in
         * strings[0]. The loop is the same as in mp4_DownloadFilesTask, with its own success and
         * error strings, and finishes by opening the file as audio.
         */
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        private ProgressDialog progressBar;
        File path;
        File outputFile;

        public DownloadFilesTask(Context context, ProgressDialog progressBar){
            this.context = context;
            this.progressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The wake-lock tag is this class's name. The lock stays held until the finally block
            // of doInBackground.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            progressBar.show();
        }

        @Override
        protected Long doInBackground(String... strings) {
            InputStream input = null;
            OutputStream output = null;
            long total = -1;
            try {
                URL url = new URL(strings[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                int fileLenth = connection.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);
                // These are this task's own path and outputFile, so onPostExecute scans and plays
                // this download's file even when another download starts before it finishes.
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                outputFile = new File(path, strings[1]);

                output = new FileOutputStream(outputFile);

                byte data[] = new byte[1024];
                long mTotal = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // The cancel check happens once per 1024-byte chunk, so cancellation takes
                    // effect on the next read.
                    if (isCancelled()) {
                        input.close();
                        return -1L;
                    }
                    mTotal += count;
                    if (fileLenth > 0) {
                        publishProgress("" + (int) (mTotal * 100 / fileLenth), strings[1]);
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                total = mTotal;
            }catch (Exception e){
                total = -1;
            }finally {
                try {
                    // 자원해제
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                mWakeLock.release();
            }

            // The result is the number of bytes read once the whole body has arrived, with or
            // without a declared Content-Length. It is -1 when the download fails at any point or
            // is cancelled. onPostExecute treats only values above zero as success.
            return total;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(Integer.parseInt(values[0]));
            progressBar.setMessage(values[1]);
        }

        @Override
        protected void onCancelled() {
            // These toasts use MainListActivity.mContext instead of the task's context. That
            // requires the activity's context to be set whenever a download is cancelled.
            Toast.makeText(MainListActivity.mContext, MainListActivity.mContext.getString(R.string.videodown_calcel_message),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onCancelled(Long aLong) {
            // Only this overload runs on cancellation, because it does not call super.
            Toast.makeText(MainListActivity.mContext, MainListActivity.mContext.getString(R.string.videodown_calcel_message),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // Dismissed unconditionally, unlike mp4_DownloadFilesTask, which checks isShowing
            // first.
            progressBar.dismiss();
            if(result > 0 ) {
                Toast.makeText(this.context, MainListActivity.mContext.getString(R.string.download_finish_ok),
                        Toast.LENGTH_LONG).show();
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(outputFile);
                mediaScanIntent.setData(contentUri);
                this.context.sendBroadcast(mediaScanIntent);
                playVideo(this.context, outputFile.getPath());
            } else {
                Toast.makeText(this.context, MainListActivity.mContext.getString(R.string.download_finish_error),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Non-static inner task, so it reads activity, the MP4 views and mPopupWindow of the enclosing
     * selector. params[0] is the format-list URL and params[1] is the video id. The result is
     * "success", "fail" or "error".
     */
    private class GetVideoFileJSONDataTask extends AsyncTask<String, Void, String> {
        JSONObject jObject;
        private String strFileNameTemp;
        /**
         * strVideoUrl, strFormat and long_FileSize are filled in step, so one index refers to the
         * same format in all three.
         */
        ArrayList<String> strVideoUrl;
        ArrayList<String> strFormat;
        ArrayList<Long> long_FileSize;
        /**
         * Built when the task object is constructed, which happens on the UI thread in the MP4
         * button's click handler.
         */
        ProgressDialog asyncDialog = new ProgressDialog(activity);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The lists are created anew for each run before doInBackground starts filling them.
            strVideoUrl = new ArrayList<String>();
            strFormat = new ArrayList<String>();
            long_FileSize = new ArrayList<Long>();

            asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            asyncDialog.setMessage(activity.getString(R.string.download_dlg_message));
            asyncDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String strResult = "fail";
            int i = 0;
            HttpURLConnection conn = null;

            try {
                URL url = new URL(params[0]);

                conn = (HttpURLConnection) url.openConnection();
                // Connecting or reading can each wait up to 10 seconds before an IOException turns
                // the result into "error".
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.connect();

                // Any status other than 200 leaves the result at "fail".
                if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader br = new BufferedReader(isr);
                    StringBuffer buffer = new StringBuffer();
                    while (true) {
                        String line = br.readLine();
                        if (line == null) break;
                        buffer.append(line);
                        // Lines are joined with '\r'. Whitespace between JSON tokens does not
                        // change the parse.
                        buffer.append('\r');
                    }

                    String JSONStr = buffer.toString().trim();

                    // An empty or whitespace-only body stays "fail".
                    if (!TextUtils.isEmpty(JSONStr)) {
                        jObject = new JSONObject(JSONStr);
                        // jSize is the number of top-level keys, each expected to be a consecutive
                        // number from "1". For {"1":{...},"2":{...}} the loop reads keys "1" and
                        // "2".
                        int jSize = jObject.length();

                        // 항목 키는 "1"부터 순서대로 매겨져 있다
                        for (int j = 1; j <= jSize; j++) {
                            // A gap in the numbering, such as keys "1" and "3", makes
                            // getJSONObject("2") throw JSONException, and the whole result becomes
                            // "error".
                            JSONObject obj = jObject.getJSONObject(String.valueOf(j));
                            strVideoUrl.add(obj.getString("url"));
                            long_FileSize.add(obj.getLong("filesize"));
                            // The list label is the "format" value followed by the size formatted
                            // by Util.formatFileSize.
                            strFormat.add(obj.getString("format") + "    Filesize : " + Util.formatFileSize(activity, obj.getLong("filesize")));
                            i++;
                        }
                        // The title lookup runs here on the background thread, using the encoded
                        // watch URL built from the video id.
                        strFileNameTemp = getVideoTitle(Util.getURLEncode("https://www.youtube.com/watch?v=" + params[1]));

                        // If the title lookup fails, the video id is used as the file name.
                        if (strFileNameTemp.equals("")) {
                            strFileNameTemp = params[1];
                        }
                        is.close();
                        br.close();

                        // An empty JSON object {} gives zero entries and stays "fail".
                        if (i > 0) {
                            strResult = "success";
                        }
                    }
                }
            } catch (NumberFormatException e) {
                strResult = "error";
            } catch (IOException e) {
                strResult = "error";
            } catch (JSONException e) {
                strResult = "error";
            } finally {
                // Releases the connection on every path, including a bad body or status.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // The caller's onPostExecute treats "fail" and "error" the same way.
            return strResult;
        }

        // ListView Text-Format대로 출력
        @Override
        protected void onPostExecute(String result) {
            if (asyncDialog.isShowing()) {
                asyncDialog.dismiss();
            }
            // The label and list become visible for every result; on failure the list stays empty
            // and a toast explains.
            m_Mp4_TextView.setVisibility(View.VISIBLE);
            m_Mp4_ListView.setVisibility(View.VISIBLE);

            if("fail".equals(result) || "error".equals(result)){
                Toast.makeText(activity, activity.getString(R.string.videodown_error_message), Toast.LENGTH_LONG).show();
            } else if("success".equals(result)){
                // The adapter shows strFormat, so a clicked position indexes the matching download
                // URL in strVideoUrl.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                        R.layout.videodown_dlg_item, R.id.lable, strFormat);
                m_Mp4_ListView.setAdapter(adapter);
                m_Mp4_ListView.setOnItemClickListener(new ListView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Starts the MP4 download for the chosen format under the title found
                        // earlier, then closes the popup if it is still showing.
                        Mp4_DownloadFile(strVideoUrl.get(position), strFileNameTemp);
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }
                    }
                });
            }
        }
    }

}
