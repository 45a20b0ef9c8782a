/*
 * Reloads the comment page on click by calling the static showPage with the title and URL held in
 * FbCommentActivity's static fields.
 */
package it.ixtelix.GERBL2014;

import android.view.View;

class CommentReloadListener implements View.OnClickListener {

    final FbCommentActivity activity;

    CommentReloadListener(FbCommentActivity activity) {
        this.activity = activity;
    }

	public void onClick(View view) {
			FbCommentActivity.showPage(FbCommentActivity.titleText, FbCommentActivity.urlText);
	}


}
