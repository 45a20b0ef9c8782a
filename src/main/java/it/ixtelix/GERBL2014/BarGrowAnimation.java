/*
 * Animates a RelativeLayout's size from a start width and height to an end width and height over
 * one second. On every frame it interpolates both dimensions linearly, rewrites the layout params
 * and requests a new layout pass.
 */
package it.ixtelix.GERBL2014;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class BarGrowAnimation extends Animation {
	private float toHeight;
	private float toWidth;
	private float fromHeight;
	private float fromWidth;
	private RelativeLayout layout;

	public BarGrowAnimation(RelativeLayout layout, float fromWidth, float fromHeight, float toWidth, float toHeight) {
		this.toHeight = toHeight;
		this.toWidth = toWidth;
		this.fromHeight = fromHeight;
		this.fromWidth = fromWidth;
		this.layout = layout;
		this.setDuration(1000);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float height = (toHeight - fromHeight) * interpolatedTime + fromHeight;
		float width = (toWidth - fromWidth) * interpolatedTime + fromWidth;
		ViewGroup.LayoutParams p = layout.getLayoutParams();
		// Values are truncated to int, so growing from 22 to 123 at time 0.5 gives 72.5, stored as
		// 72.
		p.height = (int) height;
		p.width = (int) width;
		layout.requestLayout();
	}
}
