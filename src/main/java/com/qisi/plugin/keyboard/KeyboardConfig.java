package com.qisi.plugin.keyboard;

import android.content.Context;

import com.qisi.plugin.manager.GsonProvider;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** What this theme needs of each supported keyboard, and its gravity items, from the app's config file. */
public class KeyboardConfig {
    private static KeyboardConfig instance;
    /**
     * Gson fills the fields by name, so they must match the JSON keys.
     */
    private Map<String, KeyboardInfo> keyboards;
    /**
     * This stays null when the JSON has no such key.
     */
    List<GravityItem> gravityItems;

    /**
     * synchronized so that concurrent first calls parse the asset only once. After that, the
     * cached instance is returned.
     */
    public static synchronized KeyboardConfig get(Context context) {
        if (instance == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("keyboard_config.json"),
                    StandardCharsets.UTF_8)) {
                instance = GsonProvider.getInstance().getGson().fromJson(reader, KeyboardConfig.class);
            } catch (IOException e) {
                // A missing or unreadable asset is fatal rather than giving an empty config.
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** An unknown package, null among them, needs version 0. */
    public KeyboardInfo getInfo(String packageName) {
        KeyboardInfo info = keyboards.get(packageName);
        // A new KeyboardInfo has version 0 and type 0, which is LED.
        return info != null ? info : new KeyboardInfo();
    }

    public static class KeyboardInfo {
        private int version;
        private int type;

        /** The major version this theme needs. */
        public int getVersion() {
            return version;
        }

        /** 1 for a gravity keyboard, else LED. */
        public int getType() {
            return type;
        }
    }

    public static class GravityItem {
        public String image;
        public Boolean circle;
        public Float density;
    }
}
