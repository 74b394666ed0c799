/*
 * Fragment subclass behind the navigation drawer. Before the base onCreate, it creates the
 * preferences wrapper, reads the drawer header height in pixels and obtains the profiles manager.
 * It inflates the drawer layout when the base class returns no view. After view creation, it binds
 * the drawer's RecyclerView and runs afterViews. Unlike the statistics fragments, it offers no
 * builder.
 */
package pl.rensavel.vehiculum.android.navigation;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.util.ProfilesManager_;

/**
 * Subclass of the native NavigationDrawerFragment that fills its preferences, dimension, bean and
 * list view. The main layout names this class in its fragment tag.
 */
public final class NavigationDrawerFragment_
    extends NavigationDrawerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view, kept only from onCreateView until onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one so that init_ registers here, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            // With no view, lookups return null.
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback inflation happens only when the base returns null, and the view is not
            // attached to container.
            contentView_ = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base call so the destroyed list is no longer reachable.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimensionPixelOffset truncates to whole pixels, so a dimension of 150.5 px gives 150.
        profileHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.navigation_drawer_header_height);
        profilesManager = ProfilesManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs binding after the base onViewCreated, once per new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mDrawerList stays null if the layout lacks drawerList.
        mDrawerList = ((RecyclerView) hasViews.findViewById(R.id.drawerList));
        afterViews();
    }

}
