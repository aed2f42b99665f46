package com.caldalia.seculock.free.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caldalia.seculock.free.fragments.TutorialFragment;

import java.util.ArrayList;

/**
 * One pager page per tutorial fragment, in list order.
 */
public class TutorialFragmentAdapter extends FragmentPagerAdapter
{
    private ArrayList<TutorialFragment> tutorialFragments;

    public TutorialFragmentAdapter(FragmentManager fragmentManager, ArrayList<TutorialFragment> tutorialFragments)
    {
        super(fragmentManager);
        this.tutorialFragments = tutorialFragments;
    }

    @Override
    public Fragment getItem(int position)
    {
        return tutorialFragments.get(position);
    }

    @Override
    public int getCount()
    {
        return tutorialFragments.size();
    }
}
