package app.theme.store.ad;

/** Stand-in for the ad service's "apply" ad: no ad comes before applying the theme. */
public class ApplyAdManager {
    private static final ApplyAdManager INSTANCE = new ApplyAdManager();

    public static ApplyAdManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return new Config(false);
    }

    /** The ad service would count the click towards its next ad; there is none. */
    public void onApplyClick() {
    }

    public static class Config {
        private final boolean adFirst;

        public Config(boolean adFirst) {
            this.adFirst = adFirst;
        }

        /** Whether an ad is shown before the theme is applied. */
        public boolean isAdFirst() {
            return adFirst;
        }
    }
}
