/*
 * Plays a slide animation on an ImageView for paging and changes the page in the shared
 * DisplayManagerBitmap once the slide ends. Each direction has two animations. The normal one has
 * a listener that moves to the previous or next page when it ends. The boundary one has no
 * listener and plays when the display is already at the first or last page, so the page stays
 * where it is.
 */
package org.galvotec.insanescanner.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import org.galvotec.insanescanner.R;

public class AnimationManager {
    private  ImageView view;
    private Context context;

    private Animation animationRight;
    private Animation animationLeft;
    private Animation animationRightAtStart;
    private Animation animationLeftAtEnd;

    /**
     * All four animations are loaded once here from the given context and reused on every slide.
     */
    public AnimationManager(ImageView view, Context context) {
        this.view = view;
        animationRight = AnimationUtils.loadAnimation(context, R.anim.slide_right);
        animationRight.setAnimationListener(animationListenerRight);
        animationLeft = AnimationUtils.loadAnimation(context, R.anim.slide_left);
        animationLeft.setAnimationListener(animationListenerLeft);

        animationRightAtStart = AnimationUtils.loadAnimation(context, R.anim.slide_right_at_start);
        animationLeftAtEnd = AnimationUtils.loadAnimation(context, R.anim.slide_left_at_end);
    }

    public void slideRight() {
        // Sliding right goes back one page; at the first page the animation without a listener
        // plays, so previousPage is not called.
        if (DisplayManagerBitmap.getInstance().atFirstPage()) {
            view.startAnimation(animationRightAtStart);
        } else {
            view.startAnimation(animationRight);
        }
    }

    public void slideLeft() {
        if (DisplayManagerBitmap.getInstance().atLastPage()) {
            view.startAnimation(animationLeftAtEnd);
        } else {
            view.startAnimation(animationLeft);
        }
    }

    private
    Animation.AnimationListener animationListenerRight = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        // The page changes only after the animation finishes, not when it starts.
        public void onAnimationEnd(Animation animation) {
            DisplayManagerBitmap.getInstance().previousPage();
        }
    };

    private
    Animation.AnimationListener animationListenerLeft = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            DisplayManagerBitmap.getInstance().nextPage();
        }
    };

}
