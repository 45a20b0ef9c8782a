/*
 * Downloads the stats data XML over HTTPS for the match set with setMatchId, using the same read
 * loop as the flags fetch. running is static, so one flag is shared by every instance. fetch sets
 * it on start and clears it after storing the body or on any exception, and onFetchDone clears it
 * again. Pollers wait on isRunning and then read getResponse.
 */
package it.ixtelix.GERBL2014.network;

import android.os.AsyncTask;

import it.ixtelix.GERBL2014.AppUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class MatchFetchTask extends AsyncTask {
	private HttpsURLConnection conn;
	private String response;
	/**
	 * Because the flag is static, setRunning on one task changes what isRunning reports for all of
	 * them.
	 */
	private static boolean running;
	private String matchId;
	private String errorMessage;

	public String getResponse() {
		return response;
	}

	protected String fetch(String... params) {
		running = true;
		String ret = "OK";
		String url;
		try {
			url = AppUtils.getStatsDataUrl();
			// A blank or whitespace-only id adds no MID, and a null id throws inside the try and
			// ends as a failed fetch.
			if (matchId.trim().length() != 0) {
				url = url.trim() + "&MID=" + matchId;
			}
			
			URL urlObj = new URL(url);
			conn = (HttpsURLConnection)urlObj.openConnection();
			conn.setReadTimeout((int)AppUtils.getTimeoutSeconds()*1000);
			conn.setConnectTimeout(15000);
			InputStream is = conn.getInputStream();
			Reader reader = new InputStreamReader(is, "UTF-8");
			char[] buffer = new char[2048];
			StringBuilder rsp = new StringBuilder();
			int len = reader.read(buffer);
			while (len > 0) {
				rsp.append(buffer, 0, len);
				len = reader.read(buffer);
			}
			response = rsp.toString();
			// The flag is cleared here on the worker thread, so a poller sees completion as soon
			// as the body is stored.
			running = false;
			reader.close();
			is.close();
		} catch (Exception e) {
			errorMessage = e.getLocalizedMessage();
			ret = errorMessage;
			running = false;
		}

		return ret;
	}

	protected void onFetchDone(String result) {
		super.onPostExecute(result);
		running = false;
	}
	public void setRunning(boolean value) {
		running = value;
	}
	public void setMatchId(String value) {
		this.matchId = value;
	}
	
	public boolean isRunning() {
		return running;
	}
	public String getMatchId() {
		return matchId;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetch((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onFetchDone((String)result);
	}
}
