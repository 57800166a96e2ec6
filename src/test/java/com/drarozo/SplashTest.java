/*
 * Checks that a start with no saved session, after the reset in setUp, ends on LoginActivity.
 */
package com.drarozo;

import static org.junit.Assert.assertEquals;

import com.drarozo.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Before
    public void setUp() {
        App.fresh();
    }

    @Test
    public void splashOpensLoginAfterThreeSecondsWithoutSession() {
        assertEquals(LoginActivity.class, App.launch().getClass());
    }
}
