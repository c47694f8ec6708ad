/*
 * Shows one tapp fragment at a time in a container view of the activity. Created fragments are
 * cached by tapp id in m_fragments, and displayed ids are recorded in tappIds. init must run
 * first: until it sets the fragment manager, getFragmentNew returns null. setFragmentNew puts the
 * chosen fragment into the container. update drops cached fragments whose tapp disappeared or
 * changed, and removeFragment keeps both arrays in step.
 */
package com.Renrivo.android.slitte.navigation;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;

import com.Renrivo.android.chayns.api.models.LayoutOptions;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.data.model.SubTapp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.data.model.TabGroup;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.fragments.base.BaseFragment;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.widgets.FixedViewPager;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

public class NormalNavigationManager extends BaseNavigationManager {

    private static NormalNavigationManager INSTANCE;
    private FragmentManager m_fragmentManager;
    private AppCompatActivity m_activity;
    /**
     * Used as a set: only the keys matter, and every value is null.
     */
    private SparseArray<Integer> tappIds;
    private SparseArray<Fragment> m_fragments = new SparseArray<>();
    private int m_fragmentContainerID;


    public NormalNavigationManager() {
        tappIds = new SparseArray<>();
    }


    public static NormalNavigationManager getINSTANCE() {
        if (INSTANCE == null)
            INSTANCE = new NormalNavigationManager();
        return INSTANCE;
    }

    @Override
    public void init(AppCompatActivity _activity, int _containerID, OnPageChanged _onpageChangeListener, ArrayList<Tab> _tabs) {
        // The fragment manager taken from the activity here is what getFragmentNew checks before
        // using the cache.
        m_activity = _activity;
        m_fragmentContainerID = _containerID;
        m_onpageChanged = _onpageChangeListener;
        m_fragmentManager = m_activity.getSupportFragmentManager();

        if (_tabs != null && _tabs.size() > 0) {
            ArrayList<Tab> tTabs = new ArrayList<>();
            for (int i = 0; i < _tabs.size(); i++) {
                if (_tabs.get(i) != null) {
                    if (_tabs.get(i).getLayoutOptions().getViewMode() != LayoutOptions.ViewModes.EXCLUSIVE && !(_tabs.get(i) instanceof SubTapp)) {
                        tTabs.add(_tabs.get(i));
                    }
                }
            }

        }
    }

    @Override
    public void init(FragmentActivity _activity, FixedViewPager _viewPager, PagerSlidingTabStrip _slidingTabStrip, OnPageChanged _onPageChangedListener, ArrayList<Tab> _tabs) {
        //Stub
    }

    @Override
    protected Fragment setFragmentNew(final int tappID) {
        Fragment fragment = getFragmentNew(tappID);
        boolean hasFragment = fragment != null;

        final Tab tab = TabManager.getINSTANCE().getTapp(tappID);

        tappIds.put(tab.getTappID(), null);
        tab.setLoadOnFirstShow(true);

        if (fragment == null) {
            fragment = TabManager.createViewFragment(tab);
        }

        FragmentTransaction transaction = m_fragmentManager.beginTransaction();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            transaction.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
        transaction.replace(m_fragmentContainerID, fragment, "" + tab.getTappID());
        transaction.addToBackStack(null);

        if (!hasFragment)
            m_fragments.append(tab.getTappID(), fragment);

        transaction.commit();
        return fragment;
    }

    @Override
    protected Fragment getFragmentNew(int tappId) {
        // Returns null before init, even if fragments are cached.
        return m_fragmentManager != null ? m_fragments.get(tappId) : null;
    }


    @Override
    public void update(ArrayList<TabGroup> tabGroups) {
        // Collects the children of every group that are neither EXCLUSIVE nor SubTapp. A null or
        // empty group list leaves tTabs null, so nothing is removed.
        ArrayList<Tab> tTabs = null;

        if (tabGroups != null && tabGroups.size() > 0) {
            tTabs = new ArrayList<>();
            for (int i = 0; i < tabGroups.size(); i++) {
                if (tabGroups.get(i).getChildren() != null) {
                    for (int y = 0; y < tabGroups.get(i).getChildren().size(); y++) {
                        if (tabGroups.get(i).getChildren().get(y) != null) {
                            if (tabGroups.get(i).getChildren().get(y).getLayoutOptions().getViewMode() != LayoutOptions.ViewModes.EXCLUSIVE && !(tabGroups.get(i).getChildren().get(y) instanceof SubTapp)) {
                                tTabs.add(tabGroups.get(i).getChildren().get(y));
                            }
                        }
                    }
                }
            }

        }

        // A recorded id is kept only if it appears in the new list and either has no cached
        // fragment or hasChanged reports no change against the fragment's tab. For example, with
        // recorded ids {3, 7} and a new list holding only an unchanged tapp 3, tapp 7 is removed.
        if (tappIds != null && tTabs != null) {

            ArrayList<Integer> removeTappIds = new ArrayList<>();

            for (int i = 0; i < tappIds.size(); i++) {

                int tappId = tappIds.keyAt(i);
                boolean found = false;

                for (Tab newTab : tTabs) {
                    if (newTab.getTappID() == tappId) {

                        final Fragment fragment = getFragmentNew(newTab.getTappID());
                        if (fragment != null) {
                            Tab oldTab = fragment.getArguments().getParcelable(BaseFragment.TAB_ARGS_PARCEL);
                            if (!newTab.hasChanged(oldTab)) {
                                found = true;
                            }
                        } else {
                            found = true;
                        }
                        break;
                    }
                }

                if (!found)
                    removeTappIds.add(tappId);

            }


            // Removal happens after the loop because removeFragment deletes keys from tappIds,
            // which would shift the indices being iterated.
            for (Integer tappId : removeTappIds) {
                removeFragment(tappId);
            }
        }
    }

    @Override
    public View getRootView() {
        // Needs init to have set the activity first.
        return m_activity.findViewById(android.R.id.content).getRootView();
    }

    @Override
    public void clearAllFragments() {
        if (m_fragments != null && m_fragmentManager != null) {
            final int size = m_fragments.size();
            // Walks from the last index down, so deleting a key never shifts an index still to be
            // visited; with three entries, indices 2, 1 and 0 are removed in that order.
            for (int i = 0; i < size; i++) {
                removeFragment(m_fragments.keyAt(size - 1 - i));
            }
        }
    }

    /**
     * Detaches the fragment only if it is added and drops its web view callbacks. The id is
     * cleared from both arrays even when no fragment is cached.
     */
    private void removeFragment(final int tappID) {
        final Fragment fragment = m_fragments.get(tappID);
        if (fragment != null) {
            if (fragment.isAdded()) {
                m_fragmentManager.beginTransaction().remove(fragment).commit();
            }

            if (fragment instanceof NewURLFragment
                    && ((NewURLFragment) fragment).getWebView() != null) {
                ((NewURLFragment) fragment).getWebView().removeCallbacks();
            }
        }
        m_fragments.remove(tappID);
        tappIds.remove(tappID);
    }
}
