/*
 * Completes a button fade-out for AdvancedTutorialDialog. When the animation ends, the button is
 * hidden, the dialog closes once its step counter reaches 4, and the current step goes to the
 * emitter from fadeOutButton.
 */
package com.zentalio.activities.home.mvp.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import io.reactivex.ObservableEmitter;

class AdvancedFadeOutListener implements Animation.AnimationListener
{
    final AdvancedTutorialDialog dialog;
    final Button button;
    final ObservableEmitter emitter;

    AdvancedFadeOutListener(AdvancedTutorialDialog dialog, final Button button, ObservableEmitter emitter)
    {
        this.dialog = dialog;
        this.button = button;
        this.emitter = emitter;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation)
    {
        button.setVisibility(View.INVISIBLE);
        // all tutorial steps done: close the dialog
        if (dialog.step == 4)
        {
            dialog.dismiss();
        }
        // Emitted even after dismissal. Step is 4 only after the news click, the fourth
        // pre-increment from 0 (main, history, rankings, news), so the last runStep still delivers
        // 4.
        emitter.onNext(dialog.step);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
