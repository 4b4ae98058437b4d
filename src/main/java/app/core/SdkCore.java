package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.privomex.fighter.base.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.cash.api.Api;
import app.sdk.SdkBridge;

/**
 * The tracking core: the hosts of the tracking clients, the app facts they send and the contract
 * that answers for the app (app.sdk.SdkBridge unless init() hands another). The hosts follow the
 * setting `coin.backend.host` (host:port) when it is set, else the admin host given to init(), else
 * the backend host that Api names.
 */
public class SdkCore {

    /**
     * Created eagerly. The contract defaults to SdkBridge, so getContract works before init.
     */
    public static final SdkCore instance = new SdkCore();

    private Context context;
    private SdkContract contract = new SdkBridge();
    private String userId = "";
    private String admin = "";

    /** Set up by the tracker's config at start: the app's context, contract, user id and admin host. */
    public void init(Context context, SdkContract contract, String userId, String admin, String appId) {
        this.context = context;
        this.contract = contract;
        this.userId = userId;
        this.admin = admin;
        // The day check needs the context, so it runs after the fields are set.
        onForeground();
    }

    /**
     * At start and on each return to the foreground: on a calendar day other than the last one the core saw, the
     * contract clears the day's counters (once), and the core keeps the new day in its own store.
     */
    public void onForeground() {
        SharedPreferences store = getContext().getSharedPreferences("sdk_core", Context.MODE_PRIVATE);
        // Locale.US keeps the digits fixed across device locales. The day turns at local midnight.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // On first run the stored day is null, so the session is cleared once.
        if (today.equals(store.getString("day", null))) return;
        contract.clearSession();
        // The new day is stored only after clearSession returns. apply writes it asynchronously.
        store.edit().putString("day", today).apply();
    }

    public SdkContract getContract() {
        return contract;
    }

    public String getUserId() {
        return userId;
    }

    public String getAdminOne() {
        // The system property wins even over init's admin host. A null or empty admin falls back
        // to Api's base URL.
        return System.getProperty("coin.backend.host", admin == null || admin.isEmpty() ? Api.INSTANCE.getBaseUrl() : admin);
    }

    public String getAdminTwo() {
        // Events go to the same host as tracking.
        return getAdminOne();
    }

    public Context getContext() {
        return context != null ? context : App.getContext();
    }

    public String getUmengChannel() {
        return App.getInstance().getUmengChannel();
    }

    public String getPackageName() {
        return getContext().getPackageName();
    }

    public String getVersionName() {
        try {
            return getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" when the package info cannot be found.
            return "";
        }
    }

    /** A backend host named test... is the test environment, where nothing is tracked. */
    public boolean isTestEnv() {
        // Looks only at Api's base URL, not at the property or the admin host.
        return Api.INSTANCE.getBaseUrl().startsWith("test");
    }
}
