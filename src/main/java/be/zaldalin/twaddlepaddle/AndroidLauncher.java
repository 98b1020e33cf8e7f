/*
 * Android entry point that starts the libGDX game Rubico with a default configuration. The
 * activity passes itself to Rubico as the Ads implementation, so game code can call back into it
 * to open the store listing or ask whether this build is the free one.
 */
package be.zaldalin.twaddlepaddle;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.InterstitialAd;

import jeu.Ads;
import jeu.Rubico;

public class AndroidLauncher extends AndroidApplication implements Ads {
    
    private static final String TAG = "TwaddlePaddle";
    private static final String appId = "ca-app-pub-0000000000000000~0000000000";
    private static final String adId = "ca-app-pub-0000000000000000/0000000000";
    private InterstitialAd mInterstitialAd;

    private static final boolean ADS = false;
    private static final String tpPackage = "be.zaldalin.twaddlepaddle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        Log.d(TAG,"onCreate");
	// Rubico receives this activity as its Ads object, which is how the game reaches openPaidStore
	// and isFree below.
	initialize(new Rubico(this), config);
    }

    protected void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
    }

    @Override // from Ads
    public void openPaidStore(){
        try {
            // The market scheme resolves only when a store app is installed. Both intents use the
            // tpPackage constant, so they point at the same listing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+tpPackage)));
        } catch (android.content.ActivityNotFoundException anfe) {
            // if Market can't be launched, launch a browser with google play store url
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+tpPackage)));
        }
    }

    @Override
    public boolean isFree() {
        // Returns the ADS constant, so with it set to false this build reports itself as not free.
        return ADS;
    }

    @Override
    public void interstitial() {}

}
