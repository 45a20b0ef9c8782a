/*
 * Click handler that calls the statistics activity's closeActivity on any click.
 */
package it.ixtelix.GERBL2014;

import android.view.View;

class StatisticsClickListener implements View.OnClickListener {

    final StatisticheActivity activity;

    StatisticsClickListener(StatisticheActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.closeActivity();
    }

}
