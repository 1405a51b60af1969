package com.zentalio.activities.home.mvp.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import g.b.l;

/**
 * Makes the button visible, then emits "Done". The dialog argument is ignored.
 */
class EasyFadeInListener implements Animation.AnimationListener
{
    final Button button;
    final l emitter;

    EasyFadeInListener(final EasyTutorialDialog dialog, final Button button, l emitter)
    {
        this.button = button;
        this.emitter = emitter;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation)
    {
        button.setVisibility(View.VISIBLE);
        emitter.a("Done");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
