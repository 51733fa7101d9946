/*
 * Checks that opening the home screen with no signed-in user starts the sign-in landing screen,
 * reading the class of the next started activity.
 */
package com.solrenex.profession;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrenex.profession.Home.HomeActivity;
import com.solrenex.profession.Login.otherAuthActivity;

import org.junit.Test;

public class HomeStartTest extends AppTestBase {

    @Test
    public void signedOutUserIsSentToSignIn() {
        HomeActivity home = launch(HomeActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(otherAuthActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
