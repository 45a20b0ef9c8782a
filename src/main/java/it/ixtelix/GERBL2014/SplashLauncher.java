/*
 * Runnable that switches from the splash screen to MainActivity: it starts the activity, finishes
 * the splash, then sets the fade animations for the transition.
 */
package it.ixtelix.GERBL2014;

import android.content.Intent;

class SplashLauncher implements Runnable
	{
		final Splashscreen splash;
		SplashLauncher(Splashscreen splash) {
			this.splash = splash;
		}
		@Override
		public void run() {
			Intent i = new Intent(splash, MainActivity.class);
			splash.startActivity(i);
			splash.finish();
			splash.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
		}
	}
