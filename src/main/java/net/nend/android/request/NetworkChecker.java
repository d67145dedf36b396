/*
 * Tracks, as one shared instance, whether the device has an internet connection and whether it is
 * on Wi-Fi. From Android P it registers a NetworkCallback and answers from the cached capabilities
 * of the most recently available network. On older versions it queries the active NetworkInfo on
 * each call and relies on a connectivity broadcast receiver for notifications. registerCallback
 * must run before any query can report a connection, and registerReceiver supplies the
 * ConnectionListener that is told when a network becomes available.
 */
package net.nend.android.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import net.nend.android.util.Logger;

public class NetworkChecker {

    /**
     * Set by registerCallback on every version; isInitialized only checks it for null.
     */
    ConnectivityManager connectivityManager;
    private BroadcastReceiver receiver;
    private ConnectionListener listener;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Null until onAvailable fires, and again once the tracked network is losing or lost, so
     * queries on P and later return false during those gaps.
     */
    private NetworkCapabilities capabilities;
    /**
     * The network whose capabilities are cached. Callbacks for any other network leave them.
     */
    private Network network;

    private static NetworkChecker instance = new NetworkChecker();

    private NetworkChecker() {
    }

    private NetworkCapabilities getCapabilities(Network network) {
        return connectivityManager == null ? null : connectivityManager.getNetworkCapabilities(network);
    }

    private NetworkInfo getActiveNetworkInfo() {
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    public static NetworkChecker getInstance() {
        return instance;
    }

    private boolean isNetworkConnected() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private boolean isOnWifi() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void unregisterCallback() {
        // Below P no callback is ever registered, so there is nothing to undo.
        if (networkCallback == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        connectivityManager.unregisterNetworkCallback(networkCallback);
        networkCallback = null;
    }

    public void registerCallback(Context context) {
        // Registering again replaces any earlier callback and clears the cache, so isConnected
        // reports false until the new callback's onAvailable arrives.
        unregisterCallback();
        capabilities = null;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The ConnectivityManager is stored before this check, so below P the checker counts as
        // initialized even though no callback is registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // Each newly available network replaces the tracked one, so when two networks are
                // reported, the last one wins.
                NetworkChecker.this.network = network;
                capabilities = getCapabilities(network);
                if (listener != null) {
                    listener.onNetworkAvailable();
                }
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                if (network.equals(NetworkChecker.this.network)) capabilities = networkCapabilities;
            }

            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);
                // This callback carries no capabilities, so they are read again from the
                // ConnectivityManager.
                if (network.equals(NetworkChecker.this.network)) capabilities = getCapabilities(network);
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
                // The cached network counts as disconnected once it is about to be lost.
                if (network.equals(NetworkChecker.this.network)) capabilities = null;
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                if (network.equals(NetworkChecker.this.network)) capabilities = null;
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                capabilities = null;
            }
        };
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    public void registerReceiver(Context context, ConnectionListener callback) {
        listener = callback;
        // The listener is stored on every version. From P it is notified by the callback's
        // onAvailable, so no receiver is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every connectivity broadcast is filtered through isConnected, so the listener
                // hears only of broadcasts after which a network is connected or connecting.
                if (isConnected() && listener != null) {
                    listener.onNetworkAvailable();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, intentFilter);
    }

    public void unregisterReceiver(Context context) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {
                if (receiver != null) {
                    context.unregisterReceiver(receiver);
                }
            } catch (IllegalArgumentException ex) {
                Logger.debug("NetworkChecker receiver is already unregistered");
            } finally {
                receiver = null;
            }
        }

        // The listener is cleared on all versions, which also stops notifications from the
        // callback on P and later while it stays registered.
        listener = null;
    }

    public boolean isConnected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        return isNetworkConnected();
    }

    public boolean hasListener() {
        return listener != null;
    }

    public boolean isInitialized() {
        return connectivityManager != null;
    }

    boolean hasWifiTransport() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On P and later, Wi-Fi is judged by the cached network's transport; before P, by the
            // active network's type.
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
        return isOnWifi();
    }

    public interface ConnectionListener {

        void onNetworkAvailable();
    }
}
