/*
 * OK handler for BaseActivity's runtime error alert; it closes that screen through closeActivity,
 * so a pending return is recorded for the navigation stack.
 */
package it.ixtelix.GERBL2014;

import android.content.DialogInterface;

class RuntimeErrorDismissListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    RuntimeErrorDismissListener(BaseActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.closeActivity();
	}

}
