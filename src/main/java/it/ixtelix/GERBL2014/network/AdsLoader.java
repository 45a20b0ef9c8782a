/*
 * Downloads the house-ad XML as an AsyncTask and applies it. doInBackground calls fetch on a
 * worker thread, which stores the response body. onPostExecute then parses it on the UI thread,
 * updates AdsConfig and AppSettings, and writes the XML to the house-ad path that AdsConfig.load
 * reads. When the ad program differs from the one last shown, applyHeader posts AdsLoadRunnable,
 * which calls loadImage to show the banner and fetch its bitmap on a separate thread.
 */
package it.ixtelix.GERBL2014.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import it.ixtelix.GERBL2014.AppSettings;
import it.ixtelix.GERBL2014.AppUtils;
import it.ixtelix.GERBL2014.BaseActivity;
import it.ixtelix.GERBL2014.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AdsLoader extends AsyncTask {

	private String errorMessage;
	private HttpURLConnection connection;
	private String responseXml;
	private BaseActivity activity;
	private AdsConfig config;
	/**
	 * Shared by all instances; cleared after a result, a failure or a cancel, and set from outside
	 * through setLoading.
	 */
	private static boolean loading = false;
	boolean started;
	boolean inProgress;
	/**
	 * Set by applyHeader and read by AdsLoadRunnable, so it holds the ad image URL once the header
	 * has been applied.
	 */
	String imageUrl;

	public AdsLoader(BaseActivity activity) {
		this.activity = activity;
	}

	// Lets the UI runnable start the private image download
	static void loadAdImage(AdsLoader loader, String surl) throws IOException, ClassNotFoundException {
		loader.loadImage(surl);
	}

	/**
	 * If the program equals the one saved in settings, the ad has already been shown and the house
	 * ad is disabled; otherwise the image load is queued on the UI thread and the house ad is
	 * enabled.
	 */
	private void applyHeader(Node doc) throws IOException {

		Element header = (Element) doc;
		config.setProgram(header.getAttributeNode("prog").getValue());
		imageUrl = header.getAttributeNode("urlImg").getValue();
		config.setImageUrl(imageUrl);
		AppSettings as = new AppSettings();
		try{
			as.loadSettings(activity);
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(as.getHAProg()!=null && config.getProgramName().equals(as.getHAProg())){
			as.setHAEnabled(false);
		}else {
			activity.runOnUiThread(new AdsLoadRunnable(this));
			as.setHAEnabled(true);
		}

		config.setStoreUrl(header.getAttributeNode("urlGooglePlay").getValue());
		as.setHAUrlGoogle(config.getStoreUrl());
	}

	private void applyInterstitial(Node doc) throws IOException,ClassNotFoundException {
		Element interstitial = (Element) doc;
		config.setPercent(interstitial.getAttributeNode("perc").getValue());
		AppSettings as = new AppSettings();
		as.loadSettings(activity);
		as.setInterstitialPercent(config.getPercent());
	}

	private void applyTeams(Node doc) {
		Element teams = (Element) doc;
		config.setQualified(teams.getAttributeNode("qualified").getValue());
	}

	/**
	 * Ignores its arguments and downloads from AppUtils.getHouseAdUrl(), returning "OK" on success
	 * or the error message on failure.
	 */
	protected String fetch(String... urls) {

		this.inProgress = true;
		this.started = true;
		String pResult = null;
		try {
			URL url = new URL(AppUtils.getHouseAdUrl());
			connection = (HttpURLConnection) url.openConnection();

			int timeout = (int) AppUtils.getTimeoutSeconds() * 1000;
			connection.setReadTimeout(timeout);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "text/xml");
			InputStream is = connection.getInputStream();

			Reader reader = new InputStreamReader(is);
			// Reads the body in 2048-char chunks until read reports end of stream.
			char[] inputBuffer = new char[2048];

			StringBuilder out = new StringBuilder(0);
			int bytesRead = reader.read(inputBuffer);

			while (bytesRead > 0) {
				out.append(inputBuffer, 0, bytesRead);
				bytesRead = reader.read(inputBuffer);
			}

			String ret = out.toString();
			// Drops anything before the first '<'; a body with no '<' makes substring(-1) throw,
			// and the general catch below turns that into a cancel.
			responseXml = ret.substring(ret.indexOf('<'));

			reader.close();
			is.close();
			pResult = "OK";
			return pResult;
		} catch (SocketTimeoutException e) {
			errorMessage = e.getLocalizedMessage();
			cancel(true);
		} catch (Exception e) {
			errorMessage = e.getLocalizedMessage();
			loading = false;
			inProgress = false;
			connection.disconnect();
			cancel(true);
		}
		return this.errorMessage;
	}

	/**
	 * Called on the UI thread. It marks the house ad disabled, points AdsConfig's image path at
	 * the lower-cased file name from the URL, shows the ad layout and then downloads the bitmap in
	 * the background.
	 */
	private void loadImage(String surl) throws IOException, ClassNotFoundException{
	    AppSettings as = new AppSettings();
	    as.loadSettings(activity);
	    as.setHAEnabled(false);
		URL url = null;
		url = new URL(surl);
		String prefix = AppUtils.getFilesDirPrefix(activity);
		String outName = prefix.trim() + url.getFile().toLowerCase(AppUtils.getDefaultLocale());
		File fl = new File(outName);
		File fll = new File(AppUtils.getFilesDirPrefix(activity) + fl.getName());
		AdsConfig.setImagePath(AppUtils.getFilesDirPrefix(activity) + fll.getName());
		if (!fll.exists()) {
			fll.createNewFile();
		}
		final AppSettings settings = new AppSettings();
		try{
			settings.loadSettings(activity);
		}catch (Exception e) {
			e.printStackTrace();
		}
		activity.findViewById(R.id.HouseAds_layout).setVisibility(View.VISIBLE);
		BitmapFactory.decodeFile(AdsConfig.getImagePath());
		final ImageView imageView = (ImageView) activity.findViewById(R.id.image_Ads);
		final URL urlLoaded = new URL(surl);
		// The bitmap is decoded straight from the network, on its own thread since this method
		// runs on the UI thread; the empty file created above is never filled.
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in2 = urlLoaded.openConnection().getInputStream();
					final Bitmap mIcon_val = BitmapFactory.decodeStream(in2);
					in2.close();
					// Views may only be touched on the UI thread, so the bitmap is handed back
					// through runOnUiThread; saving the program there is what makes applyHeader
					// skip this ad next time.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							imageView.setImageBitmap(mIcon_val);
							imageView.setEnabled(true);
							try {
								settings.setHAProg(AdsConfig.getProgram());
							} catch (IOException e) {
								Log.e("GAMEAPP", "-- THREAD IMAGE EXCEPTION ---- " + e.toString());
							}
						}
					});
				} catch (IOException e) {
					Log.e("GAMEAPP", "-- THREAD IMAGE EXCEPTION ---- " + e.toString());
				}
			}
		}).start();
	}
	
	/**
	 * The arguments must arrive as a String array, although fetch does not use their contents.
	 */
	@Override
	protected Object doInBackground(Object... strings) {
		String[] string = (String[])strings;
		return (this.fetch(string));
	}

	/**
	 * Runs on the UI thread after a successful fetch; the three apply steps run in order, and the
	 * XML is written to disk only if all of them succeed.
	 */
	protected void processResult(String result) {

		AdsLoader.loading = false;
		super.onPostExecute(result);
		try {
			config = new AdsConfig(activity);
			Document doc = AppUtils.parseXmlDocument(responseXml);
			Node ha = doc.getElementsByTagName("ha").item(0);
			Node interstitial = doc.getElementsByTagName("interstitial")
					.item(0);
			Node teams = doc.getElementsByTagName("teams").item(0);
			this.applyHeader(ha);
			this.applyInterstitial(interstitial);
			this.applyTeams(teams);
			String fileName = AppUtils.getHouseAdPath(activity);
			File fl = new File(fileName);
			if (!fl.exists()) {
				fl.createNewFile();
			} 

			// Overwrites the cached file with the raw response each time.
			FileOutputStream fo = new FileOutputStream(fl);

			fo.write(responseXml.getBytes());
			
			fo.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs after cancel(true) in fetch; it resets the flags and closes the connection.
	 */
	@Override
	protected void onCancelled() {
		AdsLoader.loading = false;
		inProgress = false;
		connection.disconnect();
	}

	/**
	 * AsyncTask hands fetch's String result through as an Object.
	 */
	@Override
	protected void onPostExecute(Object result) {
		String result2 = (String)result;
		this.processResult(result2);
	}

	public static void setLoading(boolean load) {
		AdsLoader.loading = load;
	}
}
