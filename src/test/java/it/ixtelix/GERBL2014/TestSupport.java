package it.ixtelix.GERBL2014;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import it.ixtelix.GERBL2014.games.GameCenterHelper;
import it.ixtelix.GERBL2014.holder.CommentManager;
import it.ixtelix.GERBL2014.network.AdsLoader;
import it.ixtelix.GERBL2014.network.XmlDownloader;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import standin.ServerStandIn;

/** What the tests share: the app's static state set back as at a first start, and the server. */
final class TestSupport {

	/**
	 * Private fields go through set(). Public fields and those with setters are written directly.
	 */
	static void reset() throws Exception {
		set(BannerLayout.class, "bannerLayoutAttuale", null);
		set(BannerLayout.class, "contextAttuale", null);
		set(BannerLayout.class, "selectedSection", BannerLayout.HOME);
		set(BannerLayout.class, "pendingSection", 0);
		set(BannerLayout.class, "giornata", 1);
		set(BaseActivity.class, "isResumed", false);
		set(BaseActivity.class, "stackIndex", -1);
		set(BaseActivity.class, "pendingReturn", false);
		set(BaseActivity.class, "activityStack", new ArrayList<>());
		set(CommentManager.class, "totalPoints", -1);
		CommentManager.dataLoader = null;
		CommentManager.store = null;
		CommentManager.currentRound = 1;
		CommentManager.lastRound = 1;
		set(AppUtils.class, "skipInterstitial", false);
		set(AppUtils.class, "interstitialAd", null);
		set(MainActivity.class, "adView", null);
		MainActivity.adLoaded = false;
		XmlDownloader.setRunning(false);
		AdsLoader.setLoading(false);
		GameCenterHelper.setSignedIn(false);
		GameCenterHelper.setBaseGameClient(null);
		set(GameCenterHelper.class, "scores", new HashMap<>());
	}

	/**
	 * Works only on static fields, since the receiver is null, and setAccessible lets it reach
	 * private ones; a wrong name throws NoSuchFieldException out of reset().
	 */
	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Whether the schedule or the house ad is still being downloaded. */
	static boolean downloading() {
		try {
			Field f = AdsLoader.class.getDeclaredField("loading");
			f.setAccessible(true);
			// The AdsLoader flag is read by reflection, while XmlDownloader's state has a public
			// getter.
			return XmlDownloader.isRunning() || f.getBoolean(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The bundled schedule with the given texts replaced, pairwise, served by the stand-in. */
	static ServerStandIn serve(String... replacements) throws Exception {
		String text = new String(Files.readAllBytes(new File("src/main/res/raw/gerbl2014.xml").toPath()), StandardCharsets.UTF_8);
		// Replacements come in pairs, old then new: serve("a", "b", "c", "d") replaces every a
		// with b, then every c with d. An odd count throws ArrayIndexOutOfBoundsException at the
		// last one.
		for (int i = 0; i < replacements.length; i += 2) text = text.replace(replacements[i], replacements[i + 1]);
		File file = File.createTempFile("schedule", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return ServerStandIn.start(file);
	}

	/** Runs the main looper until the condition holds, as the app's threads finish. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// After 20 s the assertion fails at the first check past the deadline.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling runs the work queued on the main thread, such as results posted by the app's
			// threads, before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}
}
