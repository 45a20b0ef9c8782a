/*
 * When the info panel is hidden, tapping a match row opens DettaglioPartiteActivity and passes the
 * text of the row's match-id label as an extra.
 */
package it.ixtelix.GERBL2014;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class MatchItemClickListener implements AdapterView.OnItemClickListener {
	final PartiteActivity activity;

	MatchItemClickListener(PartiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!activity.isInfoVisible()) {
			TextView matchNumberText = ((TextView)view.findViewById(R.id.parr_lblMatchId));																
			Intent intent = new Intent(activity, DettaglioPartiteActivity.class);
			String pname = AppUtils.getBasePackageName();
			// The key is the base package name plus "matchId", the same form that
			// StatisticheActivity reads.
			intent.putExtra(pname + "matchId", matchNumberText.getText().toString());
			
			activity.launchActivity(intent, true, -1);
		}
	}
}
