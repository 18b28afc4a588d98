/*
 * Pages the main screen by level: earlier seasons contribute 12 pages each, capped at three
 * seasons once the user is past season 4, and the current season contributes pages up to the
 * current level. getItem turns a page position into a season and level and creates a new fragment
 * for it. instantiateItem and destroyItem keep a map of the fragments currently attached, which
 * getFragment reads.
 */
package org.teltevik.mypage.sub;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * 메인 레벨 화면 ViewPager 어댑터
 * 4시즌까지는 시즌당 12레벨, 그 이후는 3 * 12 = 36 + 현재 레벨 만큼의 페이지 (현재 레벨이 마지막 페이지)
 */
public class MainViewPagerAdapter extends FragmentStatePagerAdapter {
    private final FragmentManager mFragmentManager;
    private final int mLevel;
    private final int mSeason;
    private final String mUserName;
    private final String mISO3UpperLanguage;
    private final SparseArray<MainViewPagerFragment> mFragments = new SparseArray<>();

    public MainViewPagerAdapter(FragmentManager fm, int level, int season, String userName, String lang) {
        // Only the visible page's fragment is moved to RESUMED; its neighbours stay STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragmentManager = fm;
        mLevel = level;
        mSeason = season;
        mUserName = userName;
        mISO3UpperLanguage = lang;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // 페이지의 시즌과 레벨
        int season = Math.min(position / 12 + 1, 4);
        int level = position - 12 * (season - 1) + 1;
        if (mSeason > 4 && season == 4) {
            season = mSeason;
        }
        return MainViewPagerFragment.newInstance(position, mUserName, season, mISO3UpperLanguage, level);
    }

    @Override
    public int getCount() {
        // Example: season 2, level 5 gives 17 pages; season 6, level 3 gives 39, the last page
        // being the current level.
        if (mSeason > 4) {
            return 36 + mLevel;
        }
        return 12 * (mSeason - 1) + mLevel;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // 다시 만들어져 이미 종료된 화면에는 복원할 프래그먼트가 없다 (레벨 응답이 늦게 온 경우)
        if (!mFragmentManager.isDestroyed()) {
            super.restoreState(state, loader);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MainViewPagerFragment fragment = (MainViewPagerFragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for any position not currently instantiated.
     */
    public MainViewPagerFragment getFragment(int position) {
        return mFragments.get(position);
    }
}
