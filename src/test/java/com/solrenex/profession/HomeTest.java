/*
 * Drives the signed-in home area: its header, bottom tabs, toolbar menu targets, and badges and
 * icon fed by count_notifi. It also covers the saved language preference, the posts feed order and
 * relative ages, and the comments screen with sending, profile links and row reuse. Data goes in
 * as database writes, and the screens are checked after idle() lets their listeners deliver it.
 * Each test signs up its own user, whose uid keys the nodes it writes.
 */
package com.solrenex.profession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.ServerValue;
import com.solrenex.profession.Home.CommentsPostActivity;
import com.solrenex.profession.Home.HomeActivity;
import com.solrenex.profession.Home.MatchFragment;
import com.solrenex.profession.Home.MessagesFragment;
import com.solrenex.profession.Home.PostsFragment;
import com.solrenex.profession.Home.SearchFragment;
import com.solrenex.profession.MyProfile.ProfileActivity;
import com.solrenex.profession.Users.UserProfileActivity;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Test;

import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class HomeTest extends AppTestBase {

    /**
     * One hour in milliseconds, used to back-date a post so its age renders as "3 hours ago".
     */
    private static final long HOUR = 3600 * 1000L;

    /**
     * Reads the resource id of the toolbar menu's second item's icon, which the test expects to
     * switch between the active and plain notification drawables.
     */
    private static int iconOf(Toolbar toolbar) {
        return shadowOf(toolbar.getMenu().getItem(1).getIcon()).getCreatedFromResId();
    }

    @Test
    public void homeShowsUserTabsMenuAndBadges() {
        String uid = signUpThroughForm("neo", "Man", 30);
        HomeActivity home = launch(HomeActivity.class, new Intent());
        assertEquals("neo", ((TextView) home.findViewById(R.id.tvUsernameHome)).getText().toString());
        ImageView photo = home.findViewById(R.id.imgProfileMyHome);
        // The profile photo arrives asynchronously, so this polls up to 100 times, 20 ms apart
        // (about 2 s), with idle() running whatever is posted back.
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            SystemClock.sleep(20);
            idle();
        }
        // With no photo set, a Man account shows man_defaultphoto.
        assertEquals(R.mipmap.man_defaultphoto, shadowOf(((BitmapDrawable) photo.getDrawable()).getBitmap()).getCreatedFromResId());

        BottomNavigationView nav = home.findViewById(R.id.bnvMain);
        // Parallel arrays: selecting tabs[i] must put an instance of shown[i] in frameLayout.
        int[] tabs = {R.id.navigation_search, R.id.navigation_messages, R.id.navigation_match, R.id.navigation_home};
        Class<?>[] shown = {SearchFragment.class, MessagesFragment.class, MatchFragment.class, PostsFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i]);
            idle();
            assertEquals(shown[i], home.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getClass());
        }

        Toolbar toolbar = home.findViewById(R.id.toolbarHome);
        int[] items = {R.id.itemSettingAccount, R.id.itemNotifications, R.id.itemSearchByusername, R.id.itemAboutApp, R.id.terms, R.id.privacy};
        // Each menu id is paired with the class it starts, written relative to the package prefix
        // added in the assertion.
        String[] opened = {"Home.SettingActivity", "Home.NotificationActivity", "Home.SearchByUsernameActivity",
                "Home.AboutAppActivity", "Home.TermsandConditions", "Home.PrivacyPolicy"};
        for (int i = 0; i < items.length; i++) {
            toolbar.getMenu().performIdentifierAction(items[i], 0);
            assertEquals("com.solrenex.profession." + opened[i], startedClass(home));
        }

        // Index 3 of the bottom bar is the messages item, confirmed next; its badge view is the
        // item's last child.
        BottomNavigationItemView item = ((BottomNavigationViewEx) nav).getBottomNavigationItemView(3);
        assertEquals(R.id.navigation_messages, item.getItemData().getItemId());
        QBadgeView badge = (QBadgeView) item.getChildAt(item.getChildCount() - 1);
        assertEquals(View.GONE, badge.getVisibility());
        // countmsg 4 feeds the badge text, and a count above 0 makes the toolbar icon active;
        // writing count 0 switches it back.
        db().child("count_notifi/" + uid + "/countmsg").setValue(4);
        db().child("count_notifi/" + uid + "/count").setValue(2);
        idle();
        assertEquals("4", badge.getText().toString());
        assertEquals(R.drawable.ic_notifi_active, iconOf(toolbar));
        db().child("count_notifi/" + uid + "/count").setValue(0);
        idle();
        assertEquals(R.drawable.ic_notification, iconOf(toolbar));
    }

    @Test
    public void savedLanguageIsApplied() {
        signUpAccount("lang@example.com");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the preference is stored before HomeActivity reads it;
        // the stored "FR" comes out as "fr" because Locale lower-cases language codes.
        app.getSharedPreferences("changeLanguage", Context.MODE_PRIVATE).edit().putString("language_key", "FR").commit();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        assertEquals("fr", home.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void postsListNewestFirstAndOpenComments() {
        String uid = signUpThroughForm("feed", "Man", 30);
        db().child("post/" + uid + "/k1/textPost").setValue("older");
        // k1 is back-dated three hours by the device clock and k2 takes the server time, so
        // newest-first puts "newer" at the top.
        db().child("post/" + uid + "/k1/time_post_ago").setValue(System.currentTimeMillis() - 3 * HOUR);
        db().child("post/" + uid + "/k2/textPost").setValue("newer");
        db().child("post/" + uid + "/k2/time_post_ago").setValue(ServerValue.TIMESTAMP);
        HomeActivity home = launch(HomeActivity.class, new Intent());
        RecyclerView list = home.findViewById(R.id.rcvPosts);
        assertEquals("newer", texts(list).get(0));
        View row = row(list, 0);
        // The older post's row joins its text, an age computed from 3 hours back as "3 hours ago",
        // and the Comments link, which opens CommentsPostActivity with its key k1.
        assertEquals("[older, 3 hours ago, Comments]", texts(row).toString());
        row.findViewById(R.id.tvCommentsPost).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CommentsPostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("k1", next.getStringExtra("keyPost"));
    }

    @Test
    public void commentsListSendAndOpenCommenter() {
        String uid = signUpAccount("me@example.com");
        db().child("comment/p1/c1/text_comment").setValue("nice");
        db().child("comment/p1/c1/userID").setValue("bo");
        // Five minutes back renders as "5 minutes ago", and the comment's userID is resolved
        // through profile_user to the commenter's joined first and last name.
        db().child("comment/p1/c1/timeAgoComment").setValue(System.currentTimeMillis() - 5 * 60 * 1000L);
        db().child("profile_user/bo/firstName").setValue("Bo");
        db().child("profile_user/bo/lastName").setValue("Ng");
        CommentsPostActivity comments = launch(CommentsPostActivity.class, new Intent().putExtra("keyPost", "p1"));
        RecyclerView list = comments.findViewById(R.id.rcvComments);
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("Bo Ng") && texts.contains("nice") && texts.contains("5 minutes ago"));
        // Tapping another user's name opens UserProfileActivity with that id in from_user_id.
        row(list, 0).findViewById(R.id.tvNameCommentPost).performClick();
        Intent next = shadowOf(comments).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bo", next.getStringExtra("from_user_id"));

        EditText field = comments.findViewById(R.id.edtWriteComment);
        View send = comments.findViewById(R.id.imgvSendCommentList);
        // Text with a leading space keeps send hidden, while "hi" shows it.
        field.setText(" hi");
        assertEquals(View.GONE, send.getVisibility());
        field.setText("hi");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        idle();
        // Sending clears the field and adds a child under comment/p1 with a generated key, found
        // below as the only key other than c1.
        assertEquals("", field.getText().toString());
        String mine = null;
        for (com.google.firebase.database.DataSnapshot c : snapshot("comment/p1").getChildren()) {
            if (!c.getKey().equals("c1")) mine = c.getKey();
        }
        assertEquals("hi", value("comment/p1/" + mine + "/text_comment"));
        assertEquals(uid, value("comment/p1/" + mine + "/userID"));
        assertTrue(value("comment/p1/" + mine + "/timeAgoComment") instanceof Long);
        View own = row(list, 0);
        assertTrue(texts(own).contains("hi"));
        // On one's own comment, the photo opens ProfileActivity rather than UserProfileActivity.
        own.findViewById(R.id.imgProfileCommentPost).performClick();
        assertEquals(ProfileActivity.class.getName(), startedClass(comments));

        // A row reused from Bo's comment, with his photo, for mine shows my name and the placeholder.
        db().child("profile_user/" + uid + "/firstName").setValue("Me");
        db().child("profile_user/" + uid + "/lastName").setValue("Too");
        db().child("profile_user/bo/sex").setValue("Man");
        // The other commenter gets a sex and a photo path that points to no file.
        db().child("profile_user/bo/photoProfile").setValue("file:///no/such/photo.png");
        View reused = row(list, 1, 0);
        // A later change to the other user's profile fires its listener after the row was reused,
        // yet the row must keep showing its current commenter.
        db().child("profile_user/bo/firstName").setValue("Bob");
        idle();
        assertTrue(texts(reused).toString(), texts(reused).contains("Me Too"));
        assertEquals(R.drawable.placeholder_image, picture(reused.findViewById(R.id.imgProfileCommentPost), R.drawable.placeholder_image));
    }
}
