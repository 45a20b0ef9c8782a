/*
 * A tab bar view, inflated from the banner layout, that lets each activity switch sections and
 * start a data refresh, while the section state lives in static fields shared by every instance.
 * Clicks on the tab borders go through onClick to selectSection. From the home section,
 * selectSection starts the target activity with an intent from createIntent. From any other
 * section, it records a pending section, marks home as selected and closes the current
 * BaseActivity, so that reselectSection can replay the choice later. The refresh button calls
 * AppUtils.refreshDataOnNetwork and swaps itself for a progress bar. updateRefreshState re-syncs
 * that pair with XmlDownloader.isRunning. A static day counter with accessors is kept too.
 */
package it.ixtelix.GERBL2014;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import it.ixtelix.GERBL2014.network.XmlDownloader;

public class BannerLayout extends LinearLayout implements View.OnClickListener{
	// istanza del layout attuale
	private static BannerLayout bannerLayoutAttuale = null;

	// attività attualmente in esecuzione
	private static Context contextAttuale;

	// l'activity
	private Context context;

	// Mappa degli intent associati ad ogni sezione attivabile
	private static HashMap intentList = new HashMap();

	/**
	 * Section codes; 0 is not a section, and selectSection treats it as "nothing to do", which is
	 * also the initial value of pendingSection.
	 */
	public static final int HOME = 1;

	public static final int GIORNATA = 2;

	public static final int SERIE = 3;

	public static final int GIRONI = 4;

	public static final int GIOCO = 5;

	public static final int FACEBOOK = 6;

	public static final int TWITTER = 7;

	/**
	 * Static so the choice outlives the activity: each new banner reads it in its constructor to
	 * decide which tab to highlight.
	 */
	private static int selectedSection = HOME;

	/**
	 * Set by selectSection when leaving a non-home section and read back by reselectSection;
	 * nothing in this class resets it to 0.
	 */
	private static int pendingSection = 0;

	// testo di update
	private static String lastUpdateText = "";

	// giornata correntemente visualizzata
	private static int giornata = 1;

	// immagini dei tabs
	protected ImageView homeIcon;

	protected ImageView finaliIcon;

	protected ImageView gironiIcon;

	protected ImageView giocoIcon;

	public ProgressBar refreshProgress;

	public ImageView refreshButton;

	private View root;

	public boolean dirty = false;

	public BannerLayout(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;
		contextAttuale = context;

		LayoutInflater l = LayoutInflater.from(context);
		// Inflated without a parent and then added, so the banner XML becomes the single child of
		// this LinearLayout.
		root = l.inflate(R.layout.banner, null, false);
		addView(root);

		// init prefs if needed
		try {
			AppUtils.copyDefaultSettings(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// In the layout editor only the inflated view is shown; no lookups, listeners or icon
		// states are set up there.
		if (!isInEditMode()) {
			// inizializzazione tabs
			homeIcon = (ImageView) findViewById(R.id.tb_Home);

			// cerco progressInit
			refreshProgress = (ProgressBar) findViewById(R.id.tb_RefreshProgressBar);

			// cerco refresh
			refreshButton = (ImageView) findViewById(R.id.tb_Refresh);
			// The listeners go on the border layouts rather than the icons, so onClick must
			// compare against the border ids, while the refresh button is matched by its own id.
			refreshButton.setOnClickListener(this);

			homeIcon.setImageResource(R.drawable.tb_home_s);
			View layout_home_bordo = findViewById(R.id.layout_home_bordo);

			layout_home_bordo.setOnClickListener(this);

			gironiIcon = (ImageView) findViewById(R.id.tb_Gironi);
			View layout_gironi_bordo = findViewById(R.id.layout_gironi_bordo);
			layout_gironi_bordo.setOnClickListener(this);

			finaliIcon = (ImageView) findViewById(R.id.tb_Finali);
			View layout_finali_bordo = findViewById(R.id.layout_finali_bordo);
			layout_finali_bordo.setOnClickListener(this);

			giocoIcon = (ImageView) findViewById(R.id.tb_Gioco);
			View layout_gioco_bordo = findViewById(R.id.layout_gioco_bordo);
			layout_gioco_bordo.setOnClickListener(this);

			// Every icon is first reset to its unselected image, then only the tab matching
			// selectedSection gets the _s variant. GIRONI lights gironiIcon with tb_finali_s and
			// GIORNATA lights finaliIcon with tb_gironi_s. SERIE, FACEBOOK and TWITTER light none.
			homeIcon.setImageResource(R.drawable.tb_home);
			gironiIcon.setImageResource(R.drawable.tb_finali);
			finaliIcon.setImageResource(R.drawable.tb_gironi);
			giocoIcon.setImageResource(R.drawable.tb_gioco);

			if (selectedSection == HOME) {
				homeIcon.setImageResource(R.drawable.tb_home_s);
			} else if (selectedSection == GIRONI) {
				gironiIcon.setImageResource(R.drawable.tb_finali_s);
			} else if (selectedSection == GIORNATA) {
				finaliIcon.setImageResource(R.drawable.tb_gironi_s);
			} else if (selectedSection == GIOCO) {
				giocoIcon.setImageResource(R.drawable.tb_gioco_s);
			}

		}
	}

	/**
	 * crea l'intent associato ad una certa sezione
	 */
	public static Intent createIntent(Context c, int section) {
		// Returns null when section is already the selected one. Otherwise each case picks the
		// activity class, and FACEBOOK and TWITTER look up the facebook_T/_U or twitter_T/_U
		// strings by name at run time. Example: GIRONI while HOME is selected gives an intent for
		// GironiActivity with both flags set.
		Intent intent = null;
		Class clazz = null;

		if (section != selectedSection) {
			String title = null;
			String url = null;

			switch (section) {
			case HOME:
				clazz = MainActivity.class;
				break;
			case GIORNATA:
				clazz = PartiteActivity.class;
				break;
			case SERIE:
				break;
			case GIRONI:
				clazz = GironiActivity.class;
				break;
			case GIOCO:
				clazz = GiocoActivity.class;
				break;
			case FACEBOOK:
				clazz = WebActivity.class;
				title = c.getResources().getString(
						c.getResources().getIdentifier("facebook_T", "string",
								c.getPackageName()));
				url = c.getResources()
						.getString(
								c.getResources().getIdentifier("facebook_U",
										"string", c.getPackageName()));
				break;
			case TWITTER:
				clazz = WebActivity.class;
				title = c.getResources().getString(
						c.getResources().getIdentifier("twitter_T", "string",
								c.getPackageName()));
				url = c.getResources()
						.getString(
								c.getResources().getIdentifier("twitter_U",
										"string", c.getPackageName()));
				break;
			default:
				break;
			}

			// creo l'intent
			intent = new Intent(c, clazz);

			// The extras are keyed by the package name plus "title" or "url", the same keys
			// FbCommentActivity and FbLoginActivity read back from their intent.
			if (title != null && url != null) {
				String p = c.getPackageName();
				intent.putExtra(p + "title", title);
				intent.putExtra(p + "url", url);
			}

			// NEW_TASK lets a non-Activity context start the intent; CLEAR_TOP finishes any
			// activities above an existing instance of the target in the task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		return intent;
	}

	public static void incrementGiornata() {
		giornata++;
	}

	public static void decrementGiornata() {
		giornata--;
	}

	/**
	 * @return the bannerLayoutAttuale
	 */
	public static BannerLayout getBannerLayoutAttuale() {
		return bannerLayoutAttuale;
	}

	/**
	 * @return the contextAttuale
	 */
	public static Context getContextAttuale() {
		return contextAttuale;
	}

	/**
	 * @return the giornata
	 */
	public static int getGiornata() {
		return giornata;
	}

	/**
	 * @return the intentList
	 */
	public static HashMap getIntentList() {
		return intentList;
	}

	public static void setBannerLayoutAttuale(BannerLayout bannerLayoutAttuale) {
		BannerLayout.bannerLayoutAttuale = bannerLayoutAttuale;
	}

	public static void setGiornata(int giornata) {
		BannerLayout.giornata = giornata;
	}

	public static void setIntentList(HashMap intentList) {
		BannerLayout.intentList = intentList;
	}

	/**
	 * Reads the modification time of the XML data file whose path comes from AppUtils, builds the
	 * localized "last update" text and also stores it in the static lastUpdateText.
	 */
	public String getLastUpdateText(Context context) {
		String fileName = null;
		try {
			fileName = AppUtils.getXmlFilePath(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		File f = new File(fileName);
		// File.lastModified returns 0 when the file is missing or cannot be read, which yields the
		// epoch date in the text.
		Date lastModDate = new Date(f.lastModified());
		lastUpdateText = "";

		if (lastModDate != null) {
			lastUpdateText = getResources()
					.getString(R.string.LastUpdate)
					+ " " + lastModDate.toLocaleString();
		}
		return lastUpdateText;
	}

	// aggiorna la dimensione del progress in base all'altezza del bordo
	public void updateProgressSize() {
		// Expects context to be an Activity whose layout holds R.id.Bordo with a pixel height in
		// its LayoutParams. Example: a refresh-border weight of 192 and a Bordo height of 1000
		// give 192/1920*1000*0.7 = 70, so the progress bar becomes a 70×70 square.
		RelativeLayout rl = (RelativeLayout) ((Activity) context)
				.findViewById(R.id.Bordo);
		RelativeLayout.LayoutParams q = (RelativeLayout.LayoutParams) rl
				.getLayoutParams();
		int maxH = q.height;

		LinearLayout refreshBordo = (LinearLayout) findViewById(R.id.layout_refresh_bordo);
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) refreshBordo
				.getLayoutParams();
		float pesoTotale = 1920f;
		int altezzaImmagine = (int) (p.weight / pesoTotale * maxH * .7f);

		LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) refreshProgress
				.getLayoutParams();
		ps.height = altezzaImmagine;
		ps.width = altezzaImmagine;

		refreshProgress.setLayoutParams(ps);

	}

	/**
	 * Attivazione una certa sezione della activity
	 */
	public void selectSection(int section) {

		// Example from a non-home section: with GIRONI selected, tapping GIOCO stores
		// pendingSection=5, sets selectedSection=HOME and closes the activity; a later
		// reselectSection calls selectSection(5), which now starts GiocoActivity through the home
		// branch.
		Activity a = (Activity) context;

		// Section 0 and the already selected section are both no-ops; outside the home branch,
		// context must also be a BaseActivity.
		if (section != 0 && selectedSection != section) {
			// dalla home avvio direttamente la sezione
			if (selectedSection == HOME) {
				// cerco intent
				Intent intent = createIntent(context, section);

				if (intent != null) {
					// Updated before startActivity, so the banner built by the new activity's
					// layout already highlights the new tab.
					selectedSection = section;

					a.startActivity(intent);
				}
			} else {
				// chiudo l'activity attuale e poi attivo la sezione selezionata
				// alla ricezione della onResume delll'activity principale
				pendingSection = section;
				// cambio la sezione selezionata in home
				selectedSection = HOME;
				((BaseActivity) context).closeActivity();
			}
		}
	}

	// mostra il bottone di refresh via & spegne progressIcon
	public void showRefreshButton() {
		refreshProgress.setVisibility(View.GONE);
		refreshButton.setVisibility(View.VISIBLE);
	}

	// aggiorna lo stato del refresh all'atto della resume
	public void updateRefreshState() {
		// se si sta scaricando i dati occorre mostrare la progress bar
		// altrimenti il reload
		BannerLayout.bannerLayoutAttuale = this;
		// The static downloader flag decides which control shows; exactly one of the progress bar
		// and the refresh button is visible afterwards.
		if (XmlDownloader.isRunning()) {
			refreshProgress.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.GONE);
		} else {
			refreshProgress.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);
		}
	}

	// spegne il bottone reload e accende la progress
	public void showLoading() {
		// Registers this banner as the current instance, readable through getBannerLayoutAttuale.
		BannerLayout.bannerLayoutAttuale = this;

		refreshProgress.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.GONE);
	}

	public void reselectSection() {
		// Does nothing when pendingSection is 0 or equals the selected section, since
		// selectSection skips both cases.
		selectSection(pendingSection);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.tb_Refresh) {
			// fa il refresh
			boolean res = AppUtils.refreshDataOnNetwork(context);
			// The button is swapped for a zeroed progress bar only when the refresh call reports
			// success; otherwise the UI stays as it was.
			if (res) {
				refreshProgress.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				refreshProgress.setProgress(0);
			}
		} else if (id == R.id.layout_home_bordo) {
			// The finali border selects GIORNATA and the gironi border selects GIRONI, matching
			// the swapped images set in the constructor.
			selectSection(BannerLayout.HOME);
		} else if (id == R.id.layout_gironi_bordo) {
			selectSection(BannerLayout.GIRONI);
		} else if (id == R.id.layout_finali_bordo) {
			selectSection(BannerLayout.GIORNATA);
		} else if (id == R.id.layout_gioco_bordo) {
			selectSection(BannerLayout.GIOCO);
		}
	}

}
