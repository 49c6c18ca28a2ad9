/*
 * Wraps each screen in a two-child ViewSwitcher from content_wrapper, where child 0 is a
 * LoadingView showing a spinner or error state and child 1 holds the subclass layout, which the
 * two-argument onCreateView inflates into content_view. Subclasses call showLoader, showContent or
 * showError to flip between the two. showLoader switches at once, while showContent and the
 * showError overloads switch after a 100 ms post. onAttach keeps the host as MainActivity and its
 * navigation callback, which refresh uses. Retry clicks from the LoadingView reach
 * onRefreshButtonClicked, which is empty here for subclasses to override.
 */
package com.gs.ui.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.gs.R;
import com.gs.interfaces.NavigationFragmentCallBack;
import com.gs.ui.Activities.MainActivity;
import com.gs.ui.LoadingView;

/**
 * Base class for all the fragments to manage different loading states
 */
public class BaseFragment extends Fragment implements LoadingView.LoadingListener {

    private ViewSwitcher contentSwitcher;
    private LoadingView loadingView;
    protected NavigationFragmentCallBack listener = null;
    private View view;
    public ConstraintLayout fragmentContainer;
    private MainActivity activity;

    /**
     * Only changed through setConnected; nothing here checks network state itself.
     */
    boolean isConnected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the wrapper, not the screen layout, so subclasses must call onCreateView(view,
        // layout) with this result to fill in their content.
        View view = inflater.inflate(R.layout.content_wrapper, container, false);
        contentSwitcher = view.findViewById(R.id.contentSwitcher);
        loadingView = view.findViewById(R.id.loadingView);
        // Routes the LoadingView's retry button to onRefreshButtonClicked.
        loadingView.setListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on AppCompat's support for vector drawables referenced from resources, for the
        // whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
        if (activity instanceof MainActivity) {
            listener = (NavigationFragmentCallBack) context;
        }
    }

    // Inflates the given layout into the wrapper's content frame
    protected void onCreateView(View parent, int layout){
        // The parent must be the wrapper returned by the three-argument onCreateView, because
        // content_view sits inside content_wrapper.
        FrameLayout container = parent.findViewById(R.id.content_view);
        LayoutInflater.from(getContext()).inflate(layout, container, true);
    }

    public void showContent() {
        // Posted on the switcher, so if showLoader runs within these 100 ms, this pending switch
        // still fires afterwards and shows the content.
        contentSwitcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                showContentView();
            }
        }, 100);
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public void showLoader() {
        showLoadingView();
        // The same child 0 serves both states, and the loading flag chooses spinner (true here) or
        // error display (false in showError).
        getLoadingView().setLoading(true);
    }

    public void refresh() {
        if (listener != null) {
            listener.handleToolbar(null);
        }
    }

    public void willBeHidden() {
        // fragmentContainer is public and never assigned in this class, so the fade runs only if a
        // subclass sets it.
        if (fragmentContainer != null) {
            Animation animationFadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
            fragmentContainer.startAnimation(animationFadeOut);
        }
    }

    public void willBeDisplayed() {
        if (fragmentContainer != null) {
            Animation animationFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            fragmentContainer.startAnimation(animationFadeIn);
        }
    }

    public void showError() {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoadingView();
                getLoadingView().setLoading(false);
            }
        }, 100);
    }

    public void showError(String errorMsg) {
        // The message changes immediately, but the switch to the error view waits 100 ms.
        loadingView.setMessageText(errorMsg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoadingView();
                getLoadingView().setLoading(false);
            }
        }, 100);
    }

    private void showLoadingView() {
        // Indices follow the child order in content_wrapper: 0 is the loading view and 1 is the
        // content.
        contentSwitcher.setDisplayedChild(0);
    }

    private void showContentView() {
        contentSwitcher.setDisplayedChild(1);
    }

    public void setButtonText(String text) {
        loadingView.setButtonText(text);
    }

    public void setButtonText(int res) {
        loadingView.setButtonText(res);
    }

    public void setMessageText(String text) {
        loadingView.setMessageText(text);
    }

    public void setMessageText(int res) {
        loadingView.setMessageText(res);
    }

    public void hideRetryButton() {
        loadingView.hideRetryButton();
    }

    public void showRetryButton() {
        loadingView.showRetryButton();
    }

    public void setErrorImage(int res) {
        loadingView.setErrorImage(res);
    }

    public ImageView getErrorImage() {
        return loadingView.getErrorImage();
    }

    public void showErrorImage() {
        loadingView.showErrorImage();
    }

    public void hideErrorImage() {
        loadingView.hideErrorImage();
    }

    @Override
    public void onRefreshButtonClicked() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause withdraws the fragment from the options menu, so a subclass wanting menu
        // items must enable them again when it resumes.
        setHasOptionsMenu(false);
    }

    public boolean isUIAlive() {
        // True only while the fragment is attached, which makes it a guard before touching views
        // from delayed callbacks.
        return isAdded();
    }

    public void sendAnalytics(String... params){

    }

    public boolean isConnected() {
        return isConnected;
    }
    public void setConnected(boolean connected) {
        isConnected = connected;
    }
}
