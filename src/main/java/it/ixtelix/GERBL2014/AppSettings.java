/*
 * Keeps app settings in a static HashMap that is loaded from a serialized file and written back in
 * full after each change. loadSettings must run first, because every getter and setter, static or
 * not, works on the shared static map and path. The Facebook, help, background, house-ad and
 * interstitial entries are stored as plain strings. The device-bound flags (house ads,
 * advertising, personalization) pass both key and value through MatchIdCoder, with values built as
 * "H" plus the device id plus a yes/no suffix. Several getters store a default and save the file
 * when their entry is missing.
 */
package it.ixtelix.GERBL2014;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class AppSettings {
	/**
	 * Shared by every instance and by the static methods, so a later loadSettings replaces it for
	 * all of them; it is null until loadSettings runs.
	 */
	private static HashMap settingsMap;
	static String noAdvertisingKey = "it.ixtelix.GERBL2014.NoAdvertising";
	static String personalizationKey = "it.ixtelix.GERBL2014.Personalization";
	/**
	 * Set by loadSettings; setHelpShown, setAdvertisingEnabled and isPersonalizationEnabled
	 * recompute the path from their context instead.
	 */
	static String settingsPath;
	
	public static void setFbQuestionDone(boolean done) throws IOException {
		// isFbQuestionDone treats only "Y" as done.
		String value = done ? "Y" : "N";
		settingsMap.put("FbQuestionDone", value);
		AppUtils.writeSettingsMap(settingsMap, settingsPath);
	}
	public static boolean isFbQuestionDone() {
		// A missing entry counts as not done.
		if (settingsMap.get("FbQuestionDone") == null)
			return false;
		return ((String)settingsMap.get("FbQuestionDone")).equals("Y");
	}
	
	public static String getFbAccessToken()  {
		String appToken = (String)settingsMap.get("FbAccessToken");
		// A missing token comes back as an empty string, never null.
		if (appToken == null || appToken.equals("")) appToken = "";
		return appToken;
	}
	public static void setFbAccessToken(String token) throws IOException {
		settingsMap.put("FbAccessToken", token);
		AppUtils.writeSettingsMap(settingsMap, settingsPath);
	}
	
	public String getBackImgCode() throws IOException {
		String code = (String)settingsMap.get("BackImgCode");
		// The first read with no code stores "DFT" and writes the file, which is why this getter
		// can throw IOException.
		if (code == null) {
			setBackImgCode("DFT");
			code = "DFT";
		}
		return code;
	}
	
	public void loadSettings(Context context) throws IOException, ClassNotFoundException {
		settingsPath = AppUtils.getSettingsFilePath(context);
		// The map is cleared before the read, so if readSettingsMap throws the map stays null.
		settingsMap = null;
		File f = new File(settingsPath);
		// No file yet gives an empty map; nothing is written until a setter runs.
		if (f.exists()) {
			settingsMap = AppUtils.readSettingsMap(settingsPath);
		} else {
			settingsMap = new HashMap();
		}
	}
	
	public void setHelpShown(String page, boolean completed, Context context) throws IOException {
		String settingName = "Help_" + page;
		String settingValue = completed ? "YES" : "NO";
		// Either value marks the page as seen, because isHelpNotShown only checks whether the
		// entry exists; setHelpShown(page, false) also makes it return false.
		settingsMap.put(settingName, settingValue);
		AppUtils.writeSettingsMap(settingsMap, AppUtils.getSettingsFilePath(context));
	}
	
	public void setHAEnabled(boolean haEnabled) throws IOException {
		String key = AppUtils.getDeviceId();
		// The key and the value both contain the device id and are passed through MatchIdCoder
		// before being stored.
		String settingIdentifier = "#" + key + "_HAEnabled";
		MatchIdCoder keyCoder = new MatchIdCoder(settingIdentifier);
		String encodedIdentifier = keyCoder.encode();
		// The "off" suffix is the three letters "NOO", which matches the three-character suffix
		// test in isHAEnabled.
		String encodedValue = haEnabled ?  "H" + key + "YES" : "H" + key + "NOO";
		MatchIdCoder valueCoder = new MatchIdCoder(encodedValue);
		encodedValue = valueCoder.encode();
		settingsMap.put(encodedIdentifier, encodedValue);
		AppUtils.writeSettingsMap(settingsMap, this.settingsPath);
	}
	
	public void setAdvertisingEnabled(boolean advEnabled, Context context) throws IOException {
		String key = AppUtils.getDeviceId();
		String settingIdentifier = key + "_Advertising";
		MatchIdCoder keyCoder = new MatchIdCoder(settingIdentifier);
		settingIdentifier = keyCoder.encode();
		// Here the "off" value ends in "NO". isAdvertisingEnabled reads any value whose last three
		// decoded characters are not "YES" as off, e.g. a value ending "5NO" has suffix "5NO".
		String encodedValue = advEnabled ?  "H" + key + "YES" :  "H" + key + "NO";
		MatchIdCoder valueCoder = new MatchIdCoder(encodedValue);
		encodedValue = valueCoder.encode();
		settingsMap.put(settingIdentifier, encodedValue);
		AppUtils.writeSettingsMap(settingsMap, AppUtils.getSettingsFilePath(context));
	}
	
	public boolean isHelpNotShown(String page) {
		String settingName = "Help_" + page;
		String settingValue = (String)settingsMap.get(settingName);
		return settingValue == null;
	}
	
	public void setBackImgCode(String code) throws IOException {
		settingsMap.put("BackImgCode", code);
		AppUtils.writeSettingsMap(settingsMap, settingsPath);
	}

	public boolean isHAEnabled() {
		String key = AppUtils.getDeviceId();
		String settingIdentifier = "#" + key + "_HAEnabled";
		MatchIdCoder keyCoder = new MatchIdCoder(settingIdentifier);
		String encodedIdentifier = keyCoder.encode();
		
		String encodedValue = (String)settingsMap.get(encodedIdentifier);
		// The default is enabled: a missing entry, or a decoded value shorter than three
		// characters, gives true, and only a "NOO" suffix gives false. Nothing is written here.
		boolean completed = true;
		if (encodedValue != null) {
			MatchIdCoder coder = new MatchIdCoder(encodedValue);
			String decodedValue = coder.decode();
			if (decodedValue.length() >= 3) {
				completed = !decodedValue.substring(decodedValue.length() - 3, decodedValue.length()).equals("NOO");
			}
		};
		return completed;
	}
	
	public boolean isAdvertisingEnabled(Context context) throws IOException {
		String key = AppUtils.getDeviceId();
		String settingIdentifier = key + "_Advertising";
		MatchIdCoder keyCoder = new MatchIdCoder(settingIdentifier);
		String encodedIdentifier = keyCoder.encode();
		
		String encodedValue = (String)settingsMap.get(encodedIdentifier);
		// A missing entry is stored as enabled, so the first call creates the setting and may
		// throw IOException.
		boolean completed = true;
		if (encodedValue == null) {
			setAdvertisingEnabled(completed, context);
		} else {
			MatchIdCoder coder = new MatchIdCoder(encodedValue);
			String decodedValue = coder.decode();
			if (decodedValue.length() >= 3) {
				// Only a "YES" suffix means enabled; a decoded value shorter than three characters
				// keeps the true default.
				completed = decodedValue.substring(decodedValue.length() - 3, decodedValue.length()).equals("YES");
			}
		};
		return completed;
	}
	
	/**
	 * Returns null when no programming code has been stored.
	 */
	public String getHAProg() {return (String)settingsMap.get("HAProg"); }
	public void setHAProg(String programmingCode) throws IOException {
		settingsMap.put("HAProg", programmingCode);
		AppUtils.writeSettingsMap(settingsMap, settingsPath);
	}
	
	public boolean isPersonalizationEnabled(Context context) throws IOException {
		String key = AppUtils.getDeviceId();
		String settingIdentifier = key + "_Personalization";
		MatchIdCoder keyCoder = new MatchIdCoder(settingIdentifier);
		String encodedIdentifier = keyCoder.encode();
		
		String encodedValue = (String)settingsMap.get(encodedIdentifier);
		boolean completed = true;
		// Follows the same default-on rule as advertising, but the "YES" entry is encoded and
		// written inline rather than through a setter.
		if (encodedValue == null) {
			settingsMap.put(encodedIdentifier, new MatchIdCoder("H" + key + "YES").encode());
			AppUtils.writeSettingsMap(settingsMap, AppUtils.getSettingsFilePath(context));
		} else {
			MatchIdCoder coder = new MatchIdCoder(encodedValue);
			String decodedValue = coder.decode();
			if (decodedValue.length() >= 3) {
				completed = decodedValue.substring(decodedValue.length() - 3, decodedValue.length()).equals("YES");
			}
		};
		return completed;
	}
	
	public int getInterstitialPercent() {
		String percent = (String) settingsMap.get("GADInterstitialPerc");
		// Missing or empty means 0 percent. Otherwise the trimmed text is parsed, and non-numeric
		// text throws NumberFormatException.
		if (percent == null || percent.equals("")) return 0;
		return Integer.parseInt(percent.trim());
	}
	
	public void setHAUrlGoogle(String urlGoogle) throws IOException {
		settingsMap.put("HAUrlGoogle", urlGoogle);
		AppUtils.writeSettingsMap(settingsMap, settingsPath);
	}
	
	/**
	 * Stored as text and parsed by getInterstitialPercent. In loadInterstitial's 1–100 draw, a
	 * value of 100 or more always passes and 0 or less never does.
	 */
	public void setInterstitialPercent(String percent) throws IOException {
		settingsMap.put("GADInterstitialPerc", percent);
		AppUtils.writeSettingsMap(settingsMap, settingsPath);
	}
}
