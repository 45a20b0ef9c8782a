/*
 * Click handler for a row's media button. It shows the media disclaimer for its URL under the
 * title "Highlights", and the dialog handles the choice.
 */
package it.ixtelix.GERBL2014;

import android.view.View;

class MediaClickListener implements View.OnClickListener {

    final HighlightsAdapter adapter;

    private final String url;

    MediaClickListener(HighlightsAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    public void onClick(View view) {
        AppUtils.showMediaDisclaimer(view.getContext(), this.url, "Highlights");
    }

}
