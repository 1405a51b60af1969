/*
 * Runs the easy-mode tutorial in a full-screen dialog over five clicks: up, down, then history,
 * rankings and news. HomeView drives the first two with clickUp, animateDownHint, clickDown and
 * fadeOutButton, then calls runStep for steps 2 to 4; each of those fades the previous button out,
 * fades the next one in and waits for its click. Every click observable pre-increments the shared
 * step counter, which runStep, skipStep and EasyFadeOutListener read to decide what happens next,
 * so the calls must follow that order. The skip button replays a click on whichever button the
 * current step is waiting for.
 */
package com.zentalio.activities.home.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentalio.R;

import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.Observable;


public class EasyTutorialDialog extends Dialog
{

    public static String TAG = EasyTutorialDialog.class.getSimpleName();

    Button skip;
    Button main;
    Button history;
    Button rankings;
    Button news;
    TextView text;
    TextView head;
    Button up;
    Button down;

    /**
     * Tutorial progress from 0 to 5; at 5, EasyFadeOutListener dismisses the dialog.
     */
    int step;

    public EasyTutorialDialog(Context context)
    {
        super(context, android.R.style.Theme_DeviceDefault_NoActionBar);
        setContentView(R.layout.tutorial_dialog_easy);
        ButterKnife.bind(this);
        setText(getContext().getString(R.string.click_up_text));

        // The down hint stays hidden until animateDownHint fades it in.
        down.setVisibility(View.INVISIBLE);
        main.setVisibility(View.VISIBLE);

        Drawable background = context.getResources()
                .getDrawable(R.drawable.background_tutorial);
        // An alpha of 150 out of 255 leaves the tutorial background partly transparent.
        background.setAlpha(150);
        getWindow().setBackgroundDrawable(background);

        step = 0;
    }

    public void setHeadVisible(boolean visible)
    {
        head.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setText(String message)
    {
        text.setText(message);
    }

    /**
     * Builds the observable for the current step, which must be 2, 3 or 4; steps 0 and 1 are
     * handled by HomeView through clickUp and clickDown, and any other value returns null. Example
     * for step 3: history fades out and emits 3, rankings fades in, and a rankings click raises
     * step to 4, which is emitted after the skip text becomes the finish label.
     */
    public Observable<Integer> runStep()
    {
        skip.setClickable(true);
        Log.v(TAG, "Step " + step);
        switch (step)
        {
            case 2:
                // The constructor made main visible, so at step 2 it is the first button removed.
                return fadeOutButton(main)
                    .doOnNext(integer -> {
                        history.setVisibility(View.VISIBLE);
                        setText(getContext().getString(R.string.click_to_analyze));
                        // Fire-and-forget, so the history click is awaited without waiting for
                        // this fade to finish.
                        fadeInButton(history).subscribe();
                        setHeadVisible(false);
                    })
                    .flatMap(integer -> clickHistory())
                    .doOnNext(integer -> {
                        skip.setClickable(false);
                        setText(getContext().getString(R.string.see_how_you_rank));
                    });

            case 3:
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
            case 4:
                return fadeOutButton(rankings)
                    .doOnNext(integer -> {
                        fadeInButton(news).subscribe();
                    })
                    .flatMap(integer -> {
                        Log.v(TAG, "waiting click news");
                        return clickNews();
                    })
                    .flatMap(integer -> {
                        Log.v(TAG, "clicked news");
                        skip.setClickable(false);
                        // After the news click, step is 5, so EasyFadeOutListener dismisses the
                        // dialog when this fade ends.
                        return fadeOutButton(news);
                    });
        }
        // Returned for any step outside 2 to 4.
        return null;
    }

    /**
     * Each skip click clicks the button the current step is waiting for (up at 0, down at 1,
     * history at 2, and so on), so the matching click observable raises step as a tap would; it
     * only acts while subscribed.
     */
    public Observable<Object> skipStep()
    {
        return RxView.clicks(skip)
            .doOnNext(click -> {
                Log.v(TAG, "Skipped step: " + step);
                switch (step)
                {
                    case 0:
                        up.performClick();
                        break;
                    case 1:
                        down.performClick();
                        break;
                    case 2:
                        history.performClick();
                        break;
                    case 3:
                        rankings.performClick();
                        skip.setText(getContext().getString(R.string.finish));
                        break;
                    case 4:
                        news.performClick();
                        break;
                }
            });
    }

    /**
     * Each subscription starts a 250 ms fade from transparent to opaque; EasyFadeInListener shows
     * the button and emits "Done" when the fade ends.
     */
    public Observable<Object> fadeInButton(final Button button)
    {
        return Observable.create(emitter -> {

            button.setVisibility(View.VISIBLE);
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(250);
            anim.setFillAfter(true);
            button.setAnimation(anim);

            anim.setAnimationListener(new EasyFadeInListener(this, button, emitter));
            anim.start();
            // Stays hidden until the listener shows it at the end of the fade.
            button.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Each subscription fades the button from opaque to transparent over 250 ms;
     * EasyFadeOutListener then hides it and emits the current step, the Integer that every step
     * observable ends with.
     */
    public Observable<Integer> fadeOutButton(final Button button)
    {
        return Observable.create(emitter -> {

            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(250);
            anim.setFillAfter(true);
            button.setAnimation(anim);

            anim.setAnimationListener(new EasyFadeOutListener(this, button, emitter));
            anim.start();
            button.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Each news click pre-increments step; at step 4, a click yields 5.
     */
    public Observable<Integer> clickNews()
    {
        return RxView.clicks(news).map(click -> ++step);
    }

    /**
     * Rankings clicks raise step, turning 3 into 4 in order.
     */
    public Observable<Integer> clickRankings()
    {
        return RxView.clicks(rankings).map(click -> ++step);
    }

    /**
     * Up clicks raise step, turning 0 into 1.
     */
    public Observable<Integer> clickUp()
    {
        return RxView.clicks(up).map(click -> ++step);
    }

    /**
     * Down clicks raise step, turning 1 into 2.
     */
    public Observable<Integer> clickDown()
    {
        return RxView.clicks(down).map(click -> ++step);
    }

    /**
     * Swaps the up hint for the down hint. Up fades out over 250 ms, while down fades in over 250
     * ms and pulses 5 percent larger and back (125 ms each way, one reversing repeat); the text
     * switches to the down instruction and pulses with the same scale animation.
     */
    public void animateDownHint()
    {
        AlphaAnimation outAnim = new AlphaAnimation(1.0f, 0.0f);
        outAnim.setDuration(250);
        outAnim.setFillAfter(true);
        up.setAnimation(outAnim);
        outAnim.start();
        up.setVisibility(View.INVISIBLE);

        AlphaAnimation inAnim = new AlphaAnimation(0.0f, 1.0f);
        inAnim.setDuration(250);
        inAnim.setFillAfter(true);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.05f, 1f, 1.05f);
        scaleAnimation.setDuration(125);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);

        // Passing false lets each child animation keep its own interpolator.
        AnimationSet downAnim = new AnimationSet(false);
        downAnim.addAnimation(inAnim);
        downAnim.addAnimation(scaleAnimation);
        down.setAnimation(downAnim);
        inAnim.start();
        down.setVisibility(View.VISIBLE);

        text.setText(getContext().getString(R.string.click_down_text));

        // The same ScaleAnimation object is also part of downAnim, so the text and the down button
        // share one pulse.
        text.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }

    /**
     * History clicks raise step, turning 2 into 3.
     */
    public Observable<Integer> clickHistory()
    {
        return RxView.clicks(history).map(click -> ++step);
    }
}
