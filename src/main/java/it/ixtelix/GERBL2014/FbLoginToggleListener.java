/*
 * Toggles Facebook login from MainActivity's button. A non-empty stored access token counts as
 * logged in, so a click clears cookies, swaps the button to the login image and empties the token;
 * with an empty token it opens FbLoginActivity on the login URL.
 */
package it.ixtelix.GERBL2014;

import android.content.Intent;
import android.view.View;

import it.ixtelix.GERBL2014.holder.FacebookLinks;

class FbLoginToggleListener implements View.OnClickListener {

    final MainActivity activity;

    FbLoginToggleListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View view) {
		
		if (!AppSettings.getFbAccessToken().equals("")) {
			//e' in stato connesso, esegui logout
        	FacebookLinks.clearCookies();
        	MainActivity.fbLoginButton.setImageResource(R.drawable.bn_fb_login);

			// A failure to store the empty token is only printed; the button image has already
			// changed.
			try {
				AppSettings.setFbAccessToken("");
			} catch (Exception e) {
				e.printStackTrace();
			}

        	MainActivity.fbLoginButton.invalidate();
        	
	    } else {
	        //richiama pagina di login di Facebook
	    	Intent i = new Intent(activity, FbLoginActivity.class);
	    	String pn = activity.getPackageName();
			i.putExtra(pn + "title", "Facebook");
			i.putExtra(pn + "url", FacebookLinks.buildLoginUrl());
	    	//start login activity
	    	activity.startActivity(i);

	    }
		
	}

}
