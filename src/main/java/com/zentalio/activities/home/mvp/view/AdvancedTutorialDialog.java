/*
 * Runs the four-step advanced tutorial as a full-screen dialog. Each runStep call fades the
 * previous tutorial button out, fades the next one in, waits for its click and updates the hint
 * text, and returns an observable that HomeView chains one step after another. The step counter is
 * raised only by the click observables and is read by runStep, skipStep and
 * AdvancedFadeOutListener, so runStep must be called once per step, in order from 0 to 3. The skip
 * button replays a click on whichever button the current step is waiting for.
 */
package com.zentalio.activities.home.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentalio.R;

import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.Observable;


public class AdvancedTutorialDialog extends Dialog
{

    public static String TAG = AdvancedTutorialDialog.class.getSimpleName();

    Button skip;
    Button main;
    Button history;
    Button rankings;
    Button news;
    TextView text;
    TextView title;

    /**
     * Tutorial progress from 0 to 4: each click observable pre-increments it, and
     * AdvancedFadeOutListener dismisses the dialog when it reads 4.
     */
    int step;

    public AdvancedTutorialDialog(Context context)
    {
        super(context, android.R.style.Theme_DeviceDefault_NoActionBar);
        setContentView(R.layout.tutorial_dialog);
        // Fills the view fields; they are null before this call, so setText and setTitleVisible
        // must come after it.
        ButterKnife.bind(this);
        setText(getContext().getString(R.string.click_to_monitor));
        setTitleVisible(false);

        Drawable background = context.getResources()
                .getDrawable(R.drawable.background_tutorial);
        // An alpha of 150 out of 255 leaves the tutorial background partly transparent.
        background.setAlpha(150);
        getWindow().setBackgroundDrawable(background);

        step = 0;
    }

    private void setTitleVisible(boolean visible)
    {
        title.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setText(String message)
    {
        text.setText(message);
    }

    /**
     * Builds the observable for the current step and returns null for a step outside 0 to 3.
     * Example for step 1: main fades out and emits 1, history is shown and faded in, then a
     * history click raises step to 2, which is what the returned observable emits.
     */
    public Observable<Integer> runStep()
    {
        // Enabled at the start of each step and disabled again once that step's button has been
        // clicked.
        skip.setClickable(true);
        Log.v(TAG, "Step " + step);
        switch (step)
        {
            case 0:
                // Step 0 has no earlier button to remove, so it only fades main in and waits for
                // its click, which raises step to 1.
                return fadeInButton(main)
                    .flatMap(done -> clickMain())
                    .doOnNext(integer -> {
                        skip.setClickable(false);
                        setText(getContext().getString(R.string.click_to_buy));
                    });

            case 1:
                return fadeOutButton(main)
                    .doOnNext(integer -> {
                        history.setVisibility(View.VISIBLE);
                        // Subscribed on its own, so the history click is awaited without waiting
                        // for this fade to finish.
                        fadeInButton(history).subscribe();
                    })
                    .flatMap(integer -> clickHistory())
                    .doOnNext(integer -> {
                        skip.setClickable(false);
                        setText(getContext().getString(R.string.see_how_you_rank));
                    });

            case 2:
                return fadeOutButton(history)
                    .doOnNext(integer -> {
                        fadeInButton(rankings).subscribe();
                    })
                    .flatMap(integer -> clickRankings())
                    .doOnNext(integer -> {
                        skip.setClickable(false);
                        skip.setText(getContext().getResources()
                            .getString(R.string.finish));
                        setText(getContext().getString(R.string.research_latest_news));
                    });
            // The last step ends by fading news out.
            case 3:
                return fadeOutButton(rankings)
                    .doOnNext(integer -> {
                        fadeInButton(news).subscribe();
                    })
                    .flatMap(integer -> clickNews())
                    .flatMap(integer -> {
                        skip.setClickable(false);
                        // After the news click, step is 4, so AdvancedFadeOutListener dismisses
                        // the dialog when this fade ends.
                        return fadeOutButton(news);
                    });
        }
        // Reached for any step other than 0 to 3.
        return null;
    }

    /**
     * Each skip click performs a click on the button the current step is waiting for, so the
     * matching click observable raises step as a tap would; the caller must subscribe for this to
     * have any effect.
     */
    public Observable<Object> skipStep()
    {
        return RxView.clicks(skip)
            .doOnNext(click -> {
                Log.v(TAG, "Skipped step: " + step);
                switch (step)
                {
                    case 0:
                        main.performClick();
                        break;
                    case 1:
                        history.performClick();
                        break;
                    case 2:
                        rankings.performClick();
                        skip.setText(getContext().getString(R.string.finish));
                        break;
                    case 3:
                        news.performClick();
                        break;
                }
            });
    }

    /**
     * Each subscription starts a 250 ms fade from transparent to opaque on the button; the emitter
     * goes to AdvancedFadeInListener, which emits "Done" when the fade ends.
     */
    public Observable<Object> fadeInButton(final Button button)
    {
        return Observable.create(emitter -> {

            button.setVisibility(View.VISIBLE);
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(250);
            // Fill-after keeps the final alpha once the animation stops.
            anim.setFillAfter(true);
            button.setAnimation(anim);

            anim.setAnimationListener(new AdvancedFadeInListener(this, button, emitter));
            anim.start();
            // Hidden at once; the listener shows the button again at the end of the fade.
            button.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * The reverse fade over 250 ms; AdvancedFadeOutListener emits the step when it ends, which is
     * where each step's Integer value comes from.
     */
    public Observable<Integer> fadeOutButton(final Button button)
    {
        return Observable.create(emitter -> {

            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(250);
            anim.setFillAfter(true);
            button.setAnimation(anim);

            anim.setAnimationListener(new AdvancedFadeOutListener(this, button, emitter));
            anim.start();
            button.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Each news click pre-increments step and emits the new value; at step 3, a click yields 4.
     */
    public Observable<Integer> clickNews()
    {
        return RxView.clicks(news).map(click -> ++step);
    }

    /**
     * Rankings clicks raise step, turning 2 into 3 in the normal order.
     */
    public Observable<Integer> clickRankings()
    {
        return RxView.clicks(rankings).map(click -> ++step);
    }

    /**
     * Main clicks raise step, turning 0 into 1.
     */
    public Observable<Integer> clickMain()
    {
        return RxView.clicks(main).map(click -> ++step);
    }

    /**
     * History clicks raise step, turning 1 into 2.
     */
    public Observable<Integer> clickHistory()
    {
        return RxView.clicks(history).map(click -> ++step);
    }
}
