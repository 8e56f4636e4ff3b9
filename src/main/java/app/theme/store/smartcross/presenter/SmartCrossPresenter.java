/*
 * Binds the first item of a SmartCross message to the install view and passes the host's lifecycle
 * on to the view's guide animation. The host calls onCreate first, onResume and onPause as it
 * shows and hides, and onDestroy last.
 */
package app.theme.store.smartcross.presenter;

import android.content.Context;

import app.common.util.PackageUtils;

import com.ikeyboard.theme.cute.puppy.dog.R;
import com.qisi.plugin.view.SplashInstallView;
import com.qisi.plugin.view.listener.OnInstallListener;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

/**
 * Shows the first app that a SmartCross message promotes in the install view; its button opens the
 * app's store page. A message without apps leaves the view as it is.
 */
public class SmartCrossPresenter implements OnInstallListener {
    private final Context context;
    private SplashInstallView installView;
    private final PushMsgContentSmartCrossList message;

    public SmartCrossPresenter(Context context, SplashInstallView installView,
                               PushMsgContentSmartCrossList message, boolean unused) {
        this.context = context;
        this.installView = installView;
        this.message = message;
    }

    private PushMsgContentSmartCrossList.Item getApp() {
        // A null message, a null list and an empty list all give no item.
        if (message == null || message.list == null || message.list.isEmpty()) {
            return null;
        }
        return message.list.get(0);
    }

    public void onCreate() {
        PushMsgContentSmartCrossList.Item app = getApp();
        if (app != null) {
            installView.setInstallDescription(app.title);
            installView.setCta(R.string.install);
            // Registered only when an item exists, so clicks from the view reach applyTheme with
            // getApp() non-null.
            installView.setOnInstallListener(this);
        }
    }

    /**
     * Pulses the button whether or not onCreate found an item.
     */
    public void onResume() {
        installView.resumeGuide();
    }

    public void onPause() {
        installView.pauseGuide();
    }

    public void onDestroy() {
        installView = null;
    }

    @Override
    public void applyTheme() {
        // Opens the store page for the package of the first item.
        PackageUtils.openStorePage(context, getApp().packageName);
    }
}
