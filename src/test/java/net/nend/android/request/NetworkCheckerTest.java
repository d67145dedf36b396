/*
 * Exercises NetworkChecker, a process-wide singleton that follows connectivity through callbacks
 * registered on ConnectivityManager, and also the argument checks of AdRequest. The online helper,
 * which AdLoaderTest also uses, gives the active network Internet and Wi-Fi capabilities. It then
 * invokes every registered callback by hand, so state changes happen synchronously without waiting
 * on the system. AdRequest is checked through an anonymous subclass that fixes its host, path and
 * uid encoding.
 */
package net.nend.android.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {
    /** Registers the process-wide checker anew and tells it that a Wi-Fi network came or went. */
    public static NetworkChecker online(boolean online) {
        Context context = RuntimeEnvironment.getApplication();
        NetworkChecker checker = NetworkChecker.getInstance();
        checker.registerCallback(context);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        Network network = cm.getActiveNetwork();
        // The capabilities are attached before any callback fires, so they are already in place
        // when a callback reads them.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(network, capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (online) callback.onAvailable(network); else callback.onLost(network);
        }
        return checker;
    }

    @Test
    public void followsTheNetworkAndTellsTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        NetworkChecker checker = online(false);
        assertTrue(checker.isInitialized());
        assertFalse(checker.isConnected());
        // A one-element array lets the lambda count how often the listener is told.
        int[] told = {0};
        checker.registerReceiver(context, () -> told[0]++);
        online(true);
        assertTrue(checker.isConnected());
        assertTrue(checker.hasWifiTransport());
        // Going from offline to online notifies the listener exactly once.
        assertEquals(1, told[0]);
        // A new network takes over; the old one lingers and is lost afterwards.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        Network old = cm.getActiveNetwork();
        Network next = ShadowNetwork.newInstance(7);
        shadowOf(cm).setNetworkCapabilities(next, cm.getNetworkCapabilities(old));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(next);
            callback.onLosing(old, 30000);
            callback.onLost(old);
        }
        // The checker stays connected: losing the old network does not drop the state while the
        // new one is available.
        assertTrue(checker.isConnected());
        online(false);
        assertFalse(checker.isConnected());
        checker.unregisterReceiver(context);
        assertFalse(checker.hasListener());
    }

    @Test
    public void requestRefusesABadSpotIdApiKeyOrUid() {
        Context context = RuntimeEnvironment.getApplication();
        IllegalArgumentException spot = assertThrows(IllegalArgumentException.class, () -> request(context, 0, "key"));
        // A spot id of 0 is refused with a message that includes the bad value.
        assertEquals("Invalid spot id. spot id : 0", spot.getMessage());
        assertThrows(IllegalArgumentException.class, () -> request(context, 1, ""));
        assertThrows(IllegalArgumentException.class, () -> request(context, 1, "key").getUid(""));
        assertEquals("https", request(context, 1, "key").scheme);
    }

    /**
     * The anonymous subclass supplies the authority, the path and an encodeUid that returns its
     * input unchanged, so only AdRequest's own checks are exercised. getUid("") is refused even
     * though the encoding does nothing.
     */
    static AdRequest request(Context context, int spotId, String apiKey) {
        return new AdRequest(context, spotId, apiKey) {
            @Override public String getAdAuthority() { return "ads.example"; }
            @Override public String getAdPath() { return "v2/ad/sdk"; }
            @Override public String encodeUid(String uid) { return uid; }
        };
    }
}
