/*
 * Splash screen that waits a fixed delay, then opens either the main screen or the login screen
 * depending on the saved isLogin flag. onCreate posts runnableToLogin on a Handler after
 * delayMillis, and onDestroy removes it so it cannot fire after the activity is gone. StartAniFour
 * and startAdimThree are animation-driven paths that end in the same navigation helpers, and each
 * helper finishes the splash.
 */
package com.drarozo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.drarozo.MainActivity;
import com.drarozo.R;
import com.drarozo.base.BaseActivity;
import com.drarozo.utils.SPUtil;

public class SplashActivity extends BaseActivity {
    private LinearLayout ll_splash;
    /**
     * Delay in milliseconds before runnableToLogin runs; 3000 means three seconds.
     */
    private long delayMillis=3000;
    /**
     * Guards the login branch so that it starts LoginActivity at most once per splash instance.
     */
    private boolean isone = true;
    //定义handler对象
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler=new Handler();
        ll_splash = (LinearLayout) findViewById(R.id.iv_splash);
        handler.postDelayed(runnableToLogin,delayMillis);
    }

    private Runnable runnableToLogin = new Runnable() {
        @Override
        public void run() {
            // isLogin defaults to false, so a missing preference leads to the login screen.
            if((Boolean) SPUtil.getData("isLogin", false)) {
                startMainActivity();
            }else{
                if(isone) {
                    isone = false;
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            }
        }
    };




    /**
     * Fades the splash view from fully opaque to transparent over three seconds, then opens the
     * main screen without checking the login state.
     */
    private void StartAniFour() {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(3000L);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startMainActivity();
            }
        });
        ll_splash.startAnimation(fadeOut);
    }

    private void startAdimThree() {
        // Passing false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet animation = new AnimationSet(false);
        // The from and to angles are both 180, so the view is held upside down about its centre
        // rather than spun.
        RotateAnimation rotateAnimation = new RotateAnimation(180, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setFillAfter(true);
        // Grows from zero to full size about the centre while fading in, all over the same two
        // seconds; setFillAfter keeps the end state.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setFillAfter(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setFillAfter(true);
        animation.addAnimation(rotateAnimation);
        animation.addAnimation(scaleAnimation);
        animation.addAnimation(alphaAnimation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the combined animation ends, the same isLogin check as the timed runnable
                // picks the next screen.
                if((Boolean) SPUtil.getData("isLogin", false)) {
                    startMainActivity();
                }else{
                    startLongin();
                }
            }
        });
        ll_splash.startAnimation(animation);
    }

    private void startMainActivity() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    private void startLongin() {
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback keeps a destroyed splash from starting another screen.
        handler.removeCallbacks(runnableToLogin);
        super.onDestroy();
    }
}
