/*
 * Base for ad requests: it keeps the context, spot ID and API key checked at construction, and
 * resolves the scheme, authority and path of the ad endpoint. Values looked up through UrlUtils
 * override the defaults, which subclasses supply through getAdAuthority and getAdPath. The static
 * buildRequest fills an ApiRequest builder with device and app facts read from the system (locale,
 * screen, volume, carrier, user agent, app version) and stamps the SDK name, version and time.
 * Subclasses also supply encodeUid, which getUid calls after rejecting empty input.
 */
package net.nend.android.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import net.nend.android.SdkConfig;
import net.nend.android.info.AppInfo;
import net.nend.android.info.DeviceInfo;
import net.nend.android.info.ScreenInfo;
import net.nend.android.permission.PermissionChecker;
import net.nend.android.util.DeviceUtils;
import net.nend.android.util.StatusCode;
import net.nend.android.util.UrlKey;
import net.nend.android.util.UrlUtils;
import net.nend.android.util.Validator;

/**
 * 広告取得に際し、サーバーに送信するリクエストの親クラス。
 */
public abstract class AdRequest {

    protected final Context context;
    protected final String apiKey;
    protected final int spotId;

    protected final String scheme;
    protected final String authority;
    protected final String path;

    /**
     * Shared by all instances once getUserAgent has read a non-empty value.
     */
    private static String userAgent;

    /**
     * インスタンスを生成する。
     *
     * @param context     アプリのContext
     * @param spotId      広告枠に付与されたID
     * @param apiKey apiKey
     */
    public AdRequest(Context context,
                     int spotId,
                     String apiKey) {
        // Each argument is checked before its field is set, and the messages passed to the checks
        // embed the rejected spot ID or API key.
        Validator.checkNotNull(context);
        this.context = context;
        Validator.checkId(spotId, StatusCode.ERR_INVALID_SPOT_ID.getMessage("spot id : " + spotId));
        this.spotId = spotId;
        Validator.checkNotEmpty(apiKey, StatusCode.ERR_INVALID_API_KEY.getMessage("api key : " + apiKey));
        this.apiKey = apiKey;

        // Each URL part is looked up by key through UrlUtils, with the given value as fallback:
        // https for the scheme, and the subclass's getAdAuthority and getAdPath for the rest.
        // Those abstract methods run here, during construction, before any subclass fields are
        // assigned, so their results must not depend on subclass state.
        scheme = UrlUtils.getValue(this.context, UrlKey.ADSCHEME.getKey(), "https");
        authority = UrlUtils.getValue(this.context, UrlKey.ADAUTHORITY.getKey(), getAdAuthority());
        path = UrlUtils.getValue(this.context, UrlKey.ADPATH.getKey(), getAdPath());
    }

    /**
     * Needs either READ_PHONE_STATE or READ_BASIC_PHONE_STATE. Without one of them, or without a
     * TelephonyManager, the carrier is reported as null.
     */
    static String getCarrierName(Context context) {
        if (PermissionChecker.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                || PermissionChecker.hasPermission(context, Manifest.permission.READ_BASIC_PHONE_STATE)) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                return manager.getNetworkOperatorName();
            }
        }
        return null;
    }

    /**
     * Mutates the builder passed in. Its deviceInfoBuilder and appInfoBuilder are filled and built
     * first, then their results are set on the builder before it is built. The uid that
     * BaseRequest sets on deviceInfoBuilder just before this call is not touched here.
     */
    public static ApiRequest buildRequest(Context context, ApiRequest.RequestBuilder<?> builder, SdkConfig config, boolean isOnWifi, String applicationId) {

        DeviceInfo.DeviceInfoBuilder deviceInfoBuilder = builder.deviceInfoBuilder;
        deviceInfoBuilder.setDeviceType(2);
        deviceInfoBuilder.setOsVersion(Build.VERSION.RELEASE);
        deviceInfoBuilder.setModel(Build.MODEL);
        deviceInfoBuilder.setUserAgent(getUserAgent(context));
        deviceInfoBuilder.setLanguage(getLanguage(context));
        deviceInfoBuilder.setOrientation(getOrientation(context));
        deviceInfoBuilder.setScreenInfo(getScreenInfo(context));
        deviceInfoBuilder.setVolume(getVolume(context));
        deviceInfoBuilder.setCarrier(getCarrierName(context));
        deviceInfoBuilder.setWifi(isOnWifi);
        DeviceInfo deviceInfo = deviceInfoBuilder.build();

        AppInfo.AppInfoBuilder appInfoBuilder = builder.appInfoBuilder;
        appInfoBuilder.setPackageName(context.getPackageName());

        appInfoBuilder.setAppVersion(getAppVersion(context));

        appInfoBuilder.setApplicationId(applicationId);
        AppInfo appInfo = appInfoBuilder.build();
        builder.setDeviceInfo(deviceInfo);

        builder.setAppInfo(appInfo);
        // These literals are sent as they are. The version also appears separately in
        // getSdkVersion, so the two must be changed together.
        builder.setSdkName("Example SDK");
        builder.setSdkVersion("9.0.0");
        builder.setTimestamp(System.currentTimeMillis());
        builder.setConfig(config);
        return builder.build();
    }

    private static String getLanguage(Context context) {
        String language = null;
        // From Android N the configuration holds a locale list, and its first entry gives the
        // primary language. Older versions expose a single locale.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            language = context.getResources().getConfiguration().locale.getLanguage();
        }
        return language;
    }

    /**
     * Reports the current volume index of the music stream, or 0 when no AudioManager is
     * available.
     */
    static int getVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    private static int getOrientation(Context context) {
        // Portrait maps to 1. Landscape and undefined orientations both map to 2.
        return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? 1 : 2;
    }

    private static ScreenInfo getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ScreenInfo.ScreenInfoBuilder builder = new ScreenInfo.ScreenInfoBuilder();
        builder.setWidth(dm.widthPixels);
        builder.setHeight(dm.heightPixels);
        builder.setDpi(dm.densityDpi);
        return builder.build();
    }

    private static String getUserAgent(Context context) {
        // A WebView is created once to read the default user agent and is destroyed right away;
        // later calls reuse the static copy. An empty result leaves the cache empty, so the next
        // call creates another WebView.
        if (TextUtils.isEmpty(userAgent)) {
            WebView webView = new WebView(context);
            userAgent = webView.getSettings().getUserAgentString();
            webView.destroy();
        }
        return userAgent;
    }

    private static String getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        PackageInfo packageInfo = null;
        try {
            // From Android 13 (TIRAMISU) the PackageInfoFlags overload is used; older versions
            // take an int flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0));
            } else {
                packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            }
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        return versionName;
    }

    /**
     * 端末IDを取得する
     *
     * @return deviceId 端末ID
     */
    protected String getDeviceId() {
        return DeviceUtils.getDeviceId(context);
    }

    /**
     * SDKのバージョンを取得する
     *
     * @return sdkVersion SDKのバージョン
     */
    protected String getSdkVersion() {
        return "9.0.0";
    }

    protected String getModel() {
        return Build.MODEL;
    }

    protected String getDevice() {
        return Build.DEVICE;
    }

    protected String getPackageName() {
        return context.getPackageName();
    }

    protected String getSessionId() {
        return SessionId.get();
    }

    public String getUid(String uid) {
        // Null and empty uids are both rejected with IllegalArgumentException before the
        // subclass's encodeUid sees them.
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("UID is invalid. uid : " + uid);
        }
        return encodeUid(uid);
    }

    /**
     * 端末OSのバージョンを取得する
     *
     * @return osVersion OSのバージョン
     */
    protected String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    protected String getPlatform() {
        return "android";
    }

    /**
     * 広告取得APIのURL「authority」要素を取得する
     *
     * @return 広告API用authority要素
     */
    public abstract String getAdAuthority();

    /**
     * 広告取得APIのURL「path」要素を取得する
     *
     * @return 広告API用path要素
     */
    public abstract String getAdPath();

    public abstract String encodeUid(String uid);
}
