/*
 * Starts AppActivity under Robolectric, calls its static entry points by reflection, and checks
 * ads, consent, sharing and dialogs through the shadows. Those entry points keep their state in
 * static fields, and destroying the activity kills the process, so every test first resets the
 * statics and FileProvider's root cache. The call helper idles the main looper after each
 * invocation, so work the activity posts there has run before any assertion. The banner and
 * nextStarted helpers then read the resulting view tree and launched intents.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

/** Drives AppActivity the way the game engine does: through its static entry points. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    /** Static flags live as long as the process; a real destroy kills it, a test starts over. */
    @Before
    public void resetProcessState() throws Exception {
        Object[][] initial = {{"m_personalized_ads", -1}, {"m_gad_mobile_sdk_initialize", -1},
                {"b_close_moviereward", true}, {"admob_interstitial", null}, {"admob_reward_video", null}};
        // Every static boolean is cleared first, and then the table overrides chosen fields. This
        // order is what leaves b_close_moviereward true although it is a boolean too.
        for (Field f : AppActivity.class.getDeclaredFields()) {
            if (f.getType() == boolean.class && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, false);
            }
        }
        for (Object[] v : initial) {
            // getDeclaredField throws if one of these names no longer exists, so a renamed field
            // fails every test at setup.
            Field f = AppActivity.class.getDeclaredField((String) v[0]);
            f.setAccessible(true);
            f.set(null, v[1]);
        }
        // FileProvider caches each authority's root, and every test has a files folder of its own.
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void restoreLocale() {
        // The consent test switches to a German locale; restoring US keeps later tests from
        // starting with it.
        Locale.setDefault(Locale.US);
    }

    private void start() {
        // setup() takes the activity through create, start and resume, and the idle then runs
        // whatever those steps posted to the main looper.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object call(String name, Object... args) throws Exception {
        // Matches on name and argument count only and invokes with a null receiver, so the target
        // must be static. If several overloads share that count, the first one getDeclaredMethods
        // reports wins, and that order is not specified.
        for (Method m : AppActivity.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                Object result = m.invoke(null, args);
                idle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private AdView banner() {
        // Only direct children of the content view are searched; null means no banner has been
        // added yet.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) return (AdView) content.getChildAt(i);
        }
        return null;
    }

    private Intent nextStarted() {
        // Each call takes the next intent off the shadow's queue, so a test reads them in launch
        // order; it gives null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Online means a connected Wi-Fi NetworkInfo; offline means no active network info at all.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void startUpInitialisesSdksAndLoadsAds() throws Exception {
        start();
        assertEquals(activity.getString(net.capsuleplus.Founddd.R.string.line_app_id), c.d.a.b_2.config.channelId);
        assertTrue(new File(activity.getFilesDir(), "share").isDirectory());
        // Outside the EEA the activity settles on personalized ads, value 1, without asking the
        // user.
        assertEquals(1, call("getPersonalizedAds"));
        assertFalse((Boolean) call("gdprIsEEArea"));
        assertNotNull(banner());
        assertTrue((Boolean) call("interstitialIsLoaded"));
        assertTrue((Boolean) call("movieRewardIsLoaded"));
    }

    @Test
    public void startingOfflineLoadsNothingUntilTheNetworkComesBack() throws Exception {
        setOnline(false);
        start();
        assertNull(banner());
        assertFalse((Boolean) call("interstitialIsLoaded"));
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // The activity's registered callback is taken before going online, and the test then
        // invokes it with null as the network.
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();
        setOnline(true);
        callback.onAvailable(null);
        idle();
        assertNotNull(banner());
        assertTrue((Boolean) call("interstitialIsLoaded"));
        assertTrue((Boolean) call("movieRewardIsLoaded"));
        // Once the ads have loaded, the activity has unregistered its callback, leaving none on
        // the manager.
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void bannerShowsHidesAndFollowsTheLifecycle() throws Exception {
        start();
        AdView banner = banner();
        assertEquals(View.GONE, banner.getVisibility());
        call("bannerSetVisible", 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Clearing lastRequest first shows that bannerLoad made a new request, rather than the
        // start-up request being seen.
        banner.lastRequest = null;
        call("bannerLoad");
        assertNotNull(banner.lastRequest);
        controller.pause();
        assertTrue(banner.paused);
        controller.resume();
        assertFalse(banner.paused);
        controller.pause().stop().destroy();
        assertTrue(banner.destroyed);
        // Destroy kills the process, which is why the static fields are reset before each test.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void interstitialShowsOnceAndReportsClose() throws Exception {
        start();
        assertFalse((Boolean) call("interstitialIsClose"));
        call("interstitialDisplay");
        // Showing the interstitial marks it closed and used up, so it must be loaded again before
        // the next show.
        assertTrue((Boolean) call("interstitialIsClose"));
        assertFalse((Boolean) call("interstitialIsLoaded"));
        call("interstitialLoad");
        assertTrue((Boolean) call("interstitialIsLoaded"));
        assertFalse((Boolean) call("interstitialIsLoading"));
    }

    @Test
    public void rewardedVideoRewardsTheUserAndCloses() throws Exception {
        start();
        call("movieRewardDisplay");
        assertTrue((Boolean) call("movieRewardIsClose"));
        assertTrue((Boolean) call("movieRewardIsReward"));
        assertFalse((Boolean) call("movieRewardIsLoaded"));
        call("movieRewardLoad");
        assertTrue((Boolean) call("movieRewardIsLoaded"));
        assertFalse((Boolean) call("movieRewardIsLoading"));
        // In the background the ad fails to show: closed without reward, and the next load works.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo();
        background.pid = android.os.Process.myPid();
        // Listing this process's pid as IMPORTANCE_CACHED makes the app look backgrounded to
        // anything that reads the process list.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(java.util.List.of(background));
        call("movieRewardDisplay");
        assertTrue((Boolean) call("movieRewardIsClose"));
        assertFalse((Boolean) call("movieRewardIsReward"));
        call("movieRewardLoad");
        assertTrue((Boolean) call("movieRewardIsLoaded"));
    }

    @Test
    public void consentInTheEeaAsksTheUserBeforeLoading() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        start();
        assertTrue((Boolean) call("gdprIsEEArea"));
        // -1 means the user has not answered yet, and no banner is created until they do.
        assertEquals(-1, call("getPersonalizedAds"));
        assertNull(banner());
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(form.isShowing());
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Declining gives 0, and the banner's request then carries npa set to "1" in the
        // AdMobAdapter extras.
        assertEquals(0, call("getPersonalizedAds"));
        assertTrue((Boolean) call("interstitialIsLoaded"));
        assertEquals("1", banner().lastRequest.networkExtras.get(AdMobAdapter.class).getString("npa"));

        // Reopening the form and accepting switches the value to 1.
        call("showConsentForm");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, call("getPersonalizedAds"));
    }

    @Test
    public void shareSendsTextOrAFileThroughTheChooser() throws Exception {
        start();
        AppActivity.share("https://example.com", "Hi", null);
        idle();
        // The started intent is the chooser, and the actual SEND intent is its EXTRA_INTENT.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The text and the URL are joined with one space, text first.
        assertEquals("Hi https://example.com", send.getStringExtra(Intent.EXTRA_TEXT));

        File png = new File(new File(activity.getFilesDir(), "share"), "shot.png");
        // The path lies in the share folder under the files directory, which appears as /share/ in
        // the expected content URI.
        AppActivity.share(null, "Hi", png.getPath());
        idle();
        send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals(Uri.parse("content://net.capsuleplus.Founddd.fileprovider/share/shot.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tweetSendsTextOrFallsBackToTheWebPage() throws Exception {
        start();
        AppActivity.tweet("https://example.com");
        idle();
        Intent text = nextStarted();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("https://example.com", text.getStringExtra(Intent.EXTRA_TEXT));

        File png = new File(new File(activity.getFilesDir(), "share"), "shot.png");
        AppActivity.tweet("https://example.com", png.getPath());
        idle();
        Intent withFile = nextStarted();
        // With a file, the intent is aimed at that app's package and carries the file as a stream.
        assertEquals("com.twitter.android", withFile.getPackage());
        assertNotNull(withFile.getParcelableExtra(Intent.EXTRA_STREAM));

        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With activity checks on, an intent that no installed activity resolves cannot be
        // started. The package-targeted intent therefore fails, and the code falls back to the web
        // intent URL, which the added http filter resolves.
        shadowOf(activity.getApplication()).checkActivities(true);
        AppActivity.tweet("https://example.com", png.getPath());
        idle();
        assertEquals(Uri.parse("http://twitter.com/intent/tweet?text=https://example.com"), nextStarted().getData());
    }

    @Test
    public void openUrlViewsTheAddress() throws Exception {
        start();
        AppActivity.openURL("https://example.com/page");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/page"), view.getData());
    }

    @Test
    public void lineSendsTextWhenInstalledAndExplainsOtherwise() throws Exception {
        start();
        AppActivity.lineDo("hello");
        idle();
        // Without the jp.naver.line.android package installed, nothing is started and a dialog is
        // shown instead.
        assertNull(nextStarted());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        line.applicationInfo = new android.content.pm.ApplicationInfo();
        line.applicationInfo.packageName = line.packageName;
        shadowOf(activity.getPackageManager()).installPackage(line);
        AppActivity.lineDo("hello");
        idle();
        assertEquals(Uri.parse("line://msg/text/hello"), nextStarted().getData());
    }

    @Test
    public void reviewRequestsTheFlowWithoutCrashing() throws Exception {
        start();
        AppActivity.review();
        idle();
        // This only checks that the review flow leaves the activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitDialogYesFinishesTheActivity() throws Exception {
        start();
        call("exitAdDisplay");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uuidIsNewOnEveryCall() throws Exception {
        // Called without start(), since the method is static and needs no activity. The fromString
        // round trip shows the value is in canonical UUID form.
        String first = (String) call("funrevoUUID");
        assertEquals(first, UUID.fromString(first).toString());
        assertNotEquals(first, call("funrevoUUID"));
    }
}
