/*
 * Static helpers shared across the app: paths under the app's files directory, serialized settings
 * I/O, locale-based formatting, XML parsing, server URLs built from the package name, codes read
 * from match strings, and alert dialogs. It also starts network work. checkNetworkForDownload and
 * refreshDataOnNetwork show an error dialog when no network is active; otherwise they start
 * AdsLoader or XmlDownloader on the calling activity. loadInterstitial combines the ads config,
 * AppSettings and a one-shot skip flag to decide whether to request an ad, and keeps that ad in a
 * static field for InterstitialAdListener to show.
 */
package it.ixtelix.GERBL2014;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import it.ixtelix.GERBL2014.holder.CommentManager;
import it.ixtelix.GERBL2014.network.AdsConfig;
import it.ixtelix.GERBL2014.network.AdsLoader;
import it.ixtelix.GERBL2014.network.ScheduleParser;
import it.ixtelix.GERBL2014.network.XmlDownloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AppUtils {
	/**
	 * Set by loadInterstitial and read by InterstitialAdListener once the ad has loaded; each new
	 * request replaces it.
	 */
	static InterstitialAd interstitialAd;

	// use once
	private static boolean skipInterstitial = false;

	/**
	 * Drops the first character and integer-divides the rest by ten, e.g. "X125" gives 125 / 10 =
	 * 12; the rest must be an integer or parseInt throws.
	 */
	public static int parseTenthsValue(String value) {
		String val = value.substring(1);
		return Integer.parseInt(val) / 10;
	}
	
	public static String formatNumber(float number, int maxFractionDigits) {
		NumberFormat formatter = NumberFormat.getNumberInstance(getDefaultLocale());
		formatter.setMaximumFractionDigits(maxFractionDigits);
		// Grouping and decimal marks follow the default locale; line breaks are then stripped and
		// the result trimmed.
		String formNum = formatter.format(number);
		formNum = formNum.replaceAll("[\n\r]", "");
		formNum = formNum.trim();
		return  formNum;
	}

	public static String getXmlFilePath(Context context) {
		String filesDir = context.getFilesDir().getPath();
		String currentPackage = context.getPackageName();
		// The "it.ixtelix." prefix is stripped and the remaining package is lower-cased to form
		// the file name.
		if (currentPackage.startsWith("it.ixtelix.")) {
			currentPackage = currentPackage.substring("it.ixtelix.".length());
		}
		// The name is lower-cased with the default locale and joined to the files directory with
		// File.pathSeparator, e.g. package "it.ixtelix.GERBL2014" gives "gerbl2014.xml".
		return filesDir + File.pathSeparator + currentPackage.trim().toLowerCase(getDefaultLocale()) + ".xml";
	}

    public static String readStreamToString(InputStream inStream) throws IOException {
    	// Decodes with the platform default charset and leaves the stream open, so the caller must
    	// close it.
    	InputStreamReader in = new InputStreamReader(inStream);
    	BufferedReader br = new BufferedReader(in);
    	char[] cbuf = new char[2048];
    	int count;
    	StringBuilder sb = new StringBuilder();
    	count = br.read(cbuf);
    	// read returns -1 at end of stream, which ends the loop; each chunk is at most 2048
    	// characters.
    	while (count > 0)
    	{
    		sb.append(cbuf, 0, count);
    		count = br.read(cbuf);
    	}
    	return sb.toString();
    }
    
    public static String formatDate(Date date) {
		// Prints full weekday and month names in the default locale; "kk" counts hours 1–24, so
		// midnight prints as 24.
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMMM yyyy kk:mm", getDefaultLocale());
		return sdf.format(date);
    }
    
    public static void setBackgroundImage(Context context, RelativeLayout root, 
    		                              LinearLayout headerLayout, ListView listView,
    		                              String packageName, String imageName) {
    	try {
	        // Only a German device country gives the "de" prefix; every other country falls back
	        // to "en", so the drawable looked up is "de_" or "en_" followed by imageName.
	        String nationalityCode = Locale.getDefault().getCountry();
	        if (nationalityCode.equals("DE")) nationalityCode = nationalityCode.toLowerCase(getDefaultLocale());
	        else nationalityCode = "en";
	    	String backgroundIdentifier = nationalityCode + "_" + imageName;
	        root.destroyDrawingCache();
	        // When a header layout is given, it gets the image instead of the root.
	        if (headerLayout != null) headerLayout.setBackgroundResource(context.getResources().getIdentifier(backgroundIdentifier, "drawable", packageName));
	        else root.setBackgroundResource(context.getResources().getIdentifier(backgroundIdentifier, "drawable", packageName));
	        if (listView != null) listView.setSelectionAfterHeaderView();
	        root.setVisibility(View.VISIBLE);
    	}
    	catch (OutOfMemoryError exc) {
    		
    		// Loading a large drawable can raise OutOfMemoryError; the OK button of this dialog
    		// uses FinishActivityClickListener.
    		AlertDialog.Builder builder = new AlertDialog.Builder(context);
    		builder.setTitle(R.string.OutOfMemoryErrorTitle);
    		builder.setMessage(R.string.OutOfMemoryErrorMess);
    		builder.setPositiveButton("OK", new FinishActivityClickListener(context));
    		builder.create().show();
    	}
    }
    
    public static void showMediaDisclaimer(Context context, String url, String activityTitle) {
		final String mediaUrl = url;
		final String title = activityTitle;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.BrowserKOTitle);
		// Every "%@" in the message is replaced with the URL, taken literally.
		String message = context.getResources()
				.getString(R.string.BrowserMediaDisclaimer)
				.replace("%@", url);
		builder.setMessage(message);
		// YES opens the URL through WebLinkClickListener with the given title; NO does nothing.
		builder.setPositiveButton("YES", 
				new WebLinkClickListener(context, title, mediaUrl));
		builder.setNegativeButton("NO", 
				new NoOpClickListener());
		builder.create().show();  		
    }

    /**
     * Opens a store page in the store app; without one, the same page on the store's web site.
     */
    public static void openStorePage(Context context, String marketUrl, String webUrl) {
    	try {
    		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
    	} catch (ActivityNotFoundException anfe) {
    		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
    	}
    }

    public static void writeTextFile(String text, Context context) throws IOException {

    	String xmlFilePath = getXmlFilePath(context);
    	File file = new File(xmlFilePath);
    	if (!file.exists()) file.createNewFile();  
    	// FileOutputStream truncates the file, so it holds only the new text, encoded with the
    	// platform default charset.
    	FileOutputStream output = new FileOutputStream(file);
    	output.write(text.getBytes());
    	output.close();
    }
    
    public static void writeSettingsMap(HashMap map, String settingsPath) throws IOException {

    	File file = new File(settingsPath);
    	if (!file.exists()) file.createNewFile();  
    	FileOutputStream fout = new FileOutputStream(file);
    	// The whole map is written with Java object serialization, replacing the previous file;
    	// readSettingsMap reads it back, so every key and value must be serializable.
    	ObjectOutputStream oos = new ObjectOutputStream(fout);
    	oos.writeObject(map);
    	oos.close();
    }

	/**
	 * Fixed answers: ads are never reported as blocked, and the timeout is 20 seconds.
	 */
	public static boolean isAdsBlocked() {
		return false;
	}

	public static double getTimeoutSeconds() {
		return 20;
	}

	public static String getFilesDirPrefix(Context context) {
		String filesDir = context.getFilesDir().getPath();
		// Returns the files directory followed by File.pathSeparator, ready for a file name to be
		// appended.
		return filesDir + File.pathSeparator;
	}

	public static String getLegCode(String incomparison) {
		String result = "";
		// Codes starting with Z give "-". For any other code, characters 1–2 are parsed as a
		// number, so the code needs at least three characters with digits in those places.
		if (incomparison.startsWith("Z")) 
			result = "-";
		else {
			int num = Integer.parseInt(incomparison.substring(1, 3));
			// T, O, Q and S codes give "A" only for number 1, while any other letter gives "A" up
			// to 3, e.g. "T02" gives "R" but "G02" gives "A".
			if ((incomparison.startsWith("T")) || 
					(incomparison.startsWith("O")) ||
					(incomparison.startsWith("Q")) || 
					(incomparison.startsWith("S")))
				if (num == 1)
					result = "A";
				else 
					result = "R";
			else if (num <= 3)
				result = "A";
			else
				result = "R";
		}
		return result;
	}
	
	static void setSkipInterstitial(boolean skipValue) {
		skipInterstitial = skipValue;
	}

	public static String getBasePackageName() {
		String packageName = AppUtils.class.getPackage().getName();
		// Cuts at the last underscore, e.g. "a.b_x" becomes "a.b"; without an underscore the
		// package comes back whole.
		int delimPos = packageName.lastIndexOf("_");
		if (delimPos != -1) {
			packageName = packageName.substring(0, delimPos);
		}
		return packageName;
	}

	public static String getSettingsFilePath(Context context) {
		return context.getFilesDir().getAbsolutePath() + File.pathSeparator + "Settings.save";
	}

	/**
	 * O, Q, S and Z codes give "F" and all others give "G"; T, grouped with O, Q and S in
	 * getLegCode, gives "G" here.
	 */
	public static String getGroupCode(String incomparison) {
		String result = "";
		if ((incomparison.startsWith("O")) || 
				(incomparison.startsWith("Q")) || 
				(incomparison.startsWith("S")) ||
				(incomparison.startsWith("Z"))) result = "F";
		else result = "G";
		return result;
	}
	
	public static String getRemoteXmlUrl() {
		final String prodUrl = "https://storage.example/0000c/";
		String currentPackage = getBasePackageName();
		if (currentPackage.startsWith("it.ixtelix.")) {
			currentPackage = currentPackage.substring(12);
		}
		// The URL is the fixed storage prefix, then the base package name (shortened when it has
		// the company prefix), then ".xml".
		String finalUrl = prodUrl +
				currentPackage.trim() + ".xml";
		return finalUrl;
	}
	
	public static String getPredictionsPath(Context context) {
		return context.getFilesDir().getAbsolutePath() + File.pathSeparator + "Predictions.save";
	}
	
    public static HashMap readSettingsMap(String settingsPath) throws IOException, ClassNotFoundException {

    	File file = new File(settingsPath);
    	// Pairs with writeSettingsMap. It throws if the file is missing or unreadable, and a
    	// stored object that is not a HashMap fails at the cast.
    	FileInputStream fin = new FileInputStream(file);
    	ObjectInputStream ois = new ObjectInputStream(fin);
    	Object obj = ois.readObject();
    	ois.close();
    	return (HashMap)obj;
    }
    
	public static String getFlagsXmlUrl() {
		final String flagsOnlyUrl = "https://services.example:8080/cFlagsAndStats/GenerateXMLFlags.aspx";
		String currentPackage = getBasePackageName();
		if (currentPackage.startsWith("it.ixtelix.")) {
			currentPackage = currentPackage.substring(12);
		}
		String finalUrl = flagsOnlyUrl + "?AID=" +
				currentPackage.trim();
		return finalUrl;
	}
	
    public static Document parseXmlDocument(String xmlString) throws IOException, ParserConfigurationException, SAXException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Both external-entity features are turned off before the builder is made. A parser that
		// rejects them raises ParserConfigurationException, which is ignored, so parsing still
		// runs with the parser's defaults.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException exc) {
			// the platform parser does not support these features
		}
		DocumentBuilder builder;
	 
		builder = factory.newDocumentBuilder();
		// Parses from the in-memory string; malformed XML throws SAXException.
		Document doc = builder.parse(new InputSource(new StringReader(xmlString)));
		return doc;
    }

    public static void copyDefaultSettings(Context context) throws IOException {
		String filePath = getXmlFilePath(context);
    	File file = new File(filePath);
    	// The bundled raw resource is copied only when no XML file exists, so a file already on
    	// disk is never overwritten here.
    	if (!file.exists()) {
    		InputStream raw = context.getResources().openRawResource(R.raw.gerbl2014);
    		String predictionText = AppUtils.readStreamToString(raw);
    		raw.close();
    		file.createNewFile();  
    		FileOutputStream output = new FileOutputStream(file);
    		output.write(predictionText.getBytes());
    		output.close();
    	}
    }
    
	public static String getSubmitStatsUrl() { return "https://services.example:8080/cFlagsAndStats/SubmitStats.aspx"; }
	
	public static String formatScore(String score) {
		
		// The first two characters are one team each, with "O" shown as "Ovr": "21" gives " 2 - 1
		// " and "O1" gives " Ovr - 1 "; a shorter string throws.
		String firstTeam = score.substring(0, 1);
		String secondTeam = score.substring(1, 2);
		if (firstTeam.equals("O")) firstTeam = "Ovr";
		if (secondTeam.equals("O")) secondTeam = "Ovr";
		return " " + firstTeam + " - " + secondTeam + " ";
	}
	public static void loadInterstitial(Context context) {
		
		// Any exception in this chain, including I/O and XML errors, is printed and swallowed, so
		// callers never see a failure.
		try {
			// Starts the ads config download or shows the no-network dialog; the method goes on
			// whatever this returns.
			checkNetworkForDownload(context);
			AdsConfig adsConfig = new AdsConfig(context);

			// Because && short-circuits, the skip flag is consumed only when the config needs no
			// update, so a skip set by a closed ad survives calls made while an update is pending.
			if (!adsConfig.needsUpdate(context) && !consumeSkipInterstitial()) {
				AppSettings appSettings = new AppSettings();
				appSettings.loadSettings(context);
				if ( appSettings.isAdvertisingEnabled(context)) {
					// rand is uniform over 1..100, so a percent of 30 requests an ad for 30 of the
					// 100 values, 0 never does and 100 always does.
					int rand = (int) (Math.random() * 100  + 1);
					if (rand <= appSettings.getInterstitialPercent()) {
						// Create an interstitial ad.
						interstitialAd = new InterstitialAd(context);
						interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
						interstitialAd.setAdListener(new InterstitialAdListener());

						AdRequest adRequest = new AdRequest.Builder().build();

						interstitialAd.loadAd(adRequest);
					}
				} else {
					// With advertising off, the skip flag is cleared.
					setSkipInterstitial(false);
				}
			}
		} catch (Exception exc) { exc.printStackTrace(); }
	}
	
	public static String getStatsDataUrl() {
		final String statsDataUrl = "https://services.example:8080/cFlagsAndStats/GetStatsData.aspx";
		String currentPackage = getBasePackageName();
		if (currentPackage.startsWith("it.ixtelix.")) {
			currentPackage = currentPackage.substring(12);
		}
		String finalUrl = statsDataUrl + "?AID=" +
				currentPackage.trim();
		return finalUrl;
	}
	
	public static boolean refreshDataOnNetwork(Context context) {
		// In both branches a new ScheduleParser is registered with CommentManager; if its
		// constructor throws, null is registered instead.
		boolean hasConnection = true;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // With no active network, the download error dialog is shown and false is returned without
        // downloading.
        if (ni == null) {
        	hasConnection = false;
    		ScheduleParser scheduleParser = null;
            
            try {
                scheduleParser = new ScheduleParser(context);
            }
			catch (Exception exc) { exc.printStackTrace(); }
            CommentManager.setDataLoader(scheduleParser);	    
        	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        	builder.setTitle(R.string.DownloadErrorTitle);
        	builder.setMessage(R.string.DownloadErrorMess);
        	builder.setPositiveButton("OK", 
				new DownloadErrorOkListener());
        	builder.create().show();  		
        } else {
       		ScheduleParser scheduleParser = null;
            try {
                scheduleParser = new ScheduleParser(context);
            } catch (Exception exc) { exc.printStackTrace(); }
            CommentManager.setDataLoader(scheduleParser);	    		
        	// The running flag is set before the downloader starts; context must be a
        	// BaseActivity, because it is cast.
        	XmlDownloader.setRunning(true);
        	BaseActivity activity = (BaseActivity) context;
        	XmlDownloader downloader = new XmlDownloader(activity);
        	
        	String xmlText = "";
        	downloader.execute(new String[] {xmlText});
        }
        // The result only reports that a network was present, not that the download succeeded.
        return hasConnection;
	}

	public static int getScorePoints() {
		return 30;
	}
	
	public static boolean checkNetworkForDownload(Context context) throws IOException, ParserConfigurationException, SAXException {
		boolean hasConnection = true;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
        	// there is no network available
        	hasConnection = false;
        	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        	builder.setTitle(R.string.DownloadErrorTitle);
        	builder.setMessage(R.string.DownloadErrorMess);
        	builder.setPositiveButton("OK", 
				new NetworkErrorOkListener());
        	builder.create().show();
        } else {
        	AdsConfig config = new AdsConfig(context);
        	// The loading flag is set before AdsLoader runs on the activity; context must be a
        	// BaseActivity, because it is cast.
        	AdsLoader.setLoading(true);
        	BaseActivity activity = (BaseActivity) context;
        	AdsLoader loader = new AdsLoader(activity);
        	
        	String xmlText = "";
        	loader.execute(new String[] {xmlText});
        }
        return hasConnection;
	}
	
	public static int getWinnerPoints() {
		return 10;
	}

	public static void showDownloadError(Context context) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle(R.string.DownloadErrorTitle);
    	builder.setMessage(R.string.DownloadErrorMess);
    	// OK does nothing beyond closing the dialog.
    	builder.setPositiveButton("OK", new DownloadAlertOkListener());
    	builder.create().show();
	}

	public static int getGoalPoints() {
		return 10;
	}

	public static String getHouseAdPath(Context context) {
		String currentPackage = getBasePackageName();
		if (currentPackage.startsWith("it.ixtelix.")) {
			currentPackage = currentPackage.substring("it.ixtelix.".length());
		}
		// The package keeps its case, e.g. "it.ixtelix.GERBL2014" gives "ha_GERBL2014.xml" in the
		// files directory.
		return context.getFilesDir().getAbsolutePath() + File.pathSeparator + "ha_" + currentPackage + ".xml";
	}

	public static Locale getDefaultLocale() {
		return Locale.getDefault();
	}
	
	public static String getDeviceId() {
		// "35" plus thirteen digits, each the length of a Build field modulo 10. The id is
		// therefore 15 characters long and is the same on any devices whose fields have the same
		// lengths.
		String buildParams = "35" + (Build.BOARD.length()%10)+ (Build.BRAND.length()%10) + (Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) + (Build.DISPLAY.length()%10) +
				(Build.HOST.length()%10) + (Build.ID.length()%10) + (Build.MANUFACTURER.length()%10) + (Build.MODEL.length()%10) + (Build.PRODUCT.length()%10) +
				(Build.TAGS.length()%10)+ (Build.TYPE.length()%10)+ (Build.USER.length()%10) ; //13 digits
		return buildParams;
	}
	
	public static String getBlankValue() {
		return "";
	}

	/**
	 * Returns the flag and resets it, so each setting of the flag is consumed by one check.
	 */
	public static boolean consumeSkipInterstitial() {
		boolean skip = skipInterstitial;
		skipInterstitial = false;
		return skip;
	}

	public static String getHouseAdUrl() {
		final String stagingUrl = "http://storage.example/houseads/HA_";
		String currentPackage = getBasePackageName();
		if (currentPackage.startsWith("it.ixtelix.")) {
			currentPackage = currentPackage.substring(12);
		}
		// The URL is the plain-HTTP storage prefix, then the base package name (shortened when it
		// has the company prefix), then ".xml".
		String finalUrl = stagingUrl +
				currentPackage + ".xml";
		return finalUrl;
	}
}
