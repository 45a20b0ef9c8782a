/*
 * OK handler for BaseActivity's out-of-memory alert; it closes that screen through closeActivity,
 * so a pending return is recorded for the navigation stack.
 */
package it.ixtelix.GERBL2014;

import android.content.DialogInterface;

class OutOfMemoryDismissListener implements android.content.DialogInterface.OnClickListener {

    final BaseActivity activity;

    OutOfMemoryDismissListener(BaseActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.closeActivity();
	}

}
