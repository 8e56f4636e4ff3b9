package com.smartcross.app.model;

import java.util.List;

/**
 * Stand-in for the SmartCross push library's message model, which cannot be had: only the fields
 * that the app reads, as Gson parses them from the message's JSON.
 */
public class PushMsgContentSmartCrossList {
    public List<Item> list;

    /** A promoted app. */
    public static class Item {
        public String packageName;
        public String title;
    }
}
