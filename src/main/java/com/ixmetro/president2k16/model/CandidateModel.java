/*
 * Pairs one candidate's data (name, percent, image, key, side) with the three views of its row.
 * Setters return this so calls can be chained. setUpOnClickListener reports taps on the row's
 * layout to a CandidateItemClickListener, passing this same object. setUpView copies the name into
 * the text view and loads the drawable that Helper.CandidateImageResolver returns for the image
 * string, so name and image should be set before calling it. hideView collapses the row.
 */
package com.ixmetro.president2k16.model;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmetro.president2k16.helper.Helper;
import com.ixmetro.president2k16.listeners.CandidateItemClickListener;

public class CandidateModel {
    /**
     * Starts as false until setActive changes it.
     */
    private boolean isActive;

    private String name;
    private Float percent;
    private String image;
    private String key;
    private String side;

    private LinearLayout linearLayout;
    private ImageView imageView;
    private TextView textView;

    /**
     * The views are only stored here, but setUpView, hideView and setUpOnClickListener dereference
     * them with no null checks, so all three must be non-null.
     */
    public CandidateModel(LinearLayout linearLayout, ImageView imageView, TextView textView) {

        this.linearLayout = linearLayout;
        this.imageView = imageView;
        this.textView = textView;
    }

    public CandidateModel setUpOnClickListener(final CandidateItemClickListener listener) {
        // Captured so the anonymous listener passes this model rather than its own this.
        final CandidateModel candidate = this;

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCandidateClick(candidate);
            }
        });

        return this;
    }

    public CandidateModel setName(String name) {
        this.name = name;
        return this;
    }

    public CandidateModel setPercent(Float percent) {
        this.percent = percent;
        return this;
    }

    public CandidateModel setImage(String image) {
        this.image = image;
        return this;
    }

    public CandidateModel setKey(String key) {
        this.key = key;
        return this;
    }

    public String getName() {
        return name;
    }

    public Float getPercent() {
        return percent;
    }

    public String getImage() {
        return image;
    }

    public String getKey() {
        return key;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public boolean isActive() {
        return isActive;
    }

    public CandidateModel setActive(boolean active) {
        isActive = active;
        return this;
    }

    public void setUpView(Context context) {
        this.textView.setText(this.name);

        // The getDrawable overload that takes a theme exists from API 23 (M), and older versions
        // fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            this.imageView.setImageDrawable(context.getResources().getDrawable(
                    Helper.CandidateImageResolver.getImageForCandidate(this.image),
                    context.getTheme()));
        else
            this.imageView.setImageDrawable(context.getResources().getDrawable(
                    Helper.CandidateImageResolver.getImageForCandidate(this.image)));
    }

    public void hideView() {
        // GONE removes the row from layout rather than only hiding it, so the surrounding views
        // close the gap.
        this.linearLayout.setVisibility(View.GONE);
    }

    @Override
    public String toString() {
        return "Name: " + name + "\nPercent: " + percent + "\nImage: " + image + "\nKey: " + key;
    }

    public String getSide() {
        return side;
    }

    public CandidateModel setSide(String side) {
        this.side = side;
        return this;
    }
}
