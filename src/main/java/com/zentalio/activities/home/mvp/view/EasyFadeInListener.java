/*
 * Completes a button fade-in for EasyTutorialDialog. When the alpha animation ends, the button is
 * shown and the emitter from fadeInButton gets one "Done" value, so the next step can proceed.
 */
package com.zentalio.activities.home.mvp.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import io.reactivex.ObservableEmitter;

class EasyFadeInListener implements Animation.AnimationListener
{
    final Button button;
    final ObservableEmitter emitter;

    EasyFadeInListener(final EasyTutorialDialog dialog, final Button button, ObservableEmitter emitter)
    {
        this.button = button;
        this.emitter = emitter;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Reverses the INVISIBLE that fadeInButton sets right after starting the fade.
        button.setVisibility(View.VISIBLE);
        emitter.onNext("Done");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
