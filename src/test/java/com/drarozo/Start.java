package com.drarozo;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): launches SplashActivity under Robolectric with the stub backend running, runs the
 * main looper past the splash, and prints the activity that then shows and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        stub.Backend.start();
        Activity shown = App.launch();
        System.out.println("Showing: " + shown.getClass().getName());
        System.out.println(App.texts(shown.getWindow().getDecorView()));
    }
}
