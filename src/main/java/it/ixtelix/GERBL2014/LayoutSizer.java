/*
 * Sizes and places a bordered RelativeLayout against the screen's pixel size: centerLayout fits a
 * 2:3 portrait box and offsetLayout a 3:2 landscape box, and both hand the size and margins to
 * applyMargins, which writes them into the layout's params.
 */
package it.ixtelix.GERBL2014;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class LayoutSizer 
{
	public static void applyMargins(int width, int height, RelativeLayout borderLayout, int layoutWidth, int layoutHeight)
	{
		RelativeLayout.LayoutParams parameters = ((RelativeLayout.LayoutParams)borderLayout.getLayoutParams());

		// The first argument sets the left and right margins, the second the top and bottom ones.
		parameters.setMargins(width, height, width, height);
		
		parameters.height = layoutHeight;
		parameters.width = layoutWidth;
		
		borderLayout.setLayoutParams(parameters);		
	}
	
	public static void centerLayout(Context context, RelativeLayout borderLayout)
	{
		int layoutWidth;
		int layoutHeight;
		int marginWidth;
		int marginHeight;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int widthScale = metrics.widthPixels/2;
		int heightScale = metrics.heightPixels/3;

		// Takes the smaller unit so the box fits the screen; on 1080x1920, 540 against 640 gives a
		// 1080x1620 box with margins 0 and 150.
		if (widthScale > heightScale) {
			widthScale = heightScale;
		}

		layoutWidth = widthScale*2;
		layoutHeight = widthScale*3;

		marginWidth = (metrics.widthPixels - layoutWidth) / 2; 
		marginHeight = (metrics.heightPixels - layoutHeight) / 2;

		applyMargins(marginWidth, marginHeight, borderLayout, layoutWidth, layoutHeight);
	}	
	public static void offsetLayout(Context context, RelativeLayout borderLayout)
	{
		int layoutWidth;
		int layoutHeight;
		int marginWidth;
		int marginHeight;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int widthScale = metrics.widthPixels/3;
		int heightScale = metrics.heightPixels/2;

		// Takes the larger unit, so the box can overflow one side; on 1920x1080, 640 against 540
		// gives 1920x1280 and a vertical margin of -100, which is clamped to 0 below.
		if (widthScale > heightScale) {
			heightScale = widthScale;
		}

		layoutWidth = heightScale*3;
		layoutHeight = heightScale*2;

		marginWidth = (metrics.widthPixels - layoutWidth) / 2; 
		marginHeight = (metrics.heightPixels - layoutHeight) / 2;
		
		if (marginHeight < 0) {
			marginHeight = 0;
		}
		if (marginWidth < 0) {
			marginWidth = 0;
		}			
							
		applyMargins(marginHeight, marginWidth, borderLayout, layoutWidth, layoutHeight);
	}	
	
}
