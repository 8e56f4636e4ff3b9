/*
 * Hosts the theme-activation screen: it reads the launching intent, sets up the install view or
 * hands it to a SmartCrossPresenter, and reports analytics for how the user arrived. onResume
 * decides each time which single action to take: show a pending interstitial, restart the splash
 * screen, leave a waiting installer alone, show an ad by id, or schedule the delayed auto-apply.
 * The installer's state is shared between applyTheme, onResume and checkTabAutoLoad. Values 142
 * and 144 are treated as waiting, and 146 is stored once start() has been called. A guide install
 * dialog is held weakly and is always dismissed through dismissInstallDialog, which also reports
 * why it closed.
 */
package app.ui.apply;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.analytics.Analytics;
import app.common.util.PackageUtils;
import app.keyboard.theme.KeyboardStatus;
import app.keyboard.theme.KeyboardThemeManager;
import app.keyboard.theme.data.constants.KeyboardPackages;
import app.theme.stats.StatsEvent;
import app.theme.store.AppConfig;
import app.theme.store.ad.AdLoader;
import app.theme.store.ad.ApplyAdManager;
import app.theme.store.common.listener.AdStateListener;
import app.theme.store.common.listener.FragmentCallback;
import app.theme.store.install.ThemeInstaller;
import app.theme.store.model.LaunchInfo;
import app.theme.store.report.Reporter;
import app.theme.store.smartcross.presenter.SmartCrossPresenter;

import com.ikeyboard.theme.cute.puppy.dog.R;
import com.qisi.plugin.activity.SplashActivity;
import com.qisi.plugin.keyboard.KeyboardConfig;
import com.qisi.plugin.manager.AdManager;
import com.qisi.plugin.manager.App;
import com.qisi.plugin.manager.GsonProvider;
import com.qisi.plugin.manager.InstallerFactory;
import com.qisi.plugin.manager.KeyboardGuideManager;
import com.qisi.plugin.service.ActiveNotificationService;
import com.qisi.plugin.themestore.activity.TabThemeActivity;
import com.qisi.plugin.view.SplashInstallView;
import com.qisi.plugin.view.listener.OnInstallListener;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import lib.common.data.prefs.PrefsUtils;

import java.lang.ref.WeakReference;

public class ThemeApplyFragment extends BaseThemeFragment
        implements OnInstallListener, FragmentCallback, AdStateListener {
    private ViewGroup container;
    /**
     * Holds the value returned by installer.install(). Only 142 and 144 lead to installer.start(),
     * after which 146 is stored so the installer is not started a second time.
     */
    private int installState;
    private ThemeInstaller installer;
    private Animator animator;
    /**
     * While true, the first homepage report is held back, and onResume takes its last branch
     * instead of trying to show an ad.
     */
    private boolean adPending = false;
    private WeakReference<Dialog> installDialog = null;
    private SplashInstallView installView;
    /**
     * Set by markAdPending and cleared at the end of every onResume, so the interstitial it
     * requests is attempted at most once.
     */
    private boolean pendingShow = false;
    /**
     * Stays true until a homepage report is actually sent. While it is true, reportHomepageShow
     * re-reads source from the activity intent.
     */
    private boolean firstShow = true;
    private SmartCrossPresenter presenter;
    /**
     * Null until updateImeGuideBanner inflates it. When it is non-null, it is a child of
     * installView.
     */
    View banner;
    /**
     * Analytics source. It falls back to "icon" when empty, and onResume, applyTheme and the
     * launch info overwrite it.
     */
    String source = null;

    public static ThemeApplyFragment newInstance() {
        return new ThemeApplyFragment();
    }

    public void setAdPending(boolean adPending) {
        this.adPending = adPending;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme;
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        // Assumes the root of R.layout.fragment_theme is a ViewGroup.
        container = (ViewGroup) rootView;
        Intent intent = activity.getIntent();
        boolean isSmartCross = false;
        if (intent != null && "SmartCross".equals(intent.getStringExtra("openType"))) {
            isSmartCross = true;
        }
        // SmartCross launches skip this setup because handleIntent passes installView to
        // SmartCrossPresenter, which configures it instead.
        if (!isSmartCross) {
            setupInstallView();
        }
        handleIntent(intent);

        // A SecurityException from the refresh is printed and swallowed so initialization still
        // completes.
        try {
            ActiveNotificationService.refresh();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, parent, savedInstanceState);
        // onPause and onResume use installView without a null check, so this lookup must succeed.
        installView = (SplashInstallView) findView(R.id.splash_install_view);
        return view;
    }

    public void handleIntent(Intent intent) {
        if (intent != null) {
            String openType = intent.getStringExtra("openType");
            boolean isLocalPush = intent.getBooleanExtra("IS_LOCAL_PUSH", false);
            // For SmartCross, adPending starts from the "showAlert" extra (default true), and
            // markAdPending may then reset it to false. The "data" extra is parsed as JSON into
            // the presenter's list.
            if (!TextUtils.isEmpty(openType) && "SmartCross".equals(openType)) {
                adPending = intent.getBooleanExtra("showAlert", true);
                String jsonSmartCross = intent.getStringExtra("data");
                PushMsgContentSmartCrossList pscList = GsonProvider.getInstance().getGson()
                        .fromJson(jsonSmartCross, PushMsgContentSmartCrossList.class);
                presenter = new SmartCrossPresenter(getContext(), installView, pscList, false);
                presenter.onCreate();
                markAdPending();
            } else if (isLocalPush) {
                markAdPending();
            }
            // This runs for every non-null intent, including ones that are neither SmartCross nor
            // a local push.
            source = intent.getStringExtra("source");
            if (TextUtils.isEmpty(source)) {
                source = "icon";
            }
        }
    }

    private void markAdPending() {
        // Only when ads are enabled and the keyboard is not installed. In that case the immediate
        // ad flag is swapped for pendingShow; otherwise adPending is left as it was.
        if (AppConfig.adEnabled && !KeyboardGuideManager.getInstance().isKeyboardInstalled(App.getInstance())) {
            adPending = false;
            // handled by the next onResume
            pendingShow = true;
        }
    }

    private void reportHomepageShow() {
        // The report is deferred, not dropped: later checkTabAutoLoad calls retry it once
        // adPending has become false.
        if (firstShow && adPending)
            return;

        // On the first report this replaces any source that onResume set earlier in the same pass.
        if (firstShow && getActivity() != null) {
            source = getActivity().getIntent().getStringExtra("source");
        }
        if (TextUtils.isEmpty(source)) {
            source = "icon";
        }
        StatsEvent.Params attrs = new StatsEvent.Params();
        attrs.put("source", source);
        Analytics.reportEvent(App.getInstance(), "themeapk_homepage", "show", attrs);
        // Cleared only after an event has been sent, so deferred calls keep retrying the
        // first-show path.
        firstShow = false;
    }

    private void setupInstallView() {
        installView.setKeyboardScreenshotRes(R.drawable.keyboard_preview_screenshot);
        installView.showKeyboardPreview();
        installView.setInstallDescription("");
        installView.hideDescription();
        installView.setCta(R.string.activate_theme);
        // The listener receives this fragment so that activation clicks come back to
        // onActivateClick.
        installView.setOnInstallListener(new InstallViewListener(this));
    }

    private boolean isUpdateNeeded(KeyboardConfig.KeyboardInfo info, int currentVersion) {
        // Uses integer division, so only the major part of the installed version code counts. For
        // example, version 3 against code 250 gives 3 > 2, so an update is needed; against code
        // 300 it gives 3 > 3, so none is needed.
        return info.getVersion() > currentVersion / 100;// compare major version
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes an empty reason; the dismiss is reported only if a dialog is still referenced.
        dismissInstallDialog("");
        if (animator != null) {
            animator = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (animator != null) {
            animator.cancel();
        }
        if (presenter != null) {
            presenter.onPause();
        } else {
            installView.pauseGuide();
        }
        installView.pauseAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            // The cast requires the host activity to be a TabThemeActivity. A non-empty
            // launch-info source takes precedence here.
            LaunchInfo info = ((TabThemeActivity) activity).getLaunchInfo();
            if (info != null && !TextUtils.isEmpty(info.getSource()))
                source = info.getSource();
        }
        int themeState = KeyboardThemeManager.getInstance().getKeyboardStatus(getHostContext()).getState();
        // State 4 closes any open guide dialog with the reason "keyboard_activate" and tells the
        // guide manager that the keyboard was activated.
        if (themeState == 4) {
            dismissInstallDialog("keyboard_activate");
            KeyboardGuideManager.getInstance().onKeyboardActivated(this.activity);
        }
        boolean keyboardInstalled = KeyboardGuideManager.getInstance().isKeyboardInstalled(this.activity);
        // Branches are checked in order and only the first match runs. A pending interstitial wins
        // over redirecting to the splash screen, and a waiting installer suppresses all ad and
        // auto-apply work.
        if (AppConfig.adEnabled && pendingShow) {
            if (!PrefsUtils.getBoolean(this.activity, "noAd", false)) {
                // adPending takes the result of showInterstitial, so a shown ad also holds back
                // the first homepage report.
                adPending = AdManager.getInstance().showInterstitial(null, true);
            }
            source = "applied";
        } else if (keyboardInstalled && themeState == 1) {
            source = "applied";
            // Relaunches the splash screen as a new task with CLEAR_TOP and then finishes the
            // current activity.
            Intent intent = new Intent(this.activity, SplashActivity.class);
            intent.putExtra("source", "applied");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finishActivity();
        } else if (installer != null
                && (this.installState == 142
                || this.installState == 144)) {
            // installation is still waiting, checkTabAutoLoad() continues it
        } else if (!adPending
                && !PrefsUtils.getBoolean(getActivity(), "noAd", false)) {
            if (AdManager.getInstance().isInterstitialEnabled()) {
                // An "ad_id" extra on the activity intent replaces auto-apply. adPending records
                // whether that ad was ready, and the ad state is marked SHOWED before showAd is
                // called. If the extra exists but is empty, neither the ad nor auto-apply runs.
                if (getActivity() != null && getActivity().getIntent() != null
                        && getActivity().getIntent().hasExtra("ad_id")) {
                    String adId = getActivity().getIntent().getStringExtra("ad_id");
                    if (!TextUtils.isEmpty(adId)) {
                        AdManager.adState = AdManager.AdState.SHOWED;
                        adPending = AdLoader.getInstance().isAdReady(adId);
                        AdLoader.getInstance().showAd(App.getInstance(), "apply", adId, false,
                                new ApplyAdListener(this));
                    }
                } else {
                    scheduleAutoApply();
                }
                source = "applied";
            } else {
                scheduleAutoApply();
            }
        } else {
            // Reached when an ad is pending or the "noAd" preference is set. The flag is cleared
            // so that later resumes can take the ad branch.
            adPending = false;
            scheduleAutoApply();
        }

        pendingShow = false;
        // Either starts a waiting installer or sends the homepage report, never both in one call.
        checkTabAutoLoad();
        if (presenter != null) {
            presenter.onResume();
        } else {
            installView.resumeGuide();
            String keyboardPackage = KeyboardThemeManager.getInstance().getKeyboardStatus(this.activity).getPackageName();
            int logoRes;
            // The logo follows the package of the current keyboard: the primary and lite packages
            // share one logo, the secondary package has its own, and any other package gets the
            // default.
            if (KeyboardPackages.PRIMARY.equals(keyboardPackage) ||
                    KeyboardPackages.PRIMARY_LITE.equals(keyboardPackage)) {
                logoRes = R.drawable.ic_logo_kika_without_word;
            } else if (KeyboardPackages.SECONDARY.equals(keyboardPackage)) {
                logoRes = R.drawable.ic_logo_ikey;
            } else {
                logoRes = R.drawable.ic_logo_pro;
            }
            installView.setLogo(logoRes);
        }
        installView.resumeAnimation();
    }

    final void scheduleAutoApply() {
        if (getActivity() == null) return;
        // Posts AutoApplyRunnable after 200 ms, and only while the fragment is attached to an
        // activity.
        runDelayed(new AutoApplyRunnable(this), 200L);
    }

    public void applyTheme() {
        source = "applied";
        installer = InstallerFactory.create(null);
        // The returned state is kept so that a later checkTabAutoLoad can start a waiting
        // installer.
        installState = installer.install(this.activity, ApplyAdManager.getInstance().getConfig());
        ActiveNotificationService.setApplied(true);
        // With the "noAd" preference set, a waiting installer starts right away. Otherwise it
        // waits for the next checkTabAutoLoad, usually from onResume.
        if (PrefsUtils.getBoolean(this.activity, "noAd", false)
                && installer != null) {
            if (installState == 142
                    || installState == 144) {
                installer.start();
                installState = 146;
            }
        }
    }

    public void checkTabAutoLoad() {
        if (installer != null) {
            if (installState == 142
                    || this.installState == 144) {
                // Starting the installer returns early, which skips the homepage report for this
                // pass.
                installer.start();
                installState = 146;
                return;
            }
        }
        if (this.activity != null
                && this.activity instanceof TabThemeActivity) {
            TabThemeActivity activity = (TabThemeActivity) this.activity;
            // Reports only on the first tab, and only while no ad is showing and no tab switch is
            // in progress.
            if (activity.getCurrentTab() == 0 && !activity.isAdShowing() && !activity.isSwitching()) {
                reportHomepageShow();
            }
        }
    }

    final void updateImeGuideBanner() {
        // Below Lollipop no banner is added, and an existing one is not removed either.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        String keyboardPackage = KeyboardThemeManager.getInstance().getKeyboardStatus(this.activity).getPackageName();
        KeyboardConfig.KeyboardInfo info =
                KeyboardConfig.get(getHostContext()).getInfo(keyboardPackage);
        if (isUpdateNeeded(info, PackageUtils.getVersionCode(getHostContext(), keyboardPackage))) {
            if (banner == null) {
                banner = LayoutInflater.from(activity).inflate(R.layout.banner_update_ime_guide, installView, false);
                TextView tv = banner.findViewById(R.id.contentTV);
                String keyboardLabel;
                // Type 1 uses the gravity keyboard label; every other type uses the LED label.
                if (info.getType() == 1) {
                    keyboardLabel = getString(R.string.gravity_keyboard);
                } else {
                    keyboardLabel = getString(R.string.led_keyboard);
                }
                tv.setText(getString(R.string.update_content, PackageUtils.getVersionName(getHostContext(), keyboardPackage), keyboardLabel));
                banner.setOnClickListener(new BannerClickListener(this, keyboardPackage));
                installView.addView(banner);

                // The banner is added invisible and BannerShowRunnable is posted to it, so the
                // reveal runs after the banner has been laid out.
                banner.setVisibility(View.INVISIBLE);
                banner.post(new BannerShowRunnable(this));
                // Reported once per inflation, because this branch runs only while banner is null.
                Reporter.report("update", "banner", keyboardPackage);
            }
        } else {
            if (banner != null) {
                // Removes the banner once no update is needed, so a later update need inflates it
                // again.
                installView.removeView(banner);
                banner = null;
            }
        }
    }

    final void onActivateClick() {
        dismissInstallDialog("activity_destroy");
        KeyboardStatus keyboardStatus = KeyboardThemeManager.getInstance().getKeyboardStatus(activity);
        // The guide dialog is shown only when the guide is enabled and the keyboard state is
        // exactly 1. A null status, or any other state, applies the theme directly.
        if (!KeyboardGuideManager.getInstance().isGuideEnabled() || keyboardStatus == null
                || keyboardStatus.getState() != 1) {
            applyTheme();
            ApplyAdManager.getInstance().onApplyClick();
            Analytics.reportSimpleEvent(App.getInstance(),
                    "active_click",
                    "item_button");
            return;
        }
        Dialog dialog;
        InstallDialogDismissListener dismissListener = new InstallDialogDismissListener(this);
        InstallDialogCancelListener cancelListener = new InstallDialogCancelListener(this);
        InstallDialogClickListener installListener = new InstallDialogClickListener(this);
        try {
            // If showing the dialog throws, the theme is applied directly, so the click is never
            // lost.
            dialog = KeyboardGuideManager.getInstance().showInstallDialog(activity,
                    installListener, null,
                    null, dismissListener,
                    cancelListener,
                    R.string.tap_to_install_kika);
            // The dialog is held weakly so this fragment does not keep it alive. If showing fails,
            // the previous reference stays and the theme is applied directly instead.
            installDialog = new WeakReference<>(dialog);
        } catch (Exception e) {
            e.printStackTrace();
            applyTheme();
        }
    }

    private void dismissInstallDialog(String reason) {
        if (installDialog != null && installDialog.get() != null) {
            installDialog.get().dismiss();
            // The reference is nulled after dismissing, so a second call neither dismisses nor
            // reports again. Nothing is reported if the dialog has already been collected.
            installDialog = null;
            StatsEvent.Params attributes = new StatsEvent.Params();
            attributes.put("dismiss_reason", reason);
            if (App.getInstance() != null) {
                attributes.put("pkgName", App.getInstance().getPackageName());
            }
            Analytics.reportEvent(App.getInstance(), "store_page_guide_install_dialog", "dismiss", attributes);
        }
    }
}
