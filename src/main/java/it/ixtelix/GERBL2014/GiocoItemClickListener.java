/*
 * Opens the match detail screen when a match row is tapped, unless the info panel is showing. The
 * match id comes from the row's label and goes under the package-prefixed "matchId" key;
 * launchActivity with -1 adds it to the shared navigation stack without a request code.
 */
package it.ixtelix.GERBL2014;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class GiocoItemClickListener implements AdapterView.OnItemClickListener {

	final GiocoActivity activity;

	GiocoItemClickListener(GiocoActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (activity.isInfoVisible() == false) {
			TextView tvMatchIdView = (TextView) view.findViewById(R.id.gior_lblMatchId);
			Intent i = new Intent(activity, DettaglioPartiteActivity.class);
			String BaseName = AppUtils.getBasePackageName();
			i.putExtra(BaseName + "matchId", tvMatchIdView.getText().toString());

			//start next activity
			activity.launchActivity(i, true, -1);
		}
	}


}
