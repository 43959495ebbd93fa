/*
 * Animates a ProgressBar's progress between two values and restyles the bar by its current
 * progress. The Animation framework calls applyTransformation on each frame, and that method
 * pushes an in-between value into the shared progressBar field. changeStyleProgressbar and
 * changeColorProgressbar read getProgress() at the moment they are called. If either runs during
 * the animation, the band is chosen from the intermediate value, not the final target.
 */
package com.fentenex.projectprogressandcost;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

class ProgressBarAnimation extends Animation {
    private ProgressBar progressBar;
    private float from;
    private float to;

    ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
        super();
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    /**
     * Starts from zero and ends at whatever progress the bar holds now. For example, a bar at 70
     * animates 0 to 70.
     */
    ProgressBarAnimation(ProgressBar progressBar) {
        super();
        this.progressBar = progressBar;
        this.from = 0;
        this.to = progressBar.getProgress();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Blends linearly between the two values. With from 20, to 80 and interpolatedTime 0.5
        // this gives 50. The int cast truncates, so 49.9 becomes 49.
        float value = from + (to - from) * interpolatedTime;
        progressBar.setProgress((int) value);
    }

    /**
     * Picks a drawable by progress band: 50 to 89, 90 to 99, exactly 100, or anything else, which
     * includes values below 50 and above 100. From Lollipop on, the theme-aware getDrawable
     * overload is used, and the deprecated one before that.
     */
    void changeStyleProgressbar(Resources.Theme theme) {

        Resources resources = progressBar.getResources();

        // Bounds are saved before the swap and reapplied at the end, so the replacement drawable
        // is drawn in the same area as the old one.
        Rect bounds = progressBar.getProgressDrawable().getBounds();

        int progressNow = progressBar.getProgress();

        if (progressNow >= 50 && progressNow < 90) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setProgressDrawable(resources
                        .getDrawable(R.drawable.custom_progress_bar_horizontal_o, theme));
            } else {
                //noinspection deprecation
                progressBar.setProgressDrawable(resources
                        .getDrawable(R.drawable.custom_progress_bar_horizontal_o));
            }

        } else if (progressNow >= 90 && progressNow < 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setProgressDrawable(resources
                        .getDrawable(R.drawable.custom_progress_bar_horizontal_j, theme));
            } else {
                //noinspection deprecation
                progressBar.setProgressDrawable(resources
                        .getDrawable(R.drawable.custom_progress_bar_horizontal_j));
            }
        } else if (progressNow == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setProgressDrawable(resources
                        .getDrawable(R.drawable.custom_progress_bar_horizontal_g, theme));
            } else {
                //noinspection deprecation
                progressBar.setProgressDrawable(resources
                        .getDrawable(R.drawable.custom_progress_bar_horizontal_g));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setProgressDrawable(resources
                        .getDrawable(R.drawable.custom_progress_bar_horizontal, theme));
            } else {
                //noinspection deprecation
                progressBar.setProgressDrawable(resources
                        .getDrawable(R.drawable.custom_progress_bar_horizontal));
            }
        }

        progressBar.getProgressDrawable().setBounds(bounds);
        progressBar.setProgress(progressNow);
    }

    /**
     * Has only three colour bands: 50 to 89, exactly 100, and a default that also covers 90 to 99.
     * The cast below requires the progress drawable to be a LayerDrawable that has an
     * android.R.id.progress layer.
     */
    void changeColorProgressbar() {
        int color = Color.parseColor("#ff0e75af");

        int progressNow = progressBar.getProgress();

        if (progressNow >= 50 && progressNow < 90) {
            color = Color.parseColor("#FFAF670E");

        } else if (progressNow == 100) {
            color = Color.parseColor("#FF6CAF0E");
        }

        LayerDrawable progressDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        // Mutating gives this bar its own drawable state, so replacing the layer does not alter
        // other views that share the same loaded drawable.
        progressDrawable.mutate();

        // Divides densityDpi by the 160 dpi baseline to get the dp scale. At 480 dpi the scale is
        // 3.0, so the 5 dp radius becomes 15 px.
        final float density = progressBar.getContext().getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;

        final float cornerRadius = 5.0f * density;

        // RoundRectShape takes an x and y radius for each of the four corners, which is why eight
        // values are needed.
        final float[] cornerRadiusArray = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

        ShapeDrawable progressShapeDrawable = new ShapeDrawable(new RoundRectShape(cornerRadiusArray, null, null));

        progressShapeDrawable.getPaint().setColor(color);

        // Clips horizontally from the left, so the filled part grows rightward as the clip level
        // rises.
        ClipDrawable progressClipDrawable = new ClipDrawable(progressShapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        progressDrawable.setDrawableByLayerId(android.R.id.progress, progressClipDrawable);

        progressBar.setProgressDrawable(progressDrawable);
    }
}
