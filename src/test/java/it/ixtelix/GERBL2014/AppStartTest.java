/*
 * Checks the normal start with no ServerStandIn running: after three seconds of looper time the
 * splash has started MainActivity, whose tab bar, marked home icon, last-update label and 306
 * loaded matches are then asserted.
 */
package it.ixtelix.GERBL2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import it.ixtelix.GERBL2014.holder.CommentManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class AppStartTest {

	@Test
	public void splashLeadsToHomeWithTabBarAndBundledSchedule() {
		Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The intent names its target by component, so class names are compared.
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next).setup();
		BannerLayout tabs = (BannerLayout) home.get().findViewById(R.id.banner_layout);
		assertNotNull(tabs.findViewById(R.id.layout_gioco_bordo));
		// getCreatedFromResId gives the drawable resource the home icon was made from.
		assertEquals(R.drawable.tb_home_s, shadowOf(tabs.homeIcon.getDrawable()).getCreatedFromResId());
		String update = ((TextView) home.get().findViewById(R.id.DateUpdate)).getText().toString();
		// Only the prefix is checked, since the text after it is the time of the saved schedule
		// file.
		assertEquals(true, update.startsWith(home.get().getString(R.string.LastUpdate)));
		assertEquals(306, CommentManager.getDataLoader().getAllMatches().size());
	}
}
