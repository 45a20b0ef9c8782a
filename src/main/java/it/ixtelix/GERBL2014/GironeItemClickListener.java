/*
 * Opens a WebActivity for a tapped group row unless the info panel is showing. The row label's
 * text is used as a string resource name: the string with that name becomes the page title, and
 * the one with "_t" appended becomes the URL.
 */
package it.ixtelix.GERBL2014;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class GironeItemClickListener implements AdapterView.OnItemClickListener {

	final GironiActivity activity;

	GironeItemClickListener(GironiActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (activity.isInfoVisible() == false) {
			TextView tvMatchIdView = (TextView) view.findViewById(R.id.girr_lblMatchId);
			Intent i = new Intent(activity, WebActivity.class);
			String through = AppUtils.getBasePackageName();
			String Filename = (String) tvMatchIdView.getText();
			// getIdentifier returns 0 when no string has that name, and getString(0) then throws,
			// so a label reading X needs both an X and an X_t string resource.
			i.putExtra(through + "title", activity.getResources().getString(activity.getResources().getIdentifier(Filename, "string", view.getContext().getPackageName())));       //aggiunge al titolo
			i.putExtra(through + "url", activity.getResources().getString(activity.getResources().getIdentifier(Filename + "_t", "string", view.getContext().getPackageName())));  //aggiunge a url
			activity.launchActivity(i, true, -1);
		}
	}

}
