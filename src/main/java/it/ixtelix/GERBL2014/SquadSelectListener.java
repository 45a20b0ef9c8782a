/*
 * Applies a team filter when a filter row is tapped, unless the info panel is visible. It hides
 * the filter panel, stores the row's team id text in GiocoActivity.filterText, reloads matches for
 * that id, then calls scrollToCurrent(false).
 */
package it.ixtelix.GERBL2014;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class SquadSelectListener implements AdapterView.OnItemClickListener {

	final GiocoActivity activity;

	SquadSelectListener(GiocoActivity activity) {
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (activity.isInfoVisible() == false) {
			activity.setFilterVisible(false);

			activity.filterText = ((TextView)view.findViewById(R.id.filter_lblIdSquadra)).getText().toString();
			activity.loadMatches(activity.filterText);
			activity.scrollToCurrent(false);
		}
	}

}
