/*
 * Click handler that opens FbCommentActivity for one row's comments URL. The intent extras are
 * keyed by the package name plus "title" and "url", with an empty title, and the adapter's
 * activity starts the intent.
 */
package it.ixtelix.GERBL2014;

import android.content.Intent;
import android.view.View;

class FbCommentClickListener implements View.OnClickListener {

    final HighlightsAdapter adapter;

    private final String url;

    FbCommentClickListener(HighlightsAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    public void onClick(View view) {
        Intent commentsIntent = new Intent (adapter.context, FbCommentActivity.class);
        String package_name = view.getContext().getPackageName();
        commentsIntent.putExtra(package_name + "title", "");

        commentsIntent.putExtra(package_name + "url", url);
        adapter.activity.startActivity(commentsIntent);

    }

}
