/*
 * Holds process-wide game-services state in static fields: a score per category, the Google API
 * client, the sign-in flag and an activity. Callers store the client and sign-in flag through the
 * setters and read them back later. Nothing in this class connects or submits scores.
 */
package it.ixtelix.GERBL2014.games;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;

public class GameCenterHelper {
	
	@SuppressWarnings("rawtypes")
	private static HashMap scores = new HashMap();
	private static GoogleApiClient baseGameClient;
	private static boolean signedIn = false;
	private static Activity activity;
		
	public static void setScore(int value, String category) {
		Log.e("GAMEAPP", "------- setGameCenterScore -- " + value + " --- category -----"+category);
		// Keeps only the latest value per category, so a new value replaces any earlier one.
		if(GameCenterHelper.scores.get(category)!=null){
			scores.remove(category);
		}
		GameCenterHelper.scores.put(category, value);
	}
	
	public static void setActivity(Activity activity){
		GameCenterHelper.activity 		= activity;
	}
	
	public static void setBaseGameClient(GoogleApiClient baseGameClient){
		Log.e("GAMEAPP", "-------------------- SETTING BASEGAMECLIENT");
		GameCenterHelper.baseGameClient = baseGameClient;
	}
	
	public static void setSignedIn(boolean signedIn){
		GameCenterHelper.signedIn = signedIn;
	}
	
	public static boolean isSignedIn(){
		return signedIn;
	}
	
	public static GoogleApiClient getBaseGameClient(){
		Log.e("GAMEAPP", "-------------------- SEARCHING BASEGAMECLIENT");
		// Returns null until setBaseGameClient has been called with a client.
		if(baseGameClient!=null)return baseGameClient;
		else return null;
	}

}
