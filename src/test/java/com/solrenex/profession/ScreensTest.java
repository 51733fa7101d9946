/*
 * Robolectric checks of the screens not covered elsewhere. With a signed-up account, a running
 * activity writes its lifecycle to users/<uid>: app_state "start" and online "true" once set up,
 * then app_state "pause" and a Long online value after a pause. The terms, privacy, settings and
 * search-by-username screens are then checked for their texts, and the conditions screen for
 * closing on back.
 */
package com.solrenex.profession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.solrenex.profession.Home.AboutAppActivity;
import com.solrenex.profession.Home.PrivacyPolicy;
import com.solrenex.profession.Home.SearchByUsernameActivity;
import com.solrenex.profession.Home.SettingActivity;
import com.solrenex.profession.Home.TermsandConditions;
import com.solrenex.profession.Login.ConditionsAndTermsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ScreensTest extends AppTestBase {

    @Test
    public void remainingScreensShowTheirContent() {
        String uid = signUpAccount("screens@example.com");
        // Built through an ActivityController rather than launch, so the test can pause the same
        // activity and read what the pause wrote.
        ActivityController<AboutAppActivity> about = Robolectric.buildActivity(AboutAppActivity.class).setup();
        idle();
        assertEquals("start", value("users/" + uid + "/app_state"));
        assertEquals("true", value("users/" + uid + "/online"));
        about.pause();
        assertEquals("pause", value("users/" + uid + "/app_state"));
        // On pause, online changes type, from the string "true" to a Long.
        assertTrue(value("users/" + uid + "/online") instanceof Long);

        TermsandConditions terms = launch(TermsandConditions.class, new Intent());
        // The terms text begins with a leading space, which startsWith must match.
        assertTrue(((TextView) terms.findViewById(R.id.texttermsandconditions)).getText().toString().startsWith(" TERMS OF USE"));
        PrivacyPolicy privacy = launch(PrivacyPolicy.class, new Intent());
        assertTrue(texts(privacy.getWindow().getDecorView()).contains(privacy.getString(R.string.privacy_policy_text)));
        SettingActivity setting = launch(SettingActivity.class, new Intent());
        assertTrue(texts(setting.getWindow().getDecorView()).contains(setting.getString(R.string.lbl_settings)));
        SearchByUsernameActivity byName = launch(SearchByUsernameActivity.class, new Intent());
        assertTrue(texts(byName.getWindow().getDecorView()).contains(byName.getString(R.string.scr_title_search_by_username)));

        // ConditionsAndTermsFragment is launched as an activity, and pressing its back image
        // finishes it.
        ConditionsAndTermsFragment conditions = launch(ConditionsAndTermsFragment.class, new Intent());
        conditions.findViewById(R.id.imgvBack).performClick();
        assertTrue(conditions.isFinishing());
    }
}
