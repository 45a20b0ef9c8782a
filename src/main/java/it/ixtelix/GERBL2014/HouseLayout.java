/*
 * Holds the app's own promotion panel, which starts hidden. Taps on the close button hide the
 * panel. Taps on the image open the store page for the id given by AdsConfig, passing a market
 * link and a web link.
 */
package it.ixtelix.GERBL2014;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import it.ixtelix.GERBL2014.network.AdsConfig;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Layout per gli annunci interni dell'app
 */
public class HouseLayout extends RelativeLayout implements View.OnClickListener {

	public boolean showAds = false;
	private View houseView;

	AdsConfig adInfo;
	protected ImageView closeButton;
	protected ImageView adImage;
	private Context context;

    public HouseLayout(Context context, AttributeSet attrs) throws IOException, ParserConfigurationException, SAXException {
        super(context, attrs);

		this.context = context;

        // Inflated without a parent, then added as the only child of this layout.
        houseView = LayoutInflater.from(context).inflate(R.layout.house, null, false);
        this.addView(houseView);
		try {
			AppUtils.copyDefaultSettings(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

        // In the layout editor, only the inflation and the default settings copy run.
        if (!this.isInEditMode()) {
			//init ads info
			adInfo = new AdsConfig(context);

			closeButton =  (ImageView) findViewById(R.id.btnClose_Ads);
			closeButton.setOnClickListener(this);
			// Registering a listener makes the whole layout clickable, so taps on it do not pass
			// through to the views below.
			this.setOnClickListener(this);

			// init app settings
			AppSettings appSettings = new AppSettings();
			try {
				appSettings.loadSettings(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			adImage = (ImageView) findViewById(R.id.image_Ads);
			adImage.setOnClickListener(this);
			// Starts hidden; this class itself only ever hides the panel.
			findViewById(R.id.HouseAds_layout).setVisibility(View.GONE);


        }
    }

    @Override
    public void onClick(View view) {
    	switch(view.getId()) {
    		case R.id.btnClose_Ads:
    			findViewById(R.id.HouseAds_layout).setVisibility(View.GONE);
    			break;
    		case R.id.image_Ads: {
    			String store = adInfo.getStoreUrl();
				// The same store id is appended to both the market link and the web link.
				AppUtils.openStorePage(context, "market://details?id=" + store,
						"http://play.google.com/store/apps/details?id=" + store);
			}
    		break;
    	} 
    	
    }
    
}
