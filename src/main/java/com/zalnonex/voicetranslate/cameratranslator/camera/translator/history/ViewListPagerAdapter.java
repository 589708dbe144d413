/*
 * Pages through a fixed list of views given to the constructor, and uses each view itself as its
 * page key.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.history;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ViewListPagerAdapter extends PagerAdapter {
    private List<View> views;

    /**
     * Views are copied into a new list in argument order, so page i is the i-th argument.
     */
    public ViewListPagerAdapter(View... views) {
        this.views = new ArrayList<>();
        this.views.addAll(Arrays.asList(views));
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Returns the view without adding it to the container; isViewFromObject then matches it by
        // identity.
        return views.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Views are a fixed set and stay in the container; nothing to release.
    }
}
