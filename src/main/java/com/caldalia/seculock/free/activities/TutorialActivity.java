/*
 * Shows a six-page swipeable tutorial. Each page is a TutorialFragment built from a caption and a
 * decoded drawable, and the pages are handed as a list to TutorialFragmentAdapter for the
 * ViewPager. A page-change listener keeps the step label in step with the selected page.
 */
package com.caldalia.seculock.free.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.caldalia.seculock.free.R;
import com.caldalia.seculock.free.adapter.TutorialFragmentAdapter;
import com.caldalia.seculock.free.fragments.TutorialFragment;

import java.util.ArrayList;

public class TutorialActivity extends SherlockFragmentActivity
{
    ViewPager vpTutorial;
    private TextView txtStepText;
    private ImageView ivClose;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        vpTutorial = (ViewPager) findViewById(R.id.vpTutorial);
        txtStepText = (TextView) findViewById(R.id.txtStepText);

        vpTutorial.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i2)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Pages are zero-based, so position 0 shows Step 1 and the sixth page shows Step
                // 6.
                txtStepText.setText("Step " + (position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }

        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Each bitmap is decoded from its drawable when its fragment is created, so all six images
        // are in memory before the pager shows any page.
        TutorialFragment step1fragment = new TutorialFragment("Choose strong pattern.", getBitmapFromDrawable(R.drawable.step1));
        TutorialFragment step2fragment = new TutorialFragment("Create secrete question for recovery when you forget the pattern.", getBitmapFromDrawable(R.drawable.step2));
        TutorialFragment step3fragment = new TutorialFragment("Complete the setup.", getBitmapFromDrawable(R.drawable.step3));
        TutorialFragment step5fragment = new TutorialFragment("You can search applications you want to lock.", getBitmapFromDrawable(R.drawable.step4));
        TutorialFragment step4fragment = new TutorialFragment("Lock application of your choice.", getBitmapFromDrawable(R.drawable.step5));
        TutorialFragment step6fragment = new TutorialFragment("Finally turn Seculock protection ON", getBitmapFromDrawable(R.drawable.step6));

        // Only the final page is flagged as the last step.
        step6fragment.setLastStep(true);

        ArrayList<TutorialFragment> tutorialFragments = new ArrayList<TutorialFragment>();
        // Pager order is the order of this list, not the variable names: the fourth page is
        // step4fragment, which uses the step5 drawable, and the fifth page is step5fragment, which
        // uses step4.
        tutorialFragments.add(step1fragment);tutorialFragments.add(step2fragment);tutorialFragments.add(step3fragment);
        tutorialFragments.add(step4fragment);tutorialFragments.add(step5fragment);tutorialFragments.add(step6fragment);

        TutorialFragmentAdapter fragmentAdapter = new TutorialFragmentAdapter(fragmentManager, tutorialFragments);
        vpTutorial.setAdapter(fragmentAdapter);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private Bitmap getBitmapFromDrawable(int id)
    {
        return BitmapFactory.decodeResource(getResources(), id);
    }
}
