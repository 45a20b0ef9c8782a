/*
 * Dialog button handler that does nothing, so pressing the button only dismisses the dialog.
 */
package it.ixtelix.GERBL2014;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do Nothing
	}
}
