/*
 * List adapter that lets SimpleAdapter bind each row, then adjusts the row from values bound into
 * its hidden labels. It alternates the background, colours the result text, and shows or hides the
 * media, comments, score and winner views. It also sets a row height scaled from the container's
 * height. Rows come from layouts with different ids (parr_ and gior_), so each lookup is checked
 * for null before use. The media and comments buttons get listeners that reach back through this
 * adapter.
 */
package it.ixtelix.GERBL2014;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class HighlightsAdapter extends SimpleAdapter 
{
	/**
	 * FbCommentClickListener reads context and activity to build and start its intent.
	 */
	Context context;
	/**
	 * Even positions get the first colour and odd positions the second, both with alpha 0x99.
	 */
	private int[] rowColors  = {0x99DEDEDE,
			   				    0x99FFFFFF
						       };
	
	Activity activity;
	/**
	 * Id of the RelativeLayout whose height is used to size each row.
	 */
	private int listLayoutId;
	/**
	 * Row height expressed in 1/1920ths of the container height.
	 */
	private float heightRatio;
    
	public HighlightsAdapter(Context context, ArrayList<HashMap<String, String>> data, int resource, 
			   				 String[] from, int[] to, Activity act, int listId, float heightRatio) 
	{
		super(context, data, resource, from, to);
		activity = act;
		listLayoutId = listId;
		this.heightRatio = heightRatio;
		this.context = context;
	}

    public int getContainerHeight(Context context)
    {
    	// Looks up the container on every call and returns its current height in pixels.
    	RelativeLayout highlightsContainer = (RelativeLayout)activity.findViewById(listLayoutId);
    	int listHeight = highlightsContainer.getHeight();
       	return listHeight;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // super binds the from/to columns first, so the hidden labels read below already hold this
        // row's values.
        View view = super.getView(position, convertView, parent);
        int colorPos = position % rowColors.length;
        view.setBackgroundColor(rowColors[colorPos]);
        
        TextView lblColorValue = (TextView)view.findViewById(R.id.lblColor);  
        TextView lblRisultato = (TextView)view.findViewById(R.id.parr_lblRisultato);
        
        if (lblRisultato == null) {
        	// Falls back to the gior_ result label when the parr_ one is absent, since rows come
        	// from either layout.
        	lblRisultato = (TextView)view.findViewById(R.id.gior_lblRisultato);
        }
        
        // The result text colour is parsed from lblColor's text, e.g. "#FF5300", so a row with a
        // result label must also have lblColor.
        if (lblRisultato != null && lblColorValue.getText().equals("#FF5300")) {
            lblRisultato.setTextColor(Color.parseColor((String)lblColorValue.getText()));
        } else if (lblRisultato != null) {
            lblRisultato.setTextColor(Color.parseColor((String)lblColorValue.getText()));
        }
        
        ImageView bnMedia = (ImageView)view.findViewById(R.id.parr_bnMedia);
        TextView lblUrlMediaValue = (TextView)view.findViewById(R.id.par_lblUrlMedia);
 
        // The media button shows only for a non-empty URL, which it opens through
        // MediaClickListener's disclaimer; otherwise it is hidden.
        if (lblUrlMediaValue != null) {
        	String urlMedia = (String) lblUrlMediaValue.getText();
        	if (!urlMedia.equals("")) {
	        	bnMedia.setVisibility(View.VISIBLE);
	        	bnMedia.setOnClickListener(new MediaClickListener(this, urlMedia));
        	} else { bnMedia.setVisibility(View.GONE); }
        } else if (bnMedia != null) { bnMedia.setVisibility(View.GONE); }

        ImageView bnFbComments = (ImageView)view.findViewById(R.id.parr_bn_fb_comments);
        TextView lblCommentsValue = (TextView)view.findViewById(R.id.par_lblUrlFacebook);

        // The Facebook comments button follows the same pattern and starts FbCommentActivity with
        // the row's URL.
        if (lblCommentsValue != null) {
            if (!lblCommentsValue.getText().equals("")) {
                String lblComments = (String) lblCommentsValue.getText();
                if (!lblComments.equals("")) {
                    bnFbComments.setVisibility(View.VISIBLE);
                    bnFbComments.setOnClickListener(new FbCommentClickListener(this, lblComments));
                } else { bnFbComments.setVisibility(View.GONE); }
            } else if (bnFbComments != null) { bnFbComments.setVisibility(View.GONE); }
        }

        TextView lblIsResult = (TextView)view.findViewById(R.id.gior_viewResult);
        if (lblIsResult != null) {
        	// The score image and score text show only when the hidden flag reads exactly "true".
        	if (((String)lblIsResult.getText()).equals("true")) {
        		view.findViewById(R.id.gior_imgScore).setVisibility(View.VISIBLE);
        		view.findViewById(R.id.gior_ScoreMatch).setVisibility(View.VISIBLE);
        	} else {
        		view.findViewById(R.id.gior_imgScore).setVisibility(View.GONE);
        		view.findViewById(R.id.gior_ScoreMatch).setVisibility(View.GONE);
        	}
    	}
        
        TextView lblWinnerTeam = (TextView)view.findViewById(R.id.gior_winnerBall);
        if (lblWinnerTeam != null) {
        	String winnerTeam = (String)lblWinnerTeam.getText();
        	// A winner value of "1" or "2" shows that side's marker and hides the other; any other
        	// text hides both.
        	if (winnerTeam.equals("1")) {
        		view.findViewById(R.id.gior_winner1).setVisibility(View.VISIBLE);
        		view.findViewById(R.id.gior_winner2).setVisibility(View.GONE);
        	} else if (winnerTeam.equals("2")) {
        		view.findViewById(R.id.gior_winner2).setVisibility(View.VISIBLE);
        		view.findViewById(R.id.gior_winner1).setVisibility(View.GONE);
        	} else {
        		view.findViewById(R.id.gior_winner1).setVisibility(View.GONE);
        		view.findViewById(R.id.gior_winner2).setVisibility(View.GONE);
        	}
    	}
        
        AbsListView.LayoutParams layout = (AbsListView.LayoutParams)view.getLayoutParams();
       	int listHeight = getContainerHeight(this.context);
       	// E.g. a 960-pixel container with heightRatio 200 gives 960 * 200 / 1920 = 100 pixels,
       	// computed in float and truncated to int.
       	layout.height = (int)(listHeight * heightRatio / 1920);
       	view.setLayoutParams(layout);
        return view;
    }

}
