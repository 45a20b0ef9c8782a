/*
 * Closes the Facebook comment screen through closeActivity when clicked, marking a pending return
 * for the shared navigation stack.
 */
package it.ixtelix.GERBL2014;

import android.view.View;

class CommentCloseListener implements View.OnClickListener {

    final FbCommentActivity activity;

    CommentCloseListener(FbCommentActivity activity) {
        this.activity = activity;
    }

	public void onClick(View view) {
			activity.closeActivity();
	}

}
