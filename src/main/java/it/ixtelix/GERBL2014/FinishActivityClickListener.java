package it.ixtelix.GERBL2014;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog button handler that closes the screen it was built with; the Context must be a
 * BaseActivity or the cast in onClick throws ClassCastException.
 */
class FinishActivityClickListener implements DialogInterface.OnClickListener {

	private final Context activity;
	
	FinishActivityClickListener(Context passedActivity) {
        activity = passedActivity;
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		((BaseActivity)activity).closeActivity();
	}

}
