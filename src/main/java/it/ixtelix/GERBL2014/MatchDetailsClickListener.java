/*
 * Submits the prediction from the match detail screen on click; exceptions from submitPrediction
 * are caught and printed rather than passed on.
 */
package it.ixtelix.GERBL2014;

import android.view.View;

class MatchDetailsClickListener implements View.OnClickListener {

    final DettaglioPartiteActivity activity;

    MatchDetailsClickListener(DettaglioPartiteActivity passedActivity) {
        activity = passedActivity;
    }

	public void onClick(View view) {
		try {
			activity.submitPrediction();

		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

}
