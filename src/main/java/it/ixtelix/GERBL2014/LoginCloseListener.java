/*
 * Closes the Facebook login screen through closeActivity when clicked, marking a pending return
 * for the shared navigation stack.
 */
package it.ixtelix.GERBL2014;

import android.view.View;

class LoginCloseListener implements View.OnClickListener {

    final FbLoginActivity activity;

    LoginCloseListener(FbLoginActivity activity) {
        this.activity = activity;
    }

	public void onClick(View view) {
			activity.closeActivity();
	}


}
