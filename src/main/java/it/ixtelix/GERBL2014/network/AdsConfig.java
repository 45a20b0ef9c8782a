/*
 * Holds the house-ad settings read from the cached house-ad XML that AdsLoader writes: program
 * name, image and store URLs, interstitial percent, qualified teams and the local image path.
 * Every field is static, so all instances and the static getters share one set of values, and the
 * last load, setter or constructor call wins. load parses the ha, interstitial and teams elements
 * and works out where the ad image is kept locally.
 */
package it.ixtelix.GERBL2014.network;

import android.content.Context;

import it.ixtelix.GERBL2014.AppSettings;
import it.ixtelix.GERBL2014.AppUtils;
import it.ixtelix.GERBL2014.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class AdsConfig {

	private static String program;
	private static String imageUrl;
	private static String storeUrl;
	private static String percent;
	private static String qualified;
	private static boolean loaded;
	private static String imagePath;

	/**
	 * Reads the cached file straight away, and exceptions from reading or parsing propagate to the
	 * caller.
	 */
	public AdsConfig(Context ctx) throws IOException, ParserConfigurationException, SAXException {
		this.load(ctx);
	}

	/**
	 * Overwrites the shared values with the ones given.
	 */
	public AdsConfig(String program, String imageUrl, String storeUrl,
			String percent, String qualified, boolean loaded, String imagePath) {
		super();
		this.program = program;
		this.imageUrl = imageUrl;
		this.imagePath = imagePath;
		this.storeUrl = storeUrl;
		this.percent = percent;
		this.qualified = qualified;
		this.loaded = loaded;
	}

	/**
	 * Leaves the shared values as they are; AdsLoader uses it to get an instance that its setters
	 * then fill.
	 */
	public AdsConfig(BaseActivity ctx) {
	}

	/**
	 * True only when a house ad is enabled, has a program and advertising is disabled for this
	 * context; settings are re-read from storage on each call.
	 */
	public boolean needsUpdate(Context ctx) throws IOException, ClassNotFoundException {
		AppSettings settings = new AppSettings();
		settings.loadSettings(ctx);
		if (settings.isHAEnabled() && settings.getHAProg() != null&&!settings.isAdvertisingEnabled(ctx))
			return true;
		else
			return false;
	}

	public String getProgramName() {
		return this.program;
	}

	/**
	 * Does nothing when no cached file exists, so the previous shared values are kept.
	 */
	public void load(Context ctx) throws IOException,ParserConfigurationException, SAXException {
		if(this!=null){
		String fileName = AppUtils.getHouseAdPath(ctx);
		File fl = new File(fileName);
		if (fl.exists()) {
			InputStream in = new FileInputStream(fl);
			String adXml = AppUtils.readStreamToString(in);
			in.close();
			if (adXml != null) {
				Document doc = AppUtils.parseXmlDocument(adXml);
				Node ha = doc.getElementsByTagName("ha").item(0);
				Node interstitial = doc.getElementsByTagName("interstitial")
						.item(0);
				Node teams = doc.getElementsByTagName("teams").item(0);
				// Values are cleared before parsing, so if a missing element or attribute makes
				// parsing throw NullPointerException, old and new values are not left mixed.
				this.program = null;
				this.imageUrl = null;
				this.storeUrl = null;
				this.loaded = false;
				this.percent = null;
				this.qualified = null;
				this.imagePath = null;
				this.parseHeader(ha);
				this.parseInterstitial(interstitial);
				this.parseTeams(teams);
				// The local file name is the lower-cased last segment of the image URL path: a
				// path of /img/Banner.PNG gives banner.png under the files-dir prefix, the same
				// path AdsLoader.loadImage computes.
				URL url = new URL(imageUrl);
				String prefix = AppUtils.getFilesDirPrefix(ctx);
				String outName = prefix.trim() + url.getFile().toLowerCase(AppUtils.getDefaultLocale());
				File flgg = new File(outName);
				imagePath = AppUtils.getFilesDirPrefix(ctx) + flgg.getName();
				new AdsConfig(this.program, this.imageUrl,this.storeUrl, this.percent, this.qualified, false, imagePath);
			}
		}
		}
	}

	/**
	 * Reads prog, urlImg and urlGooglePlay from the ha element; a missing attribute throws
	 * NullPointerException.
	 */
	private void parseHeader(Node doc) {
		Element header = (Element) doc;
		this.program = header.getAttributeNode("prog").getValue();
		this.imageUrl = header.getAttributeNode("urlImg").getValue();
		this.storeUrl = header.getAttributeNode("urlGooglePlay").getValue();
	}

	private void parseInterstitial(Node doc) {
		Element interstitial = (Element) doc;
		this.percent = interstitial.getAttributeNode("perc").getValue();
	}

	private void parseTeams(Node doc) {
		Element teams = (Element) doc;
		this.qualified = teams.getAttributeNode("qualified").getValue();
	}

	public String getStoreUrl() {
		return storeUrl;
	}

	public String getPercent() {
		return percent;
	}

	public static String getImagePath() {
		return imagePath;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}

	public static void setImagePath(String imagePath) {
		AdsConfig.imagePath = imagePath;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public void setQualified(String qualified) {
		this.qualified = qualified;
	}

	public static String getProgram() {
		return program;
	}
}
