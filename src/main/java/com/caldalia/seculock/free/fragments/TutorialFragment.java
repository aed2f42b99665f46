/*
 * Shows one page of a tutorial, with a step's text and image and a button that leaves the
 * tutorial. Both the skip and finish buttons start CreatePatternActivity in splash mode, play a
 * slide animation and finish the host activity; setLastStep decides which of the two is visible.
 * The fragment is retained across configuration changes, so the text, bitmap and flag passed
 * through the constructors and setLastStep survive a rotation.
 */
package com.caldalia.seculock.free.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldalia.seculock.free.AppConstants;
import com.caldalia.seculock.free.R;
import com.caldalia.seculock.free.activities.CreatePatternActivity;

public class TutorialFragment extends Fragment {

    /**
     * Passed as-is to the image view; null leaves the view without a bitmap.
     */
    private Bitmap image;

    /**
     * The empty default keeps the trim check in onCreateView from meeting null when the
     * no-argument constructor is used.
     */
    private String stepText = "";
    private boolean isLastStep = false;

    /**
     * Used by the system to re-create a page after the process was restarted; such a page has no
     * text or image. A rotation keeps the retained page itself, with its text, image and flag.
     */
    public TutorialFragment(){
    }

    public TutorialFragment(Bitmap image){
        this.stepText = "";
        this.image = image;
    }

    public TutorialFragment(String stepText, Bitmap image){
        this.stepText = stepText;
        this.image = image;
    }

    /**
     * Read only in onCreateView, so a change applies the next time the page's view is built.
     */
    public void setLastStep(boolean flag){
        isLastStep = flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so its constructor-set fields, when the activity is re-created
        // by a rotation.
        setRetainInstance(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tutorial_step, container, false);
        TextView txtStepText = (TextView) v.findViewById(R.id.txtStepText);
        ImageView ivStepImage = (ImageView) v.findViewById(R.id.ivStepImage);

        Button btnFinish = (Button) v.findViewById(R.id.btnFinish);
        Button btnSkipTutorial = (Button) v.findViewById(R.id.btnSkipTutorial);

        txtStepText.setText(stepText);

        // Finish is shown and skip hidden only on the last step; on other pages both keep the
        // visibility set in the layout.
        if(isLastStep){
            btnFinish.setVisibility(View.VISIBLE);
            btnSkipTutorial.setVisibility(View.GONE);
        }

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts pattern creation in splash mode and finishes the tutorial's activity so
                // Back does not return to it; skip below does the same.
                Intent intent = new Intent(getActivity(), CreatePatternActivity.class);
                intent.putExtra(AppConstants.OPENINGMODE, AppConstants.SPLASH_MODE);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                getActivity().finish();
            }
        });

        btnSkipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreatePatternActivity.class);
                intent.putExtra(AppConstants.OPENINGMODE, AppConstants.SPLASH_MODE);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                getActivity().finish();
            }
        });

        // Text of only whitespace counts as empty, so "  " hides the text view.
        if(stepText.trim().equals("")){
            txtStepText.setVisibility(View.GONE);
        }
        ivStepImage.setImageBitmap(image);

        return v;
    }
}
