/*
 * Hosts the game on top of the cocos2d-x activity and adds Google Mobile Ads (a top banner, an
 * interstitial and a rewarded video), consent handling, sharing, LINE messaging, in-app review and
 * an exit dialog. Static entry points reach the single instance through _activity and post their
 * work to the UI thread. Ad loading depends on two asynchronous results: MobileAds initialization
 * sets m_gad_mobile_sdk_initialize, and the consent path sets m_personalized_ads. Each of those
 * callbacks calls all three loaders, so whichever finishes last starts the real requests. Ad
 * progress is kept in static boolean flags that the IsLoading, IsLoaded and IsClose getters return
 * to the caller.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import c.d.a.d_2;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.nend.NendAdapter;
import com.google.ads.mediation.nend.c_2;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.capsuleplus.Founddd.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate only when this activity is the task root; every static method dereferences
     * it, so they rely on onCreate having reached that assignment.
     */
    private static AppActivity _activity;
    private FirebaseAnalytics mAnalytics;

    static final String TestDeviciesId = "547497379923C0C0E72F03D404ED22B2"; //テスト端末ID

    /**
     * Created lazily by createBanner on the first loadBanner call that passes its gates, and
     * reused for every later load; the lifecycle overrides forward pause, resume and destroy to it
     * when it exists.
     */
    private AdView admob_banner_header=null;
    /**
     * Stored even before the banner exists, so createBanner can apply the last requested
     * visibility when the view is built later.
     */
    protected static boolean b_visible_banner;     //バナーの表示を許可
    /**
     * Becomes true once loadBanner gets past its gates, or on the first network-available
     * callback; loadInterstitial calls loadBanner first only while this is false.
     */
    private boolean b_load_admob_banner_header = false; //バナーの展開指示
    /**
     * Interstitial state: loading is true only while a request is in flight, loaded is true from a
     * successful load until display, and close is cleared at display and set again on dismissal or
     * a failed show.
     */
    protected static boolean b_loading_interstitial=false;
    protected static boolean b_loaded_interstitial=false;
    protected static boolean b_close_interstitial=false;

    protected static boolean b_loading_moviereward =false;
    protected static boolean b_loaded_moviereward =false;
    /**
     * Starts true, so movieRewardIsClose reports closed before any rewarded ad has been shown.
     */
    protected static boolean b_close_moviereward =true;
    /**
     * Cleared at each display and set only by the earned-reward callback, so after a close it
     * tells whether that showing paid out.
     */
    protected static boolean b_reward_moviereward=false;
    /**
     * Cleared when the interstitial is shown or fails to load; interstitialDisplay does nothing
     * while it is null.
     */
    private static InterstitialAd admob_interstitial= null;
    private static RewardedAd admob_reward_video= null;

    /**
     * Holds the form built by makeConsentForm so the form's own listener can reach it through c();
     * the listener clears it after a() runs.
     */
    private static ConsentForm consentForm;
    /**
     * True only after the consent update succeeds and h() reports true; it stays false on the
     * other paths.
     */
    protected static boolean m_ee_area;
    /**
     * Written by onCreate and the consent callbacks; while it is -1, every loader returns at once.
     */
    private static int m_personalized_ads = -1;
    /**
     * Set to 1 only by the MobileAds initialization callback; until then no loader sends a
     * request.
     */
    private static int m_gad_mobile_sdk_initialize = -1;
    /**
     * Built once at the end of onCreate; exitAdDisplay shows it.
     */
    private static AlertDialog alertDialog_exit;

    /**
     * Reads the connectivity service through _activity, so it must not run before onCreate has set
     * that field; with no active network it returns false.
     */
    private boolean isNetworkConnect() {//ネットワーク接続状況を感知する。
        ConnectivityManager connectivityManager = (ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if(info == null) return false;
        return info.isConnectedOrConnecting();
    }



    /**
     * Gets the display width in dp by dividing pixels by density, e.g. 1080 px at density 3.0
     * gives 360, and asks for an anchored adaptive banner of that width in the current
     * orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Determine the adaptive ad width.
        int adWidth = (int) (adWidthPixels / density);

        // Generate and return the ad size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Returns the display density, or 1.0 when the window manager or default display is
     * unavailable.
     */
    private static float getDensity(){
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager w = _activity.getWindowManager();
        if (w != null) {
            Display d = w.getDefaultDisplay();
            if (d != null) {
                d.getMetrics(outMetrics);
                return outMetrics.density;
            }
        }
        return 1.0f;
    }


    /**
     * Does nothing if the banner already exists, so repeated loadBanner calls never add a second
     * view. Otherwise it places the banner centered at the top of the content, pushed down by the
     * given margin in pixels.
     */
    private void createBanner(int top){
        if(admob_banner_header!=null) return;
        admob_banner_header= new AdView(this);
        admob_banner_header.setAdUnitId(getResources().getString(R.string.admob_banner_ad_unit_id));
        admob_banner_header.setAdSize(getAdSize());
        FrameLayout.LayoutParams mAdViewLayoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
        mAdViewLayoutParams.gravity =Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mAdViewLayoutParams.topMargin= top;
        addContentView(admob_banner_header, mAdViewLayoutParams);
        admob_banner_header.setVisibility( (b_visible_banner) ? View.VISIBLE : View.GONE);
    }


    /**
     * The static entry points below only post to the UI thread, because the ad views and the ad
     * SDK calls made by the instance methods are run there.
     */
    private static void bannerLoad() {
        _activity.runOnUiThread(new Runnable() { public void run() {
            _activity.loadBanner(); }
        });
    }

    private static void bannerSetVisible(final int visible) {
        _activity.runOnUiThread( new Runnable() { public void run() {
            _activity.SetVisibleBanner(visible); }
        });
    }

    private static void interstitialLoad(){
        _activity.runOnUiThread(new Runnable() { public void run() {
            _activity.loadInterstitial(); }
        });
    }
    /**
     * Both checks run on the calling thread before posting. If the ad has vanished by the time the
     * runnable runs, close is set straight back to true, so a caller polling interstitialIsClose
     * does not wait forever.
     */
    private static void interstitialDisplay(){
        if(admob_interstitial==null) return;
        if(!interstitialIsLoaded()) return;
        b_close_interstitial=false;
        _activity.runOnUiThread(new Runnable() { public void run() {
            if(admob_interstitial!=null) admob_interstitial.show(_activity); else b_close_interstitial=true;
            // Cleared whether or not show ran, so loadInterstitial can request the next ad, while
            // onAdShowedFullScreenContent drops the shown ad.
            b_loaded_interstitial=false;
        }});
    }

    private static boolean interstitialIsLoading(){ return b_loading_interstitial;  }      //現在動画を読みこみ中である
    private static boolean interstitialIsLoaded(){ return b_loaded_interstitial; } //動画の読み込み成功の時点で true になる。表示中は false
    private static boolean interstitialIsClose(){ return b_close_interstitial; } //動画を閉じた時点で true になる。表示中は false　をかえす


    ///////movie rewards

    private static void movieRewardLoad() {
        _activity.runOnUiThread(new Runnable() { public void run() {
            // The check runs on the UI thread, where the load callbacks change these flags, so two
            // quick calls cannot both start a request.
            if(b_loaded_moviereward||b_loading_moviereward)return;
            _activity.loadRewardVideo();
        }});
    }
    /**
     * Resets close and reward before showing. A caller therefore polls movieRewardIsClose until it
     * becomes true, then reads movieRewardIsReward for the result.
     */
    private static void movieRewardDisplay(){
        if(admob_reward_video==null) return;
        if(!movieRewardIsLoaded()) return;
        b_close_moviereward=false;
        b_reward_moviereward=false;
        _activity.runOnUiThread(new Runnable() { public void run() {
            if(admob_reward_video!=null) {
                admob_reward_video.show(_activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        Log.d("admob_reward_video", "The user earned the reward.");
                        b_reward_moviereward=true;
                    }
                });
            }
            else b_close_moviereward=true;
            b_loaded_moviereward=false;
        }});

    }
    private static boolean movieRewardIsLoading(){ return b_loading_moviereward; }
    private static boolean movieRewardIsLoaded(){ return b_loaded_moviereward; }
    private static boolean movieRewardIsClose(){return b_close_moviereward;}
    private static boolean movieRewardIsReward(){return b_reward_moviereward;}//リワードを取得済み

    private static boolean gdprIsEEArea(){return m_ee_area;}
    /**
     * The three loaders read this value when building requests: 0 adds the npa extra to the AdMob
     * request and any other value sends a plain request.
     */
    private static int getPersonalizedAds(){return m_personalized_ads;}//-1：不明、0=非個別化広告、１＝個別化広告

    /**
     * Any nonzero argument means visible, e.g. 2 shows the banner. The flag is stored before the
     * gates, so a call made before consent or SDK start is applied by createBanner later.
     */
    private void SetVisibleBanner(final int b){
        if(b==0) b_visible_banner=false;else b_visible_banner=true;
        //個別化広告の設定が済まないと行わない。
        if(m_personalized_ads==-1)return;
        if(m_gad_mobile_sdk_initialize==-1)return;
        // Offline the banner can still be hidden, but is not shown.
        if(!isNetworkConnect() && b_visible_banner) return;
        if(admob_banner_header!=null)
        admob_banner_header.setVisibility( (b_visible_banner) ? View.VISIBLE : View.GONE);
    }



    private void loadInterstitial() {
        // Every successful interstitial load request is preceded by a banner attempt, so the
        // banner appears as soon as interstitials can load.
        if(!b_load_admob_banner_header) loadBanner();
        //個別化広告の設定が済まないと行わない。
        if(m_personalized_ads==-1)return;
        if(m_gad_mobile_sdk_initialize==-1)return;
        if(!isNetworkConnect()) return;
        if(b_loading_interstitial) return;
        if(b_loaded_interstitial) return;
        // Set before the asynchronous load so repeated calls return above until a load callback
        // clears it.
        b_loading_interstitial=true;
        // The nend extras are added to both request variants, so only the AdMob npa bundle depends
        // on consent.
        c_2 nendAdExtras = new c_2();
        nendAdExtras.c("userId");	//ユーザーID
        nendAdExtras.b(NendAdapter.f_2.TYPE_VIDEO);	        //動画or静止画どちらをロードするか選択
        Bundle extras = nendAdExtras.a();
        AdRequest adRequest = null;
        switch (m_personalized_ads) {
            case 0:
                Bundle npaBundle = new Bundle();
                npaBundle.putString("npa", "1");
                Log.i("loadInterstitial","npa");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(NendAdapter.class,extras)
                        .addNetworkExtrasBundle(AdMobAdapter.class, npaBundle)
                        .build();
                break;
            default:
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(NendAdapter.class,extras)
                        .build();

                break;
        }

        InterstitialAd.load(this,getResources().getString(R.string.admob_interstitial_ad_unit_id),adRequest ,new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The interstitialAd reference will be null until
                // an ad is loaded.
                b_loaded_interstitial=true;
                b_loading_interstitial=false;
                // Kept only until the ad is shown; onAdShowedFullScreenContent clears it, which
                // blocks a second show of the same ad.
                admob_interstitial = interstitialAd;
                Log.i("admob_interstitial", "onAdLoaded");
                admob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("admob_interstitial", "The ad was dismissed.");
                        b_close_interstitial=true;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("admob_interstitial", "The ad failed to show.");
                        b_close_interstitial=true;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        admob_interstitial = null;
                        Log.d("admob_interstitial", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                b_loading_interstitial=false;
                Log.i("admob_interstitial", loadAdError.getMessage());
                // The loading flag is cleared on failure, so the next loadInterstitial call, for
                // example after the network returns, can try again.
                admob_interstitial = null;
            }
        });

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the base activity sees this setting while it builds its
        // view.
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        // A second instance that is not the task root stops here, leaving _activity, the ad setup
        // and the dialogs untouched.
        if (!isTaskRoot()) {
            return;
        }

        // From API 28 the window may draw into the display cutout along the short edges, which is
        // why loadBanner offsets the banner by a safe inset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        _activity = this;
        // The d_2 call runs only when the line_app_id string resource is non-empty.
        if(!getResources().getString(R.string.line_app_id).isEmpty())
        c.d.a.b_2.b(this, new d_2(_activity.getResources().getString(R.string.line_app_id))); //LINE初期化
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Logs each adapter's status and latency, then marks the SDK ready and retries all
                // three loads, which still wait if consent is not known yet.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format("Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
                m_gad_mobile_sdk_initialize=1;
                loadBanner();
                loadInterstitial();
                loadRewardVideo();
            }
        });

        mAnalytics = FirebaseAnalytics.getInstance(this);
        // Registered only on API 21 and above and only when the app starts offline, so ads that
        // were skipped for lack of network get loaded once a network appears.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP && !isNetworkConnect()) {
            ConnectivityManager.NetworkCallback listener = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    Log.e("Notify Connection",
                            "The default network is now: " + network);
                    // The flag lets only the first availability event post the loaders, and the
                    // callback unregisters itself afterwards, so this happens once per launch.
                    if(!b_load_admob_banner_header){
                        b_load_admob_banner_header=true;
                        _activity.runOnUiThread(new Runnable() {public void run() {
                            loadBanner();
                            loadInterstitial();
                            loadRewardVideo();
                        }
                        });
                    }
                    ConnectivityManager connectivityManager = (ConnectivityManager)((Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)? getSystemService(ConnectivityManager.class):getSystemService(CONNECTIVITY_SERVICE));
                    connectivityManager.unregisterNetworkCallback(this);
                }

                @Override
                public void onLost(Network network) {
                    Log.e("Notify APConnection",
                            "The application no longer has a default network. "
                                    + "The last default network was " + network);
                }
            };
            ConnectivityManager cm =(ConnectivityManager)((Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)? getSystemService(ConnectivityManager.class):getSystemService(CONNECTIVITY_SERVICE));
            // The default-network callback is used above API 23; older versions listen with a
            // NetworkRequest built from defaults.
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M)
            cm.registerDefaultNetworkCallback(listener);
            else{
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                NetworkRequest request = builder.build();
                cm.registerNetworkCallback(request, listener);
            }
        } ///callback end

        // Creates a "share" folder inside the app's private files directory when it does not exist
        // yet.
        File dir =new File(getFilesDir(),"share");
        if(!dir.exists()) dir.mkdirs();


        ConsentInformation consentInformation = ConsentInformation.e(this);

        // When h() is false, ads are treated as personalized and loaded straight away, without
        // waiting for the consent update below.
        if(!consentInformation.h()){
            m_ee_area=false;
            m_personalized_ads =1;

            loadBanner();
            loadInterstitial();
            loadRewardVideo();

        }
        // The update callback can finish after the branch above has already set personalization.
        consentInformation.m(new String[]{getResources().getString(R.string.admob_pub_id)}, new ConsentInfoUpdateListener() {
            @Override
            public void a(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if(ConsentInformation.e(getApplicationContext()).h()){
                    m_ee_area=true;
                    // PERSONALIZED maps to 1 and NON_PERSONALIZED to 0; any other status opens the
                    // consent form and returns without loading, leaving m_personalized_ads
                    // unchanged until the form reports back.
                    switch (consentStatus){
                        case PERSONALIZED:
                            m_personalized_ads=1;
                            break;
                        case NON_PERSONALIZED:
                            m_personalized_ads=0;
                            break;
                        default:
                            consentForm=makeConsentForm(Cocos2dxActivity.getContext());
                            consentForm.m();
                            return ;
                    }
                }else {
                    // If the earlier branch already chose personalized ads and started loading,
                    // this returns so the loaders are not run a second time.
                    if(m_personalized_ads!=-1)return;
                    m_ee_area=false;
                    m_personalized_ads =1;
                }
                loadBanner();
                loadInterstitial();
                loadRewardVideo();
            }

            @Override
            public void b(String s) {
                // User's consent status failed to update.
                m_personalized_ads=1;
                loadBanner();
                loadInterstitial();
                loadRewardVideo();

            }
        });


        // Builds the exit confirmation once: "yes" finishes the activity, "no" only closes the
        // dialog, and the back button cannot dismiss it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Title
        alertDialogBuilder.setTitle("終了の確認");

        // Message
        alertDialogBuilder.setMessage("アプリを終了しますか？");

        // Positive Button (OK)
        alertDialogBuilder.setPositiveButton("はい",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        // Negative Button (NO)
        alertDialogBuilder.setNegativeButton("いいえ",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Set Cancelable false
        // It disables to close with the Back Button.
        alertDialogBuilder.setCancelable(false);

        // Create it.
        alertDialog_exit = alertDialogBuilder.create();

    }

    @Override
    protected void onDestroy() {
        if(admob_banner_header!=null )admob_banner_header.destroy();
        super.onDestroy();
        // After the banner is destroyed and the base class has run, the app's own process is
        // killed, so nothing in the static fields survives into the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    @Override
    protected void onResume() {
        if(admob_banner_header!=null )admob_banner_header.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if(admob_banner_header!=null )admob_banner_header.pause();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the text as the optional text plus a space and the URL, e.g. text "Hi" and url "u"
     * give "Hi u", and null text gives " u". With a file path the file is shared as a PNG content
     * URI; if the URI cannot be made, the error is logged and no chooser opens.
     */
    public static void share(final String url,final String text,final String filepath){
        _activity.runOnUiThread(new Runnable() { public void run() {
            String send_text = (text != null)?text:"";
            if (url != null) send_text += " " + url;
            ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(_activity);
            if (filepath!=null && !filepath.isEmpty()) {
                Uri uri;
                File share_file = new File(filepath);
                try {
                    Context context = AppActivity._activity;
                    // The authority is the package name plus ".fileprovider", which must match the
                    // FileProvider declared for the app.
                    uri= FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", share_file);
                    builder.setStream(uri);
                    builder.setType("image/png");
                } catch (Exception e) {
                    Log.e("Debug",e.getMessage());
                    return;
                }
            }else builder.setType("text/plain");
            builder.setText(send_text);
            builder.startChooser();
        }});
    }


    /**
     * Sends the URL as plain text to the first matching activity whose class name contains
     * "twitter"; if none matches, an implicit SEND intent opens without that target.
     */
    public static void tweet(final String url){
        _activity.runOnUiThread(new Runnable() { public void run() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, url);
        boolean check_flag=false;
        ResolveInfo info;
        PackageManager pm = _activity.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(share, 0);
        int icount = list.size();
        for (int i = 0; i < icount; i++) {
            info = list.get(i);
            if (!info.activityInfo.name.contains("twitter")) continue;
            share.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
            _activity.startActivity(share);
            check_flag=true;
            break;
        }
        if(!check_flag){
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.setType("text/plain");
            _activity.startActivity(intent);
        }
    }});}


    /**
     * Unlike the other static helpers, this starts the activity on the calling thread rather than
     * posting to the UI thread.
     */
    public static void openURL(String url){
        _activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Limits the intent to the Twitter package and attaches the image when a content URI can be
     * made; if FileProvider rejects the path, the tweet goes out with text only but still typed as
     * image/png.
     */
    public static void tweet(final String url,final String filepath) {
        _activity.runOnUiThread(new Runnable() { public void run() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setPackage("com.twitter.android");
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_TEXT, url);
        File share_file = new File(filepath);
        try {
            Context context = AppActivity._activity;
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",share_file);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // setFlags replaces any flags already on the intent, which here leaves only the read
            // grant for the attached URI.
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IllegalArgumentException e) {
            Log.e("Debug",e.getMessage());
        }
            boolean check_flag = false;
            ResolveInfo info;
            PackageManager pm = _activity.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(share, 0);
            int icount = list.size();
            for (int i = 0; i < icount; i++) {
                info = list.get(i);
                if (!info.activityInfo.name.contains("twitter")) continue;
                share.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
                _activity.startActivity(share);
                check_flag = true;
                break;
            }

            // If no listed activity matched, the intent is started as is; when no app can handle
            // it, the web tweet page is opened with the URL appended as its text parameter.
            if (!check_flag) {
                try {
                    _activity.startActivity(share); //hook up to app
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/intent/tweet?text=" + url));//hook up to web twitter
                    _activity.startActivity(intent);
                }
            }
        }});
    }








    /**
     * Returns without a request while consent or SDK start is pending or the device is offline.
     * The banner flag is set only after these gates, so a blocked call leaves loadInterstitial
     * free to try the banner again.
     */
    private void loadBanner() {
        //個別化広告の設定が済まないと行わない。
        if(m_personalized_ads==-1)return;
        if(m_gad_mobile_sdk_initialize==-1)return;
        if(!isNetworkConnect()) return;

        if(admob_banner_header==null){
            int top=0;  //スマホ供の広告表示位置の調整
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // When the cutout is enabled but the window insets are not ready yet, the method
                // returns before creating the banner, so a later call can still place it
                // correctly.
                if(Cocos2dxHelper.isCutoutEnabled()){     //insetsがまだ取得できない場合は中断する。
                    if( getWindow().getDecorView().getRootWindowInsets()==null) return;
                    int[] inset = Cocos2dxHelper.getSafeInsets();
                    // The fourth value from getSafeInsets becomes the banner's top margin in
                    // pixels.
                    top=inset[3];
                }

            }
            createBanner(top);
        }

        b_load_admob_banner_header=true;
        AdRequest adRequest;
        switch (m_personalized_ads){
            case 0:
                Bundle npaBundle = new Bundle();
                npaBundle.putString("npa", "1");
                Log.i("loadBanner","npa");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class,npaBundle)
                        .build();
                break;
            default:
                 adRequest = new AdRequest.Builder()
                        .build();
                break;
        }
        // Each call sends a new request to the same view, so calling again reloads the banner
        // rather than adding another.
        admob_banner_header.loadAd(adRequest);
    }




    ///movie reward
    private void loadRewardVideo(){
        //個別化広告の設定が済まないと行わない。
        if(m_personalized_ads==-1)return;
        if(m_gad_mobile_sdk_initialize==-1)return;
        if(!isNetworkConnect()) return;
        // The rewarded ad reference is cleared only on dismissal, a failed show or load failure. A
        // new rewarded load therefore starts only after the previous ad was closed, even though
        // loaded is cleared at show time.
        if(admob_reward_video!=null) return;
        if(b_loading_moviereward) return;
        if(b_loaded_moviereward) return;
        // An empty rewarded ad unit string turns rewarded ads off: no request is sent and the
        // loading flag is not set.
        if(_activity.getResources().getString(R.string.admob_reward_video_ad_unit_id).isEmpty()) return;
        // Set before the asynchronous load; movieRewardLoad and this method both stop while it is
        // true.
        b_loading_moviereward =true;
        AdRequest adRequest;
        switch (m_personalized_ads){
            case 0:
                Bundle npaBundle = new Bundle();
                npaBundle.putString("npa", "1");
                Log.i("loadRewardVideo","npa");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class,npaBundle)
                        .build();
                break;
            default:
                adRequest = new AdRequest.Builder().build();
                break;
        }

        RewardedAd.load(this, _activity.getResources().getString(R.string.admob_reward_video_ad_unit_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        b_loading_moviereward =false;
                        Log.d("admob_reward_video", loadAdError.getMessage());
                        admob_reward_video= null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        b_loading_moviereward =false;
                        // loaded stays true until movieRewardDisplay clears it; the ad object
                        // itself is kept until dismissal or a failed show.
                        b_loaded_moviereward =true;
                        admob_reward_video = rewardedAd;
                        Log.d("admob_reward_video", "Ad was loaded.");
                        admob_reward_video.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("admob_reward_video", "Ad was shown.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                b_close_moviereward =true;
                                Log.d("admob_reward_video", "Ad failed to show.");
                                admob_reward_video = null;
                            }

                            // Dismissal and a failed show are where the rewarded ad reference is
                            // cleared.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                b_close_moviereward =true;
                                Log.d("admob_reward_video", "Ad was dismissed.");
                                admob_reward_video = null;
                            }
                        });
                    }
                });
    }

    /**
     * Shows the exit dialog built in onCreate; the isShowing check keeps repeated calls from
     * stacking it.
     */
    private static void exitAdDisplay() {
        _activity.runOnUiThread(new Runnable() {public void run() {
            if(!alertDialog_exit.isShowing())alertDialog_exit.show();
        }});
    }

    /**
     * Returns a new random UUID string on every call; nothing is stored, so the values differ
     * between calls.
     */
    private static String funrevoUUID(){
        return UUID.randomUUID().toString();
    }





    //////////////

    private ConsentForm makeConsentForm(Context con){
        // If the privacy address cannot be parsed, the exception is printed and the builder
        // receives a null URL.
        URL url = null ;
        try {
            url = new URL("http://app-privacy.example/privacy/");
        } catch (MalformedURLException e) {  e.printStackTrace(); }
        ConsentForm.Builder form =new ConsentForm.Builder(con, url);
        form.h(new ConsentFormListener() {
            @Override
            public void a(ConsentStatus consentStatus, Boolean b) {
                // Only PERSONALIZED gives 1; every other status the form reports, including an
                // unknown one, falls to non-personalized 0, so loading is never left waiting after
                // the form closes.
                switch (consentStatus){
                    case PERSONALIZED:
                        m_personalized_ads=1;
                        break;
                    default:
                        m_personalized_ads=0;
                        break;
                }
                loadBanner();
                loadInterstitial();
                loadRewardVideo();

                consentForm = null;
            }

            @Override
            public void b(String s) {
                // A form error also chooses non-personalized ads and loads them, so a broken form
                // does not keep ads blocked.
                m_personalized_ads=0;
                loadBanner();
                loadInterstitial();
                loadRewardVideo();
            }

            @Override
            public void c() {
                // Reaches the form through the static field, which the caller assigns from this
                // method's return value before calling m().
                consentForm.n();
            }

            @Override
            public void d() {

            }
        });
        form.j();
        form.i();
        return form.g();
    }


    /**
     * Rebuilds the consent form each time, replacing any form held in consentForm, and shows it on
     * the UI thread.
     */
    private static void showConsentForm(){
        _activity.runOnUiThread(new Runnable() {public void run() {
        consentForm= _activity.makeConsentForm(Cocos2dxActivity.getContext());
        consentForm.m();
        }});
    }


    ///
    public static void lineDo(final String text){
        _activity.runOnUiThread(new Runnable() { public void run() {
            // It has LINE.
            try {
                // getApplicationInfo throws when LINE is not installed, which sends control to the
                // dialog below; any failure from startActivity ends up there too.
                _activity.getPackageManager().getApplicationInfo("jp.naver.line.android", PackageManager.GET_META_DATA);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("line://msg/text/"+ text)); // Set text which is sent by LINE.
                _activity.startActivity(intent);
            } catch (Exception e) {

                AlertDialog.Builder dialog = new AlertDialog.Builder(_activity);
                dialog.setTitle("LINEで送る").
                        setMessage("LINEがインストールされていません。")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        })
                        .create().show();
            }

        }});
    }

    public static void review(){
        _activity.runOnUiThread(new Runnable() { public void run() {
            // In-App Reviewのクライアントライブラリを準備
            ReviewManager manager = ReviewManagerFactory.create(_activity);

            // レビュー情報のリクエスト
            manager.requestReviewFlow().addOnCompleteListener(task -> {

                // レビュー情報の取得が成功したことを確認
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();

                    // レビューフローを起動するためにレビュー情報を渡す
                    manager.launchReviewFlow(_activity, reviewInfo).addOnCompleteListener(result -> {
                        // In-App Reviewフローを終了
                    });
                }

            });
        }});
    }
}
