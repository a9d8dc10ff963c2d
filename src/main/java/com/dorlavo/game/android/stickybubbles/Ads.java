/*
 * Runs the interstitial ad cycle for the Android launcher. start() runs the consent check,
 * initializes the ads SDK, registers test device IDs and then tries a first load. A load only goes
 * ahead once consent allows ad requests and no ad is held, and the loaded ad is stored through the
 * launcher's ads field. showInterstitial() checks for a network object, the cooldown timer and the
 * started flag, then shows the ad on the main looper. On failure or dismissal the static
 * Main.showAds and Main.loadAds flags are cleared, so the shared game code can see that an ad
 * cycle has ended.
 */
package com.dorlavo.game.android.stickybubbles;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.dorlavo.game.core.Main;
import com.dorlavo.game.core.base.ads.IAds;
import com.dorlavo.game.core.utils.GameTimer;
import com.dorlavo.game.core.utils.Log;

import java.util.Arrays;
import java.util.List;

public class Ads implements IAds {
    private boolean started = false;
    private InterstitialAd interstitialAd;
    String adUnitId;
    AdRequest adRequest;
    private Activity activity = null;
    /**
     * Only the consent check sets this to true. loadAds() returns at once while it is false, so
     * nothing loads before consent allows ad requests.
     */
    boolean canRequestAds = false;

    /**
     * Cooldown between interstitials, starting at 1000*60*3 = 180000 ms (three minutes). isReady()
     * asks it whether it has elapsed, and showInterstitial() changes its delay and resets it after
     * each attempted show.
     */
    GameTimer delayTimer = new GameTimer(1000 * 60 * 3, true);
    boolean showOnLoad = false;

    public Ads(Activity activity) {
        this.activity = activity;

        // Unit ID used on devices detected as test devices; loadAds() overwrites it on any other
        // device.
        adUnitId = "ca-app-pub-3940256099942544/8691691433";
    }

    /**
     * A device counts as a test device if the system setting "firebase.test.lab" reads "true", the
     * build fingerprint contains "generic", or the ads SDK recognises it through adRequest.
     * adRequest must already be built, and loadAds() builds it on the line before calling this.
     */
    private boolean isTestDevice() {
        String testLab = Settings.System.getString(activity.getContentResolver(), "firebase.test.lab");
        return "true".equals(testLab) || Build.FINGERPRINT.contains("generic") || adRequest.isTestDevice(activity);
    }

    /**
     * checkConsent() runs first so that consent stored from earlier can set canRequestAds before
     * the loadAds() call at the end. If consent only arrives later from the form callback, that
     * first load returns early, and a later loadAds() call, such as the one from onResume, has to
     * pick it up.
     */
    public void start() {
        started = true;

        checkConsent();

        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // These IDs are registered as test devices in the request configuration before the first
        // load is requested.
        List<String> testDeviceIds = Arrays.asList("B3EEABB8EE11C2BE770B684D95219ECB"
                , "183C1E2B485FD7AB4969EBA4A451E4EE", "0388878F54E92D75DE95253183B44E37", "73244C69183201F76D550BC58876A629", "81D1C2F46F9F016B2E39A2B02A962311"
                , "54D0D9F4D657675E6BE2A6AB679D6584", "2ECFA75154D799717E919D807E3A3C95");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        loadAds();
    }

    /**
     * Requests a consent info update and, if that succeeds, shows the consent form when one is
     * required. canRequestAds is then set from inside the form callback. The check at the end runs
     * synchronously, before either callback has fired.
     */
    private void checkConsent() {
        Log.log("check consent");
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);

        consentInformation.requestConsentInfoUpdate(
                activity, //Context
                params, //ConsentRequestParameters
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity,
                            loadAndShowError -> {
                                // Consent gathering failed.
                                if (loadAndShowError != null) {
                                    Log.log("consent error:" + String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }

                                // canRequestAds() is consulted even after a form error, so consent
                                // that is already valid still allows loading.
                                Log.log("consent ok:" +  consentInformation.canRequestAds());

                                if (consentInformation.canRequestAds()) {
                                    canRequestAds = true;
                                }
                            });
                },
                formError -> {
                    // Consent gathering failed.
                    Log.log("consent error2:" + String.format("%s: %s",
                            formError.getErrorCode(),
                            formError.getMessage()));
                });

        // Consent may already be available from an earlier session.
        if (consentInformation.canRequestAds()) {
            canRequestAds = true;
        }
    }

    /**
     * Returns early without consent or while an ad is still held, so the calls from start(),
     * onResume() and showInterstitial() never replace an ad that is waiting to be shown.
     */
    public void loadAds() {

        if (!canRequestAds)
            return;
        if (interstitialAd != null)
            return;

        adRequest = new AdRequest.Builder().build();
        if (!isTestDevice()) {
            Log.log("Real Device");
            // The switch is stored in the adUnitId field, so every later load on this device also
            // uses this ID.
            adUnitId = "ca-app-pub-0000000000000000/0000000000"; //prod key
        } else {
            Log.log("Test Device:" + adUnitId);
        }

        interstitialAd = null;
        InterstitialAd.load(activity, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The ad is written through the launcher's ads field, which
                        // AndroidLauncher.onCreate points at this same instance.
                        Log.log("loadAds.1");
                        ((AndroidLauncher) activity).ads.interstitialAd = ad;
                        // Clearing the stored ad in these callbacks lets the null check in the
                        // next loadAds() call pass, so a fresh ad can be fetched.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Don't forget to set the ad reference to null so you
                                // don't show the ad a second time.
                                Log.log("loadAds.2");
                                ((AndroidLauncher) activity).ads.interstitialAd = null;
                                // Resets the shared flags that showInterstitial() set when it
                                // started the show.
                                Main.showAds = false;
                                Main.loadAds = false;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Don't forget to set the ad reference to null so you
                                // don't show the ad a second time.
                                Log.log("loadAds.3");
                                ((AndroidLauncher) activity).ads.interstitialAd = null;
                                Main.showAds = false;
                                Main.loadAds = false;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.log("loadAds.4");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.log("loadAds.5");
                        interstitialAd = null;
                        Main.showAds = false;
                        Main.loadAds = false;
                    }
                });
    }

    /**
     * Checks run in order: a network object exists, the cooldown has passed and a connection
     * exists, and the ads were started. Any failed check clears Main.showAds and Main.loadAds and
     * returns. Only after all checks pass is Main.showAds set and the show posted to the main
     * looper, which keeps the show on the main thread whichever thread calls this.
     */
    public void showInterstitial() {
        Network network = ((AndroidLauncher) activity).network;
        Log.log("showInterstitial.");

        if (network == null) {
            Log.log("showInterstitial.0");
            Main.showAds = false;
            Main.loadAds = false;
            return;
        }
        if (!isReady() || !network.hasConnection()) {
            Main.showAds = false;
            Main.loadAds = false;
            Log.log("showInterstitial.1");
            return;
        }

        if (network.hasConnection() && !isStarted()) {
            Main.showAds = false;
            Main.loadAds = false;
            Log.log("showInterstitial.2");
            return;
        }

        // hasConnection() is queried again here, so the else branch runs only if the connection
        // drops between this call and the earlier check.
        if (network.hasConnection()) {
            Main.showAds = true;
            Log.log("showInterstitial.3");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.log("showInterstitial.4");
                    // interstitialAd is read when the runnable runs, not when it was posted, so a
                    // dismissal or failed load in between leads to the else branch.
                    if (interstitialAd != null) {
                        Log.log("showInterstitial.5");
                        interstitialAd.show(activity);
                        // After a show the next one waits 1000*60*2 = 120000 ms. A missed show
                        // instead waits 60000 ms while a new load is tried. Both branches then
                        // call reset() on the timer.
                        delayTimer.delay = 1000 * 60 * 2;
                    } else {
                        Log.log("showInterstitial.6");
                        loadAds();
                        Log.log("showInterstitial.7");
                        Main.showAds = false;
                        Main.loadAds = false;
                        delayTimer.delay = 1000 * 60 * 1;
                    }
                    delayTimer.reset();
                }
            });
        } else {
            Log.log("showInterstitial.8");
            Main.showAds = false;
            Main.loadAds = false;
            interstitialAd = null;
        }
    }

    /**
     * Depends only on the cooldown timer; whether an ad is loaded is checked later, inside
     * showInterstitial().
     */
    public boolean isReady() {
        return delayTimer.elapsed();
    }

    public boolean isStarted() {
        return started;
    }

}
