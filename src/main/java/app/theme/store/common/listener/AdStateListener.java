/*
 * Tells the theme screen whether an ad is still due before it carries on.
 */
package app.theme.store.common.listener;

public interface AdStateListener {
    void setAdPending(boolean adPending);
}
