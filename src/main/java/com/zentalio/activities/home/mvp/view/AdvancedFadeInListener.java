/*
 * Completes a button fade-in for AdvancedTutorialDialog. When the alpha animation ends, the button
 * is shown and the emitter from fadeInButton receives one "Done" value, which lets the next link
 * of the chain go on.
 */
package com.zentalio.activities.home.mvp.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import io.reactivex.ObservableEmitter;

class AdvancedFadeInListener implements Animation.AnimationListener
{
    final Button button;
    final ObservableEmitter emitter;

    AdvancedFadeInListener(final AdvancedTutorialDialog dialog,
            final Button button,
            ObservableEmitter emitter)
    {
        this.button = button;
        this.emitter = emitter;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Undoes the INVISIBLE that fadeInButton sets right after it starts the animation.
        button.setVisibility(View.VISIBLE);
        emitter.onNext("Done");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
