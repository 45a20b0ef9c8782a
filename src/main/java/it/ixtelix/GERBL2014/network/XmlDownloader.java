/*
 * Downloads the schedule XML over HTTPS as an AsyncTask, saves it to the local file and refreshes
 * the shared ScheduleParser. doInBackground calls fetchXml, which returns "OK" or cancels the task
 * on error. Cancellation leads to onCancelled, which disconnects and asks the activity to reload.
 * Normal completion goes through onPostExecute to handleResult, which writes the file, reloads the
 * parser, refreshes the view and starts ScoreSyncTask on a new thread.
 */
package it.ixtelix.GERBL2014.network;

import android.os.AsyncTask;

import it.ixtelix.GERBL2014.AppUtils;
import it.ixtelix.GERBL2014.BaseActivity;
import it.ixtelix.GERBL2014.holder.CommentManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class XmlDownloader extends AsyncTask {

	BaseActivity callback;
	private HttpsURLConnection connection;
    /**
     * Static, so one flag is shared by every downloader. This class only clears it; setting it is
     * left to callers through setRunning.
     */
    private static boolean running = false;
    private String xmlData;
    private String errorMessage;
    boolean busy;
    boolean loading;
    
    public XmlDownloader(BaseActivity Callback) {
        super();
        this.callback = Callback;
    }

    public static void setRunning(boolean Running) {
        running = Running;
    }

    public static boolean isRunning() {return running;}

    /**
     * Returns "OK" after reading the whole response into xmlData and dropping everything before
     * the first '<'. On any exception it stores the message and cancels the task.
     */
    protected String fetchXml(String... strings) {

        int timeout;
        busy = true;
        loading = true;
        try {
            java.net.URL url = new URL(AppUtils.getRemoteXmlUrl());
            connection = (HttpsURLConnection) url.openConnection();
            timeout = (int) AppUtils.getTimeoutSeconds() * 1000;
            connection.setReadTimeout(timeout);
            connection.setConnectTimeout(15000);
            // This later call replaces the read timeout set from AppUtils, so both the connect and
            // read timeouts end up at 15 seconds.
            connection.setReadTimeout(15000);
            connection.setRequestProperty("charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "text/xml");
            InputStream is = connection.getInputStream();
            final int BUFFER_SIZE = 2048;
            Reader reader = new InputStreamReader(is);
            char[] buffer = new char[BUFFER_SIZE];
            StringBuilder builder = new StringBuilder(0);
            // The loop ends when read returns -1 at the end of the stream.
            int read = reader.read(buffer);
            while (read > 0) {
                builder.append(buffer, 0, read);
                read = reader.read(buffer);
            }
            xmlData = builder.toString();
            // A body with no '<' makes substring throw, and the generic catch below handles it.
            xmlData = xmlData.substring(xmlData.indexOf('<'));
            reader.close();
            is.close();
            return "OK";
        } catch (java.net.SocketTimeoutException exception) {
            errorMessage = exception.getLocalizedMessage();
            // The timeout path leaves disconnecting to onCancelled, which runs because of this
            // cancel.
            this.cancel(true);
            return errorMessage;
        } catch (Exception exception) {
            errorMessage = exception.getLocalizedMessage();
            running = false;
            busy = false;
            connection.disconnect();
            // onCancelled reloads on the main thread.
            this.cancel(true);
            return errorMessage;
        }
    }

    /**
     * Runs on the main thread. A blank body skips saving and parsing but still refreshes the view
     * and starts the sync. The first download creates and registers a parser; later ones reload it
     * through CommentManager. On failure it records the message and skips both the refresh and the
     * sync.
     */
    protected  void handleResult(String result) {

        running = false;
        super.onPostExecute(result);
        try {
            if (xmlData.trim().length() > 0) {
                AppUtils.writeTextFile(xmlData, callback);
                if (CommentManager.getDataLoader() == null)
                    CommentManager.setDataLoader(new ScheduleParser(callback));
                else
                    CommentManager.loadData(callback);
            }
            loading = false;
            busy = false;
            callback.refreshView();
            refreshInBackground();
        } catch (Exception exception) {
            errorMessage = exception.getLocalizedMessage();
            busy = false;}
    }

    /**
     * Runs ScoreSyncTask on a plain new thread rather than on the AsyncTask executor.
     */
    public void refreshInBackground() {

        Thread thread = new Thread(new ScoreSyncTask(this));
                thread.start();
    }

    @Override
    protected Object doInBackground(Object... objects) {
        return fetchXml((String[]) objects);
    }

    @Override
    protected void onCancelled() {
        running = false;
        busy = false;
        connection.disconnect();
        callback.reloadData();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }
}
