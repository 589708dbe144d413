/*
 * Supplies the two history tabs of a ViewPager, recent at position 0 and pinned at position 1,
 * each a HistoryFragment made for the given user. The pager calls getItem only for a position that
 * has no fragment in the fragment manager. instantiateItem runs for every page the pager attaches
 * and records each fragment in fragments as a weak reference.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.history;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.HistoryFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Appended to on every instantiateItem call, so it can hold the same fragment more than once
     * as well as references the system has cleared. Readers should skip entries whose get returns
     * null.
     */
    public List<WeakReference<HistoryFragment>> fragments =
            new ArrayList<>();

    private final String userId;
    private final String recentTitle;
    private final String pinnedTitle;

    public TabPagerAdapter(Context ctx, FragmentManager fm, String userId) {
        super(fm);
        this.userId = userId;
        recentTitle = ctx.getString(R.string.title_recent);
        pinnedTitle = ctx.getString(R.string.title_pinned);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment the manager already holds, such as one restored
        // after recreation, instead of one from getItem.
        HistoryFragment fragment = (HistoryFragment) super.instantiateItem(container, position);
        fragments.add(new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        switch (position) {
            case 0: {
                return recentTitle;
            }
            case 1:
                return pinnedTitle;
            default:
                throw new IllegalStateException("This adapter only has 2 items: " + position);
        }
    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
            case 0: {
                return HistoryFragment.newInstance(0, userId);
            }
            case 1: {
                return HistoryFragment.newInstance(1, userId);
            }
            default:
                throw new IllegalStateException("This adapter only has 2 items: " + position);
        }
    }

    @Override
    public final int getCount() {
        // Fixed at two; getPageTitle and getItem throw for any other position.
        return 2;
    }
}
