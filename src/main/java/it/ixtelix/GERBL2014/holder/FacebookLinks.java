/*
 * Builds the URLs for Facebook login and for per-match comment pages, and clears WebView cookies.
 * Both builders join the app id, the package-derived app name and any other fields with hyphens.
 * They encode the result with MatchIdCoder and pass it as the QRY parameter of the comments page.
 */
package it.ixtelix.GERBL2014.holder;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;

import it.ixtelix.GERBL2014.AppUtils;
import it.ixtelix.GERBL2014.MatchIdCoder;

import java.net.URL;
import java.text.Normalizer;
import java.util.Calendar;
import java.util.Date;

public class FacebookLinks {

	private static String appId = "YOUR_FACEBOOK_APP_ID";
	private static String commentsUrl = "http://comments.example/cFb/FbMatchComments.aspx";

	/**
	 * The comments page, carrying only the encoded app id and name, becomes the redirect_uri of
	 * the Facebook OAuth dialog, requested with type=user_agent.
	 */
	public static String buildLoginUrl() {

		String appName = AppUtils.class.getPackage().getName();

		// Remove the base package name
		if (appName.startsWith("it.ixtelix."))
			appName = appName.substring(12);

		String code = appId + "-" + appName;
		MatchIdCoder coder = new MatchIdCoder(code);
		String accesscode = coder.encode();
		String redirect = commentsUrl + "?QRY=" + accesscode;
		String url = "https://www.facebook.com/v2.0/dialog/oauth?client_id="
				+ appId + "&redirect_uri=" + redirect + "&type=user_agent";
		return url;
	}

	/**
	 * club1 and club2 are string resource names looked up in this package; an unknown name makes
	 * getIdentifier return 0, and getString then throws Resources.NotFoundException.
	 */
	public static String buildMatchUrl(String club1, String club2, Date d,
			Context context) {

		String appName = AppUtils.class.getPackage().getName();

		// Remove the base package name
		if (appName.startsWith("it.ixtelix."))
			appName = appName.substring(12);
		Calendar cl = Calendar.getInstance();
		cl.setTime(d);
		int y = cl.get(Calendar.YEAR);
		int m = cl.get(Calendar.MONTH);
		int des = cl.get(Calendar.DAY_OF_MONTH);
		int h = cl.get(Calendar.HOUR_OF_DAY);
		int min = cl.get(Calendar.MINUTE);

		// Each field is zero-padded and concatenated without separators into a 12-digit stamp; for
		// example year 2014, MONTH field 5, day 3, hour 9 and minute 7 give 201405030907.
		String dy = String.format("%04d", y) + String.format("%02d", m) + String.format("%02d", des) + String.format("%02d", h) + String.format("%02d", min);
		int resTeam1 = context.getResources().getIdentifier(club1, "string", context.getPackageName());
		// NFD splits accented letters into a base letter plus a combining mark, so for example é
		// becomes e followed by U+0301.
		String norm1 = Normalizer.normalize(context.getResources().getString(resTeam1), Normalizer.Form.NFD);
		int resTeam2 = context.getResources().getIdentifier(club2, "string", context.getPackageName());
		String norm2 = Normalizer.normalize(context.getResources().getString(resTeam2), Normalizer.Form.NFD);
		Log.i("Team Normalize" , "Team 1 : " + norm1 + " Team 2 : " + norm2 + " Date : " + dy);
		// The payload order is app id, app name, first club key, its normalized label, second club
		// key, its label, then the time stamp.
		String code = appId + "-" + appName + "-" + club1 + "-" + norm1 + "-"
				+ club2 + "-" + norm2 + "-" + dy;
		
		MatchIdCoder coder = new MatchIdCoder(code);
		String accesscode = coder.encode();		
		String redirect = commentsUrl + "?QRY=" + accesscode;
		return redirect;
	}

	public static URL parseUrl(String msg) {
		return null;
	}

	/**
	 * Clears every cookie in the shared WebView CookieManager, not only the Facebook ones.
	 */
	public static void clearCookies() {
		CookieManager.getInstance().removeAllCookie();
	}

}
