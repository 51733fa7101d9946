/*
 * Robolectric tests of the home search tab, another user's profile and the visitors list, all fed
 * by nodes written straight into the database. person writes the user and profile nodes that the
 * cells read. searchTab writes the signed-in user's city and age and then switches home to the
 * search tab, so it must follow signUpAccount. Grid entries come from search/<city>/<sex>/<band>,
 * ordered by their number child. The tests also check reused cells and rows: they must show only
 * their new user.
 */
package com.solrenex.profession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solrenex.profession.Chat.ChatActivity;
import com.solrenex.profession.Home.HomeActivity;
import com.solrenex.profession.Home.NotificationActivity;
import com.solrenex.profession.MyProfile.ProfileActivity;
import com.solrenex.profession.Users.UserProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchTest extends AppTestBase {

    /**
     * Writes what a cell or profile screen reads: username under users, and names, photo and sex
     * under profile_user. The first name is the username in upper case, so "bo" shows as "BO Doe".
     */
    private static void person(String uid, String username, String sex) {
        db().child("users/" + uid + "/username").setValue(username);
        db().child("profile_user/" + uid + "/firstName").setValue(username.toUpperCase());
        db().child("profile_user/" + uid + "/lastName").setValue("Doe");
        db().child("profile_user/" + uid + "/photoProfile").setValue("none");
        db().child("profile_user/" + uid + "/sex").setValue(sex);
    }

    /**
     * Always names the user "me" and makes him a Man. Only liveIn and age vary between tests, and
     * they decide which search band and city the grid loads and whether the profile counts as
     * complete.
     */
    private static HomeActivity searchTab(String uid, String liveIn, String age) {
        person(uid, "me", "Man");
        db().child("profile_user/" + uid + "/liveIn").setValue(liveIn);
        db().child("profile_user/" + uid + "/age").setValue(age);
        HomeActivity home = launch(HomeActivity.class, new Intent());
        ((BottomNavigationView) home.findViewById(R.id.bnvMain)).setSelectedItemId(R.id.navigation_search);
        idle();
        return home;
    }

    /**
     * Returns the drawable resource id that Robolectric recorded for the online indicator, so
     * tests can compare it with R.drawable ids.
     */
    private static int icon(View cell) {
        return shadowOf(((ImageView) cell.findViewById(R.id.imageViewOnline)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Finds a view in the most recently shown AlertDialog, which the sex and age pickers use.
     */
    private static View dialogView(int id) {
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
    }

    @Test
    public void gridListsMyCityThenSearchesTheChosenOne() {
        String me = signUpAccount("grid@example.com");
        person("u1", "amy", "Woman");
        // An online value of "true" should give amy the online icon. bea's onlineKilled value of
        // "true" should give her the killed-app icon.
        db().child("users/u1/online").setValue("true");
        person("u2", "bea", "Woman");
        db().child("users/u2/onlineKilled").setValue("true");
        // Numbers -3, -2 and -1 put me first, amy second and bea third. The grid includes the
        // signed-in user's own entry.
        db().child("search/Lagos/Woman/26-35/u1/number").setValue(-2);
        db().child("search/Lagos/Woman/26-35/u2/number").setValue(-1);
        db().child("search/Lagos/Woman/26-35/" + me + "/number").setValue(-3);
        HomeActivity home = searchTab(me, "Lagos", "27");
        // Lagos at age 27 counts as a complete profile, so the prompt stays hidden. City-Country
        // in incompleteProfileShowsThePrompt does not count.
        assertEquals(View.GONE, home.findViewById(R.id.lySearchCompleteProfiel).getVisibility());
        RecyclerView grid = home.findViewById(R.id.rcSearchUsers);
        assertEquals(3, grid.getAdapter().getItemCount());
        // The user's own cell opens ProfileActivity. Other cells open UserProfileActivity with the
        // user's id in from_user_id.
        row(grid, 0).performClick();
        assertEquals(ProfileActivity.class.getName(), startedClass(home));
        View amy = row(grid, 1);
        assertEquals("amy", ((TextView) amy.findViewById(R.id.tvUsernameSearch)).getText().toString());
        assertEquals(R.drawable.ic_onlines, icon(amy));
        assertEquals(R.drawable.ic_killed_app, icon(row(grid, 2)));
        // A cell reused from amy for bea shows bea, whatever amy does next.
        View reused = row(grid, 1, 2);
        db().child("users/u1/username").setValue("amy2");
        idle();
        assertEquals("bea", ((TextView) reused.findViewById(R.id.tvUsernameSearch)).getText().toString());
        amy.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1", next.getStringExtra("from_user_id"));

        View search = home.findViewById(R.id.imgvSearchUsers);
        // Searching before choosing a sex is refused with snack_diidnot_gender.
        search.performClick();
        assertEquals(home.getString(R.string.snack_diidnot_gender), snackbar(home));
        home.findViewById(R.id.imgvSexSearch).performClick();
        ((RadioButton) dialogView(R.id.rbWomanSearch)).setChecked(true);
        dialogView(R.id.btnOKSearchSex).performClick();
        home.findViewById(R.id.imgvAgeSearch).performClick();
        // btn1825 picks the 18-25 band, which is shown with that exact text.
        dialogView(R.id.btn1825).performClick();
        dialogView(R.id.btnOKSearchAge).performClick();
        Spinner states = home.findViewById(R.id.states);
        // State item 2 is Abuja, as in ProfileTest.
        states.setSelection(2);
        idle();
        assertEquals("Woman", ((TextView) home.findViewById(R.id.tvSexSearch)).getText().toString());
        assertEquals("18-25", ((TextView) home.findViewById(R.id.tvAgeSearch)).getText().toString());
        assertEquals("Abuja", ((TextView) home.findViewById(R.id.tvAddLocationSearch)).getText().toString());

        // cat is written only after the choices, so the search button has to reload the grid. The
        // result replaces the Lagos list, going from 3 entries to 1.
        person("u3", "cat", "Woman");
        db().child("search/Abuja/Woman/18-25/u3/number").setValue(-1);
        search.performClick();
        idle();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("cat", ((TextView) row(grid, 0).findViewById(R.id.tvUsernameSearch)).getText().toString());
    }

    /**
     * A 16-year-old's grid reads the 14-17 band in its own city.
     */
    @Test
    public void gridOfAMinorListsTheBandTheProfileSaveWrites() {
        String me = signUpAccount("teen@example.com");
        person("u1", "amy", "Woman");
        db().child("search/Lagos/Woman/14-17/u1/number").setValue(-1);
        RecyclerView grid = searchTab(me, "Lagos", "16").findViewById(R.id.rcSearchUsers);
        assertEquals("amy", ((TextView) row(grid, 0).findViewById(R.id.tvUsernameSearch)).getText().toString());
    }

    @Test
    public void incompleteProfileShowsThePrompt() {
        String me = signUpAccount("prompt@example.com");
        // City-Country as liveIn counts as an incomplete profile, so the prompt shows, and its
        // link opens ProfileActivity.
        HomeActivity home = searchTab(me, "City-Country", "27");
        assertEquals(View.VISIBLE, home.findViewById(R.id.lySearchCompleteProfiel).getVisibility());
        home.findViewById(R.id.tvGotoEditProfileSearch).performClick();
        assertEquals(ProfileActivity.class.getName(), startedClass(home));
    }

    @Test
    public void userProfileRecordsTheVisitAndOpensChat() {
        String me = signUpAccount("visit@example.com");
        person("bo", "bo", "Man");
        // Opening another user's profile writes a Long visited_time under
        // Notifications_app/Visitors/<visited>/<visitor>.
        UserProfileActivity profile = launch(UserProfileActivity.class, new Intent().putExtra("from_user_id", "bo"));
        assertTrue(texts(profile.getWindow().getDecorView()).contains("BO Doe"));
        assertTrue(value("Notifications_app/Visitors/bo/" + me + "/visited_time") instanceof Long);
        profile.findViewById(R.id.btnMessageUserProfile).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bo", next.getStringExtra("from_user_id"));
    }

    @Test
    public void visitorsListShowsOpensAndRemoves() {
        String me = signUpAccount("seen@example.com");
        // A notification count of 3, which must read back as the Long 0 once the notifications
        // screen opens.
        db().child("count_notifi/" + me + "/count").setValue(3);
        person("v1", "vic", "Man");
        person("v2", "val", "Woman");
        // vic visited 2 hours ago and val 3 days ago. The list shows the older visit first, with
        // the relative times "2 hours ago" and "3 days ago".
        db().child("Notifications_app/Visitors/" + me + "/v1/visited_time").setValue(System.currentTimeMillis() - 2 * 3600 * 1000L);
        db().child("Notifications_app/Visitors/" + me + "/v2/visited_time").setValue(System.currentTimeMillis() - 60 * 60 * 24 * 1000L * 3);
        HomeActivity home = searchTab(me, "Lagos", "27");
        ((Toolbar) home.findViewById(R.id.toolbarHome)).getMenu().performIdentifierAction(R.id.itemNotifications, 0);
        NotificationActivity notifications = (NotificationActivity) follow(home);
        assertEquals(0L, value("count_notifi/" + me + "/count"));

        RecyclerView list = notifications.findViewById(R.id.rcvVisitors);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertTrue(texts(first).containsAll(java.util.Arrays.asList("VAL Doe", "val", "3 days ago")));
        View newest = row(list, 1);
        assertTrue(texts(newest).containsAll(java.util.Arrays.asList("VIC Doe", "vic", "2 hours ago")));
        // A row reused from val, who has a photo, for vic, who has none, shows vic and the placeholder.
        db().child("profile_user/v2/photoProfile").setValue("file:///no/such/photo.png");
        View reused = row(list, 0, 1);
        // Changes to val made after the row was reused must not reach the row that is now bound to
        // vic.
        db().child("profile_user/v2/firstName").setValue("VALERIE");
        db().child("users/v2/username").setValue("valerie");
        idle();
        assertTrue(texts(reused).containsAll(java.util.Arrays.asList("VIC Doe", "vic")));
        assertEquals(R.drawable.placeholder_image, picture(reused.findViewById(R.id.imgProfileVisit), R.drawable.placeholder_image));
        newest.findViewById(R.id.btnVisitProfile).performClick();
        assertEquals("v1", shadowOf(notifications).getNextStartedActivity().getStringExtra("from_user_id"));
        // A long press on row 1 (vic) deletes his visit node, and the list shrinks to one item
        // through its live query.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        idle();
        assertEquals(null, value("Notifications_app/Visitors/" + me + "/v1"));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
