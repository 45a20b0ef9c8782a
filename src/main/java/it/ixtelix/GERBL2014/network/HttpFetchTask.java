/*
 * Downloads the flags XML over HTTPS on a background thread and keeps the body as a string.
 * doInBackground hands off to fetch. fetch adds an MID parameter when matchId is set, reads the
 * whole body into response, and returns "OK" or the exception's localized message. onPostExecute
 * passes that string to onFetchDone, which clears running. Callers read the body with getResponse
 * once the task's result is "OK".
 */
package it.ixtelix.GERBL2014.network;

import android.os.AsyncTask;

import it.ixtelix.GERBL2014.AppUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpFetchTask extends AsyncTask {
	private HttpsURLConnection conn;
	private String response;
	boolean running;
	/**
	 * Null means no MID parameter is added, and it must be set before execute to take effect.
	 */
	public String matchId = null;
	private String errorMessage;

	public String getResponse() {
		return response;
	}

	protected String fetch(String... params) {
		running = true;
		String ret = "OK";
		String url;
		try {
			url = AppUtils.getFlagsXmlUrl();
			if (matchId != null) {
				url += "&MID=" + matchId;
			}
			
			URL urlObj = new URL(url);
			conn = (HttpsURLConnection)urlObj.openConnection();
			// The read timeout is the one callers wait for, in seconds; the
			// connect timeout is fixed at 15 seconds.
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
			reader.close();
			is.close();
		} catch (Exception e) {
			// On failure response stays null and the message becomes the task's result.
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

	@Override
	protected Object doInBackground(Object... params) {
		return fetch((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onFetchDone((String)result);
	}

}
