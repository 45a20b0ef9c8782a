/*
 * One Robolectric test under AppTestRunner with native graphics, so drawing a decor view gives
 * real pixels; show prints a header, every visible non-empty text and the path of the PNG it
 * writes under target.
 */
package it.ixtelix.GERBL2014;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.ServerStandIn;

/**
 * The host's part of a start (README): launches Splashscreen, waits its 3 seconds, opens the
 * screen it starts against the server stand-in, and prints the visible texts and writes a screenshot of each screen.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// ServerStandIn must be running before MainActivity is set up, since the await below waits
		// on the downloads the home screen starts.
		ServerStandIn.start(null);
		Activity splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
		show("splash", splash);
		// Moves the main looper's clock on three seconds, so the splash's delayed start of the
		// next screen runs and getNextStartedActivity can return its intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Built from that intent, so MainActivity gets whatever extras the splash put in it.
		Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TestSupport.await(() -> !TestSupport.downloading());
		show("home", home);
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		printTexts(root);
		// Relies on setup having laid out the decor view: a width or height of zero makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screen-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getPath());
	}

	private static void printTexts(View view) {
		// A hidden view ends the walk for its whole subtree.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
