/*
 * Base for theme screens: it keeps the host activity from onAttach, inflates the subclass's layout
 * and then calls onInitialize. Work posted through runDelayed shares one main-thread handler that
 * is cleared on destroy.
 */
package app.ui.apply;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the layout of getLayoutId() and calls onInitialize once onCreateView has returned.
 */
public abstract class BaseThemeFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected Activity activity;
    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void onInitialize(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; any other Context fails this cast.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Not attached to the parent here because the fragment manager adds the returned view
        // itself; the parent only supplies layout parameters.
        rootView = inflater.inflate(getLayoutId(), parent, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By now rootView is set, so subclasses may call findView inside onInitialize.
        onInitialize(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable, so none runs against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    protected Context getHostContext() {
        return activity;
    }

    /** Runs on the main thread after the delay, unless this fragment is destroyed first. */
    protected void runDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    protected void finishActivity() {
        activity.finish();
    }
}
