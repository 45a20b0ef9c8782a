/*
 * Shows the splash layout locked to portrait, then runs SplashLauncher on the main thread after 3
 * seconds.
 */
package it.ixtelix.GERBL2014;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

public class Splashscreen extends Activity{
	 
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        new Handler().postDelayed(new SplashLauncher(this), 3 * 1000);
    }
}
