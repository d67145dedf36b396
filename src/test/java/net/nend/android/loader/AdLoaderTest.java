/*
 * Drives AdLoader end to end against a test server that records requests and can answer with an
 * asset for chosen spots. Every test first reports the process-wide NetworkChecker as online over
 * Wi-Fi. It then loads an ad through a Promise, which the await helper settles by idling the main
 * looper. The loaded AdResponse is handed to the cache tasks, and their saved, zipped and cleared
 * files are checked on disk. The remaining tests build a request body directly and load bundled
 * images through AssetHelper.
 */
package net.nend.android.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import net.nend.android.asset.AssetHelper;
import net.nend.android.exception.ApiException;
import net.nend.android.model.AdResponse;
import net.nend.android.promise.Promise;
import net.nend.android.promise.PromiseFactory;
import net.nend.android.request.AdRequest;
import net.nend.android.request.NetworkCheckerTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.received.clear();
        // Each test starts online; the offline test overrides this afterwards.
        NetworkCheckerTest.online(true);
    }

    /** Waits for the promise, running the main looper meanwhile, and gives its value or failure. */
    @SuppressWarnings("unchecked")
    static <T> T await(Promise<T> promise) throws Exception {
        // Holds {value, null} on success or {null, error} on failure; a null reference means the
        // promise has not settled yet.
        AtomicReference<Object[]> outcome = new AtomicReference<>();
        promise.then(value -> {
            outcome.set(new Object[] {value, null});
            return PromiseFactory.resolved(value);
        }).fail(error -> outcome.set(new Object[] {null, error}));
        // Polls up to 1000 times at 10 ms, about ten seconds, idling the main looper each round so
        // callbacks posted to it can run. The loop stops as soon as either handler has recorded an
        // outcome.
        for (int i = 0; i < 1000 && outcome.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A recorded failure is rethrown as is, so tests can catch the ApiException directly.
        if (outcome.get()[1] != null) throw (Exception) outcome.get()[1];
        return (T) outcome.get()[0];
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void loadsAnAdAndCachesIt() throws Exception {
        AdLoader loader = new AdLoader(context);
        AdResponse ad = await(loader.loadAd(7, "key", "uid", "mediation"));
        assertEquals(7, ad.source.getInt("spotId"));
        // Spot 7 was never added to assetSpots, so the response carries no asset URL.
        assertNull(ad.assetUrl);
        File directory = new File(ad.cacheDirectoryPath);
        assertEquals(ad.source.toString(), read(new File(directory, CacheManager.AD_FILE)));
        // The first recorded request is the ad POST; cutting off the method and path prefix leaves
        // its JSON body.
        JSONObject sent = new JSONObject(StubServer.received.get(0).substring("POST /v2/ad/sdk ".length()));
        assertEquals("key", sent.getString("apiKey"));
        assertEquals(context.getPackageName(), sent.getJSONObject("app").getString("packageName"));
        // wifi is true because the setup reported a Wi-Fi network through
        // NetworkCheckerTest.online.
        assertTrue(sent.getJSONObject("device").getBoolean("wifi"));

        loader.cacheAd(ad);
        assertFalse(directory.exists());
    }

    @Test
    public void loadsAnAdWithItsAsset() throws Exception {
        // Registering spot 8 makes the server answer with an asset URL, and the file named after
        // its last segment, 8.png, must hold the same bytes the server serves.
        StubServer.assetSpots.add(8);
        AdResponse ad = await(new AdLoader(context).loadAd(8, "key", "uid", "mediation"));
        assertEquals("https://ads.example/asset/8.png", ad.assetUrl);
        assertArrayEquals(StubServer.asset("8.png"),
                Files.readAllBytes(new File(ad.cacheDirectoryPath, "8.png").toPath()));
    }

    @Test
    public void offlineLoadIsRejectedBeforeAnyRequest() throws Exception {
        NetworkCheckerTest.online(false);
        try {
            await(new AdLoader(context).loadAd(7, "key", "uid", "mediation"));
            throw new AssertionError("loaded offline");
        } catch (ApiException e) {
            assertEquals("Network is not active.", e.getMessage());
        }
        // An empty log shows the network check rejects the load before anything is sent.
        assertTrue(StubServer.received.isEmpty());
    }

    @Test
    public void refusedRequestBecomesApiException() throws Exception {
        try {
            await(new AdLoader(context).loadAd(9, "", "uid", "mediation"));
            throw new AssertionError("loaded without an api key");
        } catch (ApiException e) {
            // An empty api key gets a 400 from the server, which surfaces as the exception's
            // statusCode.
            assertEquals(400, e.statusCode);
        }
    }

    @Test
    public void cacheTasksSaveArchiveAndClearTheAd() throws Exception {
        AdResponse ad = await(new AdLoader(context).loadAd(7, "key", "uid", "mediation"));
        CacheManager manager = CacheManager.instance.get(context);
        File saved = new File(context.getFilesDir(), "saved.json");
        // The save task returns the same ad and writes its source JSON to the given file.
        assertEquals(ad, new AdSaveTask(saved, ad, manager, context).call());
        assertEquals(ad.source.toString(), read(saved));

        File zip = new File(context.getFilesDir(), "ad.zip");
        new AdArchiveTask(ad, zip, manager, context).call();
        try (ZipFile archive = new ZipFile(zip)) {
            assertTrue(archive.getEntry(CacheManager.AD_FILE) != null);
        }

        File directory = new File(ad.cacheDirectoryPath);
        // Runs last: it deletes the ad's cache directory and nulls cacheDirectoryPath, the
        // directory the save and archive steps were handed through the ad.
        new ClearCacheTask(manager, context, directory, ad).call();
        assertFalse(directory.exists());
        assertNull(ad.cacheDirectoryPath);
    }

    @Test
    public void acquiredIdsRequestCarriesItsIdsAndTheBaseValues() throws Exception {
        AcquiredIdsRequest.Builder builder = new AcquiredIdsRequest.Builder()
                .spotId(3).apiKey("key").mediationName("mediation")
                .setAcquiredIds(new ArrayList<>(List.of(1, 2))).setVideoClickAction(1);
        // The uid is set on the nested device builder and comes back under device.uid in the JSON.
        builder.deviceInfoBuilder.setUid("uid-1");
        JSONObject json = AdRequest.buildRequest(context, builder, null, false, "app-1").toJson();
        assertEquals("[1,2]", json.getJSONArray("acquiredIds").toString());
        assertEquals(1, json.getInt("videoClickAction"));
        assertEquals(3, json.getInt("spotId"));
        assertEquals("uid-1", json.getJSONObject("device").getString("uid"));
        assertEquals("app-1", json.getJSONObject("app").getString("applicationId"));
        assertEquals("9.0.0", json.getString("sdkVersion"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void assetHelperCopiesAndLoadsScaledImages() throws Exception {
        AssetHelper.copyAsset(context, "ad.png", context.getFilesDir().getPath());
        assertTrue(new File(context.getFilesDir(), "ad.png").length() > 0);
        Bitmap bitmap = AssetHelper.loadBitmap(context, "ad.png");
        // Under the xxhdpi qualifier the plain load gives width 16 and the scaled load 24, which
        // is 1.5 times as wide. A missing asset yields null rather than an exception.
        assertEquals(16, bitmap.getWidth());
        assertEquals(24, AssetHelper.loadScaledBitmap(context, "ad.png").getWidth());
        assertNull(AssetHelper.loadBitmap(context, "missing.png"));
    }
}
