/*
 * Runs the signed-in home screen: a toolbar showing the user's name and profile photo, a bottom
 * navigation bar that swaps four fragments into one frame, and message and notification badges fed
 * from Firebase Realtime Database. onCreate applies a saved language first. Only when a Firebase
 * user is signed in does it build classFirebase and the toolbar widgets that later lifecycle
 * methods depend on; without a user it opens the auth screen. onStart marks the user online,
 * reloads the photo and attaches the message-count listener, which onStop detaches.
 * onCreateOptionsMenu attaches the notification-count listener, which onDestroy detaches. Logging
 * out from the toolbar menu writes presence state, signs out and swaps this screen for the auth
 * screen.
 */
package com.solrenex.profession.Home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.solrenex.profession.Firebase.AppState;
import com.solrenex.profession.Firebase.OnlineUser;
import com.solrenex.profession.Firebase.dbClassFirebase;
import com.solrenex.profession.Login.otherAuthActivity;
import com.solrenex.profession.MyProfile.ProfileActivity;
import com.solrenex.profession.R;
import com.solrenex.profession.Utils.LiveListener;
import com.solrenex.profession.Utils.ServiceDestroyApp;
import com.github.arturogutierrez.Badges;
import com.github.arturogutierrez.BadgesNotSupportedException;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class HomeActivity extends AppCompatActivity {
    private static final String TAG = "HomeActivity";

    private TextView tvUsernameHome;
    private ImageView imgProfileHome;

    private DatabaseReference datarefProfile;
    private DatabaseReference dbRefAccountUser;

    private Toolbar toolbarhome;
    private dbClassFirebase classFirebase;

    private TextView btnRate;
    private TextView btnNoThanks;
    private View mViewInflate;

    /**
     * Static, so it is shared by every instance of this activity. The logout menu item sets it to
     * false so that onPause skips its pause writes once the user has signed out.
     */
    public static boolean isLogin = true;
    /**
     * Toolbar options menu, captured in onCreateOptionsMenu; countLNotifi reads item 1 from it, so
     * it stays null until the menu has been inflated.
     */
    private Menu menu;
    private Menu menuNavBtm;

    private FirebaseAuth mAuth;
    BottomNavigationViewEx navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved language is applied before setContentView so the layout inflates with the
        // chosen locale's strings. When no language is stored, the device locale stays in effect.
        SharedPreferences mSPref = getSharedPreferences("changeLanguage",MODE_PRIVATE);
        String lang= mSPref.getString("language_key",null);
        if(lang!=null){
            changeLanguage(lang);
        }

        setContentView(R.layout.activity_home);
        mAuth = FirebaseAuth.getInstance();

        // With no signed-in user, widgets() never runs and classFirebase stays null, which is why
        // onStart and onPause check the current user before touching it. This activity is not
        // finished here.
        if (mAuth.getCurrentUser() == null) {
            startActivity(new Intent(HomeActivity.this, otherAuthActivity.class));

        } else {
            widgets();
            setupToolBar();
            onClickEvent();
        }

         navigation = (BottomNavigationViewEx) findViewById(R.id.bnvMain);
         navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

         // A null tint list makes each menu icon draw in its own colours instead of the navigation
         // view's tint.
         navigation.setItemIconTintList(null);

        navigation.enableAnimation(false);
        navigation.enableItemShiftingMode(false);
        navigation.enableShiftingMode(false);
        navigation.setTextVisibility(false);
        menuNavBtm = navigation.getMenu();


         // The posts tab is shown first every time the activity is created; later taps replace it
         // through mOnNavigationItemSelectedListener.
         getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, new PostsFragment()).commit();

        if (mAuth.getCurrentUser() != null) {
            datarefProfile = FirebaseDatabase.getInstance().getReference().child(getString(R.string.dbName_profileUser))
                    .child(mAuth.getCurrentUser().getUid());
            dbRefAccountUser = FirebaseDatabase.getInstance().getReference().child(getString(R.string.dbName_users))
                    .child(mAuth.getCurrentUser().getUid());
            // keepSynced makes the Firebase client keep a local copy of both nodes current, so
            // later single-value reads can be answered from cache.
            dbRefAccountUser.keepSynced(true);
            datarefProfile.keepSynced(true);
            getUsernameAndPhotoHome();
        }


        // Started on every onCreate, whether or not a user is signed in.
        startService(new Intent(getBaseContext(), ServiceDestroyApp.class));

    }

    /**
     * Changes the locale of this activity's Resources. The code is lower-cased first, so a stored
     * "EN" becomes Locale("en"). API 17 and above use setLocale; older versions assign the
     * configuration's locale field directly.
     */
    private void changeLanguage(String lang){

        Resources resources=getResources();
        DisplayMetrics displayMetrics=resources.getDisplayMetrics();
        Configuration configuration=resources.getConfiguration();

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
            configuration.setLocale(new Locale(lang.toLowerCase()));
        else
            configuration.locale=new Locale(lang.toLowerCase());

        resources.updateConfiguration(configuration,displayMetrics);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Everything below uses classFirebase, which exists only if a user was signed in when
        // onCreate ran.
        if (mAuth.getCurrentUser() != null) {
            OnlineUser.setUserOnlineTrue(classFirebase);
            classFirebase.getDbrefProfile().child(classFirebase.getUserID()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // String.valueOf turns a missing child into "null", not "none", so a profile
                    // with no photo field goes to the URL branches when sex matches. Any sex other
                    // than "Man" or "Woman" matches no branch and leaves the image unchanged.
                    final String photo = String.valueOf(dataSnapshot.child(getString(R.string.child_photoprofile)).getValue());
                    final String sex = String.valueOf(dataSnapshot.child(getString(R.string.child_sex)).getValue());
                    if (!photo.equals("none") && sex.equals("Man")) {
                        // The success callback does nothing. On failure the same source is loaded
                        // once more without a callback, so a second failure is not retried.
                        Picasso.get().load(photo).into(imgProfileHome, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                Picasso.get().load(photo).into(imgProfileHome);
                            }
                        });
                    } else if (!photo.equals("none") && sex.equals("Woman")) {
                        Picasso.get().load(photo).into(imgProfileHome, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                Picasso.get().load(photo).into(imgProfileHome);
                            }
                        });
                    } else if (photo.equals("none") && sex.equals("Woman")) {
                        // With no photo, the default image is chosen by sex: the woman default
                        // here and the man default in the last branch.
                        Picasso.get().load(R.mipmap.woman_defaultphoto).into(imgProfileHome, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                Picasso.get().load(R.mipmap.woman_defaultphoto).into(imgProfileHome);
                            }
                        });
                    } else if (photo.equals("none") && sex.equals("Man")) {
                        Picasso.get().load(R.mipmap.man_defaultphoto).into(imgProfileHome, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                Picasso.get().load(R.mipmap.man_defaultphoto).into(imgProfileHome);
                            }
                        });
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


            AppState.setAppStateStart(classFirebase);
            OnlineUser.setUserOnlineKilledAppFalse(classFirebase);

            // A fresh badge with number 0 is bound to bottom-navigation item 3 on every start.
            // countmsgBadge then writes the unread count into it.
            badge = addBadgeAt(3, 0);
            countmsgBadge();

            classFirebase.getDbrefProfile().keepSynced(true);
            classFirebase.getDbRefUSers().keepSynced(true);
        }

    }

    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity. It sends the user to the launcher, so HomeActivity
        // stays alive in the background.
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(a);
    }

    /**
     * No-argument overload used by logout. finish() removes the home screen so that Back from the
     * auth screen cannot return to it.
     */
    public void startActivity() {
        Intent intent = new Intent(HomeActivity.this, otherAuthActivity.class);
        startActivity(intent);
        finish();
    }

    Badge badge;
    public static boolean isFirstUse = true;
    /**
     * Each tap builds a new fragment and replaces the frame's contents, so the previous tab's
     * fragment and its state are discarded. Returning true marks the item as selected; an unknown
     * id returns false and the selection stays where it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            // create a variable for our transaction that already extend FragmentTransaction class
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


            // do a switch statement for click listener for each item about our menu navigation
            switch (item.getItemId()) {

                case R.id.navigation_home:


                    transaction.replace(R.id.frameLayout, new PostsFragment()).commit();

                    return true;

                case R.id.navigation_search:

                    transaction.replace(R.id.frameLayout, new SearchFragment()).commit();
                    return true;

                case R.id.navigation_messages:

                    transaction.replace(R.id.frameLayout, new MessagesFragment()).commit();
                    return true;

                case R.id.navigation_match:

                    transaction.replace(R.id.frameLayout, new MatchFragment()).commit();
                    return true;
            }
            return false;
        }
    };

    /**
     * Mirrors the countmsg value of the user's counter node into the bottom-navigation badge. For
     * example, "4" shows 4 and "0" shows 0. A missing or non-numeric value ("null") throws
     * NumberFormatException, which is caught and leaves the badge as it was. Needs badge to be set
     * first, which onStart does just before calling this.
     */
    private void countmsgBadge() {
        countMsgListener.listen(classFirebase.dbrefCountRef().child(classFirebase.getUserID()), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String countMsg = String.valueOf(dataSnapshot.child("countmsg").getValue());
                try {
                    if (Integer.parseInt(countMsg) != 0) {
                        badge.setBadgeNumber(Integer.parseInt(countMsg));

                    } else {
                        badge.setBadgeNumber(0);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Drives the launcher icon badge and the toolbar bell from the same counter node. The launcher
     * total adds countmsg only when both counts are non-zero: count 3 with countmsg 2 gives 5, and
     * count 3 with countmsg 0 gives 3. When count is 0, the launcher badge is removed and the idle
     * bell is shown, whatever countmsg holds.
     */
    private void countLNotifi() {
        countNotifiListener.listen(classFirebase.dbrefCountRef().child(classFirebase.getUserID()), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String countLNotifi = String.valueOf(dataSnapshot.child("count").getValue());
                String countMsg = String.valueOf(dataSnapshot.child("countmsg").getValue());
                int tot;
                try {
                    // A non-numeric value in either child throws here or below and is swallowed by
                    // the outer catch, so neither badge nor icon changes.
                    if (Integer.parseInt(countMsg) != 0 && Integer.parseInt(countLNotifi) != 0) {
                        tot = Integer.parseInt(countLNotifi) + Integer.parseInt(countMsg);
                    } else {
                        tot = Integer.parseInt(countLNotifi);
                    }
                    if (Integer.parseInt(countLNotifi) == 0) {
                        try {
                            // Launchers without badge support throw BadgesNotSupportedException,
                            // which is only logged; the toolbar icon is still updated after it.
                            Badges.removeBadge(getApplicationContext());
                        } catch (BadgesNotSupportedException badgesNotSupportedException) {
                            Log.d(TAG, badgesNotSupportedException.getMessage());
                        }
                        // Needs this.menu, which is why countLNotifi is called only from
                        // onCreateOptionsMenu after the field is assigned.
                        menu.getItem(1).setIcon(ContextCompat.getDrawable(HomeActivity.this, R.drawable.ic_notification));

                    } else {
                        try {
                            Badges.setBadge(getApplicationContext(), tot);
                        } catch (BadgesNotSupportedException badgesNotSupportedException) {
                            Log.d(TAG, badgesNotSupportedException.getMessage());
                        }
                        menu.getItem(1).setIcon(ContextCompat.getDrawable(HomeActivity.this, R.drawable.ic_notifi_active));

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Creates a QBadgeView showing number and attaches it to the bottom-navigation item view at
     * position. navigation must already be initialised, as it is by the end of onCreate.
     */
    private Badge addBadgeAt(int position, int number) {
        // add badge

        return new QBadgeView(this)
                .setBadgeNumber(number)
                .setGravityOffset(12, 2, true)
                .bindTarget(navigation.getBottomNavigationItemView(position))
                ;
    }


    /**
     * Reads the username and the profile photo with one-shot reads, using the same photo and sex
     * rules as onStart. On a normal launch onStart runs right after onCreate, so the photo is
     * loaded twice.
     */
    private void getUsernameAndPhotoHome() {
        // A missing username child is displayed as the text "null".
        classFirebase.getDbRefUSers().child(classFirebase.getUserID()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String username = String.valueOf(dataSnapshot.child("username").getValue());
                tvUsernameHome.setText(username);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        classFirebase.getDbrefProfile().child(classFirebase.getUserID()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final String photo = String.valueOf(dataSnapshot.child(getString(R.string.child_photoprofile)).getValue());
                final String sex = String.valueOf(dataSnapshot.child(getString(R.string.child_sex)).getValue());
                if (!photo.equals("none") && sex.equals("Man")){
                    Picasso.get().load(photo).into(imgProfileHome,new Callback(){
                        @Override
                        public void onSuccess() {

                        }
                        @Override
                        public void onError(Exception e) {
                            Picasso.get().load(photo).into(imgProfileHome);
                        }
                    });
                }else if (!photo.equals("none") && sex.equals("Woman")){
                    Picasso.get().load(photo).into(imgProfileHome,new Callback(){
                        @Override
                        public void onSuccess() {

                        }
                        @Override
                        public void onError(Exception e) {
                            Picasso.get().load(photo).into(imgProfileHome);
                        }
                    });
                }else if (photo.equals("none") && sex.equals("Woman")){
                    Picasso.get().load(R.mipmap.woman_defaultphoto).into(imgProfileHome,new Callback(){
                        @Override
                        public void onSuccess() {

                        }
                        @Override
                        public void onError(Exception e) {
                            Picasso.get().load(R.mipmap.woman_defaultphoto).into(imgProfileHome);
                        }
                    });
                }else if (photo.equals("none") && sex.equals("Man")){
                    Picasso.get().load(R.mipmap.man_defaultphoto).into(imgProfileHome,new Callback(){
                        @Override
                        public void onSuccess() {

                        }
                        @Override
                        public void onError(Exception e) {
                            Picasso.get().load(R.mipmap.man_defaultphoto).into(imgProfileHome);
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    private void widgets() {
        // classFirebase is created only here, so every path that uses it depends on a signed-in
        // user at onCreate time.
        classFirebase = new dbClassFirebase();
        imgProfileHome = (ImageView) findViewById(R.id.imgProfileMyHome);
        tvUsernameHome = (TextView) findViewById(R.id.tvUsernameHome);
    }

    /**
     * Both the photo and the username open the profile screen.
     */
    private void onClickEvent() {
        imgProfileHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });
        tvUsernameHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });

    }

    private void setupToolBar() {
        toolbarhome = (Toolbar) findViewById(R.id.toolbarHome);
        setSupportActionBar(toolbarhome);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Every branch returns false, so the click is reported as not consumed.
        toolbarhome.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.itemSearchByusername:
                        Intent intent = new Intent(HomeActivity.this, SearchByUsernameActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.itemSettingAccount:
                        Intent intent2 = new Intent(HomeActivity.this, SettingActivity.class);
                        startActivity(intent2);
                        break;
                    case R.id.itemLogOut:
                        // Presence and app-state writes come before signOut, while classFirebase's
                        // user id still refers to the departing user.
                        AppState.setAppStateKilled(classFirebase);
                        OnlineUser.setUserOnlineFalse(classFirebase);
                        OnlineUser.setUserOnlineKilledAppTrue(classFirebase);
                        // With isLogin false, the onPause that follows while the auth screen opens
                        // skips setUserOnlinePause and setAppStatePause, so the killed and offline
                        // values just written are not overwritten.
                        isLogin = false;
                        FirebaseAuth.getInstance().signOut();
                        startActivity();
                        break;
                    case R.id.itemNotifications:
                        Intent intent5 = new Intent(HomeActivity.this, NotificationActivity.class);
                        startActivity(intent5);
                        break;
                    case R.id.itemAboutApp:
                        Intent intent6 = new Intent(HomeActivity.this, AboutAppActivity.class);
                        startActivity(intent6);
                        break;
                    case R.id.terms:
                        Intent intent7 = new Intent(HomeActivity.this, TermsandConditions.class);
                        startActivity(intent7);
                        break;
                    case R.id.privacy:
                        Intent intent8 = new Intent(HomeActivity.this, PrivacyPolicy.class);
                        startActivity(intent8);
                        break;


                }
                return false;
            }
        });

    }

    /**
     * Stores the menu before calling countLNotifi, which sets icons on it. A new notification
     * listener is attached each time the options menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        this.menu = menu;
        countLNotifi();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Launches the system camera with request code 100. No onActivityResult override appears in
     * this class to receive the result.
     */
    private void setupCameraLayout() {
        Intent camera_intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(camera_intent, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause state is written only for a signed-in session that has not just logged out.
        if (mAuth.getCurrentUser() != null && isLogin == true) {
            OnlineUser.setUserOnlinePause(classFirebase);
            AppState.setAppStatePause(classFirebase);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart adds the message badge listener again.
        countMsgListener.stop();
    }

    /**
     * The notification listener is stopped only here, matching its start in onCreateOptionsMenu
     * instead of onStart.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countNotifiListener.stop();
    }


    FirebaseUser user;
    String userID;
    /**
     * One listener holder per counter, so onStop can detach the message listener while the
     * notification listener stays attached until onDestroy.
     */
    private final LiveListener countMsgListener = new LiveListener(), countNotifiListener = new LiveListener();

}
