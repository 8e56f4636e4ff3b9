/*
 * Looks up gravity items from the lazily loaded keyboard config and turns an item's image name
 * into a drawable of this app.
 */
package com.qisi.plugin.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;

/** The theme's gravity items and their drawables. */
public class KeyboardResources {
    private final Context context;

    public KeyboardResources(Context context) {
        this.context = context;
    }

    public List<KeyboardConfig.GravityItem> getGravityItems() {
        return KeyboardConfig.get(context).gravityItems;
    }

    public Drawable getDrawable(String image) {
        // An unknown name gives resource id 0, for which getDrawable throws
        // Resources.NotFoundException.
        return context.getDrawable(context.getResources().getIdentifier(image, "drawable", context.getPackageName()));
    }
}
