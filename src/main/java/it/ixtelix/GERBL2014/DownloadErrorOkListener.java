/*
 * OK handler for refreshDataOnNetwork's no-network dialog; it does nothing.
 */
package it.ixtelix.GERBL2014;

import android.content.DialogInterface;

class DownloadErrorOkListener implements DialogInterface.OnClickListener
{
	public void onClick(DialogInterface inter, int which)
	{
	}
}
