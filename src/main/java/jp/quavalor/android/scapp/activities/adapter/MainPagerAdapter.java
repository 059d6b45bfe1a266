/*
 * Turns the tab list of a ScappInfo into ViewPager pages. getCount reports one page per tab, and
 * getItem builds the fragment for a tab from its function code, passing it the tab URL with
 * placeholders already filled. Codes 1 and 5 produce a HomeFragment that carries the code as
 * "type". Codes 2 to 4 produce a PopinfoWebViewFragment through its factory. Any other code gives
 * a blank Fragment.
 */
package jp.quavalor.android.scapp.activities.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.popinfo.webview.HomeFragment;
import app.popinfo.webview.PopinfoWebViewFragment;

import jp.quavalor.android.scapp.models.ScappInfo;

import timber.log.Timber;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "MainPagerAdapter";

    private ScappInfo scappInfo;

    public MainPagerAdapter(FragmentManager fm, ScappInfo info) {
        super(fm);
        this.scappInfo = info;
    }

    @Override
    public int getCount() {
        // The tabs list must be non-null once the adapter is attached, and the page count follows
        // its size.
        return scappInfo.tabs.size();
    }

    @Override
    public Fragment getItem(int position) {

        // A position past the end returns null instead of throwing. FragmentPagerAdapter asks only
        // for positions below getCount, and only when the FragmentManager holds no fragment for
        // that position yet.
        if (position >= scappInfo.tabs.size()) {
            return null;
        }

        ScappInfo.Tab tab = scappInfo.tabs.get(position);
        if (tab.function == 1) {
            HomeFragment fragment = new HomeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            // getUrl fills the URL placeholders, so a missing or empty tab URL arrives here as an
            // empty string.
            bundle.putString("url", tab.getUrl());
            fragment.setArguments(bundle);
            return fragment;
        } else if (tab.function == 2) {
            return PopinfoWebViewFragment.newInstance(2, tab.getUrl());
        } else if (tab.function == 3) {
            return PopinfoWebViewFragment.newInstance(3, tab.getUrl());
        } else if (tab.function == 4) {
            return PopinfoWebViewFragment.newInstance(4, tab.getUrl());
        } else if (tab.function == 5) {
            HomeFragment fragment = new HomeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 5);
            bundle.putString("url", tab.getUrl());
            fragment.setArguments(bundle);
            return fragment;
        }

        // Any other function code is logged and yields an empty page.
        Timber.tag(TAG).d("getItem function ERROR function=" + tab.function + " position=" + position);
        return new Fragment();
    }
}
