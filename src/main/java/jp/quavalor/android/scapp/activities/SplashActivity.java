/*
 * Decides the first screen. Users who have not agreed to the terms see AgreementFragment;
 * agreement, or a flag already stored, leads to start, which starts popinfo and loads the config.
 * Two results are awaited in either order: the config from the API, and the end of the popinfo
 * opt-in, which arrives through AppEventHub.flags or is already stored in preferences. Both
 * callbacks end in checkStartActivity, which shows a forced update dialog when the installed
 * version is too old and otherwise opens MainActivity once both results are in. Subscriptions are
 * held in compositeDisposable and disposed in onDestroy.
 */
package jp.quavalor.android.scapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.scapp.common.core.api.client.ApiClient;
import app.scapp.common.core.api.repository.ScappRepository;
import app.layout.binding.ErrorBinding;
import app.popinfo.webview.AgreementFragment;
import app.popinfo.webview.ForcedUpdateDialogFragment;
import app.state.AppEventHub;
import app.state.ScappInfoStore;

import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;

import jp.quavalor.android.scapp.models.ScappInfo;
import jp.quavalor.android.scapp.popinfo.PopinfoEventUtil;
import jp.quavalor.popinfo.sdk.Popinfo;

import net.apire.R;

import timber.log.Timber;

/**
 * Start screen activity
 */
public class SplashActivity extends AppCompatActivity implements AgreementFragment.OkClickListener {
    /**
     * Used as the zero result of compareTo in checkVersion.
     */
    public static final int NO_FLAGS = 0;
    private ScappInfo scappInfo;
    private static String TAG = "SplashActivity";
    private boolean hasError;
    /**
     * Starts from the stored flag, so a returning user whose opt-in already ended does not wait
     * for a new flags emission.
     */
    private boolean popifoOptInEnded;
    private ErrorBinding binding;
    private CompositeDisposable compositeDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);
        initialize();
    }

    private void initialize() {
        compositeDisposable = new CompositeDisposable();

        // check the flag of SharedPreferences
        ScappInfoStore.getInstance();
        popifoOptInEnded = ScappInfoStore.preferences.getBoolean("popinfo_optin_end", false);

        // decide first screen
        ScappInfoStore.getInstance();
        // Without the stored agreement the fragment is shown and start waits for onOkClick;
        // otherwise start runs at once.
        if (!ScappInfoStore.preferences.getBoolean("agreement_end", false)) {
            AgreementFragment agreementFragment = new AgreementFragment();
            Bundle args = new Bundle();
            agreementFragment.setArguments(args);
            agreementFragment.okListener = this;
            showAgreement(agreementFragment);
        } else {
            start();
        }
    }

    /**
     * The first entry whose os is exactly "android" and whose version is numerically greater than
     * the installed one shows the update dialog. The loop then stops. A dialog already shown keeps
     * blocking, and no second one is shown.
     */
    private boolean checkVersion() {
        if (getSupportFragmentManager().findFragmentByTag("ForceUpdateFragment") != null) {
            return true;
        }
        boolean needForceUpdate = false;
        for (ScappInfo.UpdateInfo updateInfo : scappInfo.updateInfo) {

            // For example, an android entry with version 2.1 against an installed 2.0.9 compares
            // positive at the second part, 1 > 0, and blocks.
            if (updateInfo.os.compareTo("android") == NO_FLAGS && compareVersions(updateInfo.version, PopinfoEventUtil.getVersionName(this)) > NO_FLAGS) {
                // needs force update
                needForceUpdate = true;

                String url = updateInfo.url;
                ForcedUpdateDialogFragment forceUpdateDialog = new ForcedUpdateDialogFragment();

                Bundle args = new Bundle();
                args.putString("UPDATE_URL", url);
                forceUpdateDialog.setArguments(args);
                forceUpdateDialog.show(getSupportFragmentManager(), "ForceUpdateFragment");
                break;
            }
        }
        return needForceUpdate;
    }

    /**
     * Compares dot-separated versions part by part, numbers as numbers; a missing part counts as 0.
     */
    private static int compareVersions(String version, String other) {
        // Example: 1.10 against 1.9 has equal first parts, then 10 > 9 as numbers gives a positive
        // result, where string order would put 10 first. 2 against 2.0.1 pads to 2.0.0 and returns
        // negative at the third part. A non-numeric part such as 1a falls back to string order.
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            String part = i < parts.length ? parts[i] : "0", otherPart = i < otherParts.length ? otherParts[i] : "0";
            int result = part.matches("\\d+") && otherPart.matches("\\d+")
                    ? new BigInteger(part).compareTo(new BigInteger(otherPart)) : part.compareTo(otherPart);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private void loadConfig() {
        // access server
        if (ScappRepository.instance == null) {
            ScappRepository.instance = new ScappRepository();
        }
        if (ApiClient.instance == null) {
            ApiClient.instance = new ApiClient();
        }
        // Fetched on the io scheduler and delivered on the main thread. Success stores the config;
        // failure shows the error text.
        Single<ScappInfo> single = ApiClient.service.getScappInfo();
        Disposable b = single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onConfigLoaded, this::onConfigError);
        compositeDisposable.add(b);

        // Any emission of flags counts as the end of the opt-in; the Boolean value is not checked.
        final Disposable subscribe = AppEventHub.getInstance().flags.subscribe(
                this::onOptInEnded,
                Throwable::printStackTrace);
        compositeDisposable.add(subscribe);
    }

    private void showAgreement(AgreementFragment agreementFragment) {
        FragmentManager fragment = getSupportFragmentManager();
        FragmentTransaction b = fragment.beginTransaction();
        b.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
        b.add(android.R.id.content, agreementFragment);
        // Added to the back stack so onOkClick can remove it with popBackStack.
        b.addToBackStack("AgreementFragment");
        b.commit();
    }

    @Override
    public void onOkClick() {
        PopinfoEventUtil.trackEvent(this, "terms", "agree", "true");

        ScappInfoStore s = ScappInfoStore.getInstance();
        // Saved before start so the terms are not shown again on the next launch.
        s.saveBoolean("agreement_end", true);

        FragmentManager fragment = getSupportFragmentManager();
        fragment.popBackStack();

        start();
    }

    private void start() {
        // start popinfo
        Popinfo.start(this);
        loadConfig();
    }

    public void onConfigLoaded(ScappInfo scappInfo) {
        // store config
        this.scappInfo = scappInfo;

        ScappInfoStore.getInstance();
        String json = new Gson().toJson(scappInfo);
        SharedPreferences.Editor editor = ScappInfoStore.preferences.edit();
        editor.putString("scapp_info", json);
        // commit writes synchronously, so the stored config is in place before MainActivity is
        // started.
        editor.commit();

        // check the app version, then start the main screen
        checkStartActivity();
    }

    public void onConfigError(Throwable e) {
        // The splash stays on screen; nothing on this path reaches checkStartActivity.
        binding.errorText.setVisibility(View.VISIBLE);
        hasError = true;

        Timber.tag(TAG).e("loadConfig ERROR " + e);
    }

    public void onOptInEnded(Boolean b) {
        // save the opt-in flag
        ScappInfoStore s = ScappInfoStore.getInstance();
        s.saveBoolean("popinfo_optin_end", true);
        popifoOptInEnded = true;

        checkStartActivity();
    }

    /**
     * Once the config is loaded, a pending forced update blocks the main screen. Otherwise both the
     * loaded config and the ended opt-in are required.
     */
    private synchronized void checkStartActivity() {
        // Trace: if the config arrives before the opt-in, any needed update dialog is shown and
        // the method waits; the later opt-in call runs checkVersion again, whose tag check keeps
        // blocking without a second dialog. If the opt-in ends first, nothing happens until
        // onConfigLoaded.
        if (scappInfo != null && checkVersion()) {
            return;
        }
        if (scappInfo != null && popifoOptInEnded) {
            // start MainActivity
            startMainActivity();
        }
    }

    @Override
    public void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    private void startMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        // finish removes the splash, so pressing back on the main screen does not return to it.
        finish();
    }

}
