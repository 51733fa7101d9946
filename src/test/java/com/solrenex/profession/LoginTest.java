/*
 * Covers account creation and sign-in. It walks through the sign-up form's checks in order, the
 * records a completed sign-up writes under users, profile_user and count_notifi, and its welcome
 * notification. It also covers a sign-up with an email already in use and the continuation form
 * for phone and other sign-in types. Password sign-in is tested, along with the presence values
 * under users/<uid> as HomeActivity pauses, its task is removed and the user logs out. Each test
 * drives the real screens, then reads the database and the next started activity or service.
 */
package com.solrenex.profession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.solrenex.profession.Home.HomeActivity;
import com.solrenex.profession.Login.LoginAndRegisterActivity;
import com.solrenex.profession.Login.SignInFragment;
import com.solrenex.profession.Login.SignUpFragment;
import com.solrenex.profession.Login.otherAuthActivity;
import com.solrenex.profession.Utils.ServiceDestroyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void signUpRefusesBadFormsThenCreatesTheAccount() {
        // Seeds a taken username so the uniqueness check has something to hit.
        db().child("users/someone/username").setValue("taken");
        SignUpFragment signUp = launch(SignUpFragment.class, new Intent());
        View button = signUp.findViewById(R.id.btnSignUp);
        button.performClick();
        // The form refuses in a fixed order: empty fields, then a password of 5 characters (6
        // passes), then the unchecked conditions box, then the taken username.
        assertEquals(signUp.getString(R.string.help_isEmpty), snackbar(signUp));

        fill(signUp, R.id.edtFirstName, "Ada");
        fill(signUp, R.id.edtLastName, "Obi");
        fill(signUp, R.id.edtUsernameSignUp, "taken");
        fill(signUp, R.id.edtEmailSignUp, "ada@example.com");
        fill(signUp, R.id.edtPassSignUp, "12345");
        button.performClick();
        assertEquals(signUp.getString(R.string.help_passwordShould), snackbar(signUp));

        fill(signUp, R.id.edtPassSignUp, "123456");
        button.performClick();
        assertEquals(signUp.getString(R.string.help_conditions), snackbar(signUp));

        ((CheckBox) signUp.findViewById(R.id.chbConditions)).setChecked(true);
        button.performClick();
        assertEquals(signUp.getString(R.string.username_already_exist), snackbar(signUp));
        // The taken username is refused before any account is created, so no user is signed in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        fill(signUp, R.id.edtUsernameSignUp, "ada");
        ((RadioGroup) signUp.findViewById(R.id.rgSex)).getChildAt(1).performClick();
        button.performClick();
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(HomeActivity.class.getName(), startedClass(signUp));
        assertEquals("ada", value("users/" + uid + "/username"));
        assertEquals("ada@example.com", value("users/" + uid + "/email"));
        assertNotNull(value("users/" + uid + "/device_token"));
        assertTrue((Long) value("users/" + uid + "/number") < 0);
        assertEquals("Ada", value("profile_user/" + uid + "/firstName"));
        // A new profile gets placeholder and default values: liveIn "City-Country", a public
        // voice_call setting and a notification count of 0.
        assertEquals("City-Country", value("profile_user/" + uid + "/liveIn"));
        assertEquals("Woman", value("profile_user/" + uid + "/sex"));
        assertEquals("public", value("users/" + uid + "/security_profile/voice_call"));
        assertEquals(0L, value("count_notifi/" + uid + "/count"));
        // The first posted notification carries the notfi_welcome title.
        NotificationManager nm = (NotificationManager) signUp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(signUp.getString(R.string.notfi_welcome),
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void signUpWithAUsedEmailFailsOnceAndTriesNoMore() {
        signUpAccount("used@example.com");
        FirebaseAuth.getInstance().signOut();
        SignUpFragment signUp = launch(SignUpFragment.class, new Intent());
        int[] fields = {R.id.edtFirstName, R.id.edtLastName, R.id.edtUsernameSignUp, R.id.edtEmailSignUp, R.id.edtPassSignUp};
        String[] values = {"Ada", "Obi", "newbie", "used@example.com", "123456"};
        for (int i = 0; i < fields.length; i++) fill(signUp, fields[i], values[i]);
        ((RadioGroup) signUp.findViewById(R.id.rgSex)).getChildAt(1).performClick();
        ((CheckBox) signUp.findViewById(R.id.chbConditions)).setChecked(true);
        signUp.findViewById(R.id.btnSignUp).performClick();
        idle();
        // The email is already registered, so account creation fails with the auth_failed toast.
        assertEquals(signUp.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // Another user's record lands: no second attempt follows.
        db().child("users/zed/username").setValue("zed");
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void signUpLinksOpenTermsAndSignIn() {
        SignUpFragment signUp = launch(SignUpFragment.class, new Intent());
        signUp.findViewById(R.id.tvConditionsSignUp).performClick();
        assertEquals("com.solrenex.profession.Home.TermsandConditions", startedClass(signUp));
        signUp.findViewById(R.id.icBackSignUp).performClick();
        assertEquals(SignInFragment.class.getName(), startedClass(signUp));
    }

    @Test
    public void phoneRegistrationNeedsTermsAndNames() {
        String uid = signUpAccount("phone@example.com");
        // The phone type and number come in as extras.
        Intent intent = new Intent().putExtra("type_signin", "phone").putExtra("phone", "+2348000000");
        LoginAndRegisterActivity reg = launch(LoginAndRegisterActivity.class, intent);
        View button = reg.findViewById(R.id.btnSignUpContinue);
        button.performClick();
        // The continuation form checks the conditions box before empty names, the reverse of the
        // sign-up form's order.
        assertEquals(reg.getString(R.string.help_conditions), snackbar(reg));
        ((CheckBox) reg.findViewById(R.id.chbConditionsContinue)).setChecked(true);
        button.performClick();
        assertEquals(reg.getString(R.string.help_isEmpty), snackbar(reg));

        fill(reg, R.id.edtFirstNameContinue, "Chi");
        fill(reg, R.id.edtLastNameContinue, "Eze");
        fill(reg, R.id.edtUsernameSignUpContinue, "chi");
        button.performClick();
        idle();
        assertEquals(HomeActivity.class.getName(), startedClass(reg));
        // The phone number is stored as numberPhone, and with no radio touched the sex defaults to
        // "Man".
        assertEquals("+2348000000", value("users/" + uid + "/numberPhone"));
        assertEquals("chi", value("users/" + uid + "/username"));
        assertEquals("Eze", value("profile_user/" + uid + "/lastName"));
        assertEquals("Man", value("profile_user/" + uid + "/sex"));
        assertEquals(0L, value("count_notifi/" + uid + "/countmsg"));
    }

    @Test
    public void otherRegistrationHidesNamesAndWritesNone() {
        String uid = signUpAccount("fb@example.com");
        // A type other than phone hides the name fields, so only the conditions box and sex are
        // needed.
        LoginAndRegisterActivity reg = launch(LoginAndRegisterActivity.class, new Intent().putExtra("type_signin", "facebook"));
        assertEquals(View.GONE, reg.findViewById(R.id.edtFirstNameContinue).getVisibility());
        ((CheckBox) reg.findViewById(R.id.chbConditionsContinue)).setChecked(true);
        ((RadioGroup) reg.findViewById(R.id.rgSexContinue)).getChildAt(1).performClick();
        reg.findViewById(R.id.btnSignUpContinue).performClick();
        idle();
        assertEquals(HomeActivity.class.getName(), startedClass(reg));
        // Without names or a phone number, the form stores numberPhone "0", no firstName and
        // photoProfile "none".
        assertEquals("0", value("users/" + uid + "/numberPhone"));
        assertNull(value("profile_user/" + uid + "/firstName"));
        assertEquals("none", value("profile_user/" + uid + "/photoProfile"));
        assertEquals("Woman", value("profile_user/" + uid + "/sex"));
    }

    @Test
    public void signInChecksFieldsAndPassword() {
        signUpAccount("sam@example.com");
        FirebaseAuth.getInstance().signOut();
        otherAuthActivity landing = launch(otherAuthActivity.class, new Intent());
        landing.findViewById(R.id.btnSignUpOtherAuth).performClick();
        assertEquals(SignUpFragment.class.getName(), startedClass(landing));
        landing.findViewById(R.id.btnSignInOtherAuth).performClick();
        SignInFragment signIn = (SignInFragment) follow(landing);

        signIn.findViewById(R.id.btnSignIn).performClick();
        assertEquals(signIn.getString(R.string.help_isEmpty), snackbar(signIn));
        fill(signIn, R.id.edtEmailSignIn, "sam@example.com");
        // A wrong password shows auth_failed and leaves no user signed in; filling "secret1" then
        // signs in and opens HomeActivity.
        fill(signIn, R.id.edtPassSignIn, "wrong1");
        signIn.findViewById(R.id.btnSignIn).performClick();
        idle();
        assertEquals(signIn.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        fill(signIn, R.id.edtPassSignIn, "secret1");
        signIn.findViewById(R.id.btnSignIn).performClick();
        idle();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(HomeActivity.class.getName(), startedClass(signIn));
        signIn.findViewById(R.id.tvGoSignUp).performClick();
        assertEquals(SignUpFragment.class.getName(), startedClass(signIn));
    }

    @Test
    public void presenceFollowsHomeAndLogOutSignsOut() {
        String uid = signUpThroughForm("pat", "Man", 30);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        idle();
        HomeActivity home = controller.get();
        // On start the user is marked "start", online "true" and onlineKilled "false".
        assertEquals("start", value("users/" + uid + "/app_state"));
        assertEquals("true", value("users/" + uid + "/online"));
        assertEquals("false", value("users/" + uid + "/onlineKilled"));

        controller.pause();
        idle();
        assertEquals("pause", value("users/" + uid + "/app_state"));
        // Pausing sets app_state to "pause" and replaces online with a Long.
        assertTrue(value("users/" + uid + "/online") instanceof Long);
        controller.resume();

        // HomeActivity starts ServiceDestroyApp; the test builds it with that intent and calls
        // onTaskRemoved, as the system does when the task is removed, which marks the user
        // "killed".
        Intent service = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(ServiceDestroyApp.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ServiceDestroyApp.class, service).create().get().onTaskRemoved(service);
        assertEquals("killed", value("users/" + uid + "/app_state"));

        // Resetting to "start" lets the test see log out's own "killed" write.
        db().child("users/" + uid + "/app_state").setValue("start");
        Toolbar toolbar = home.findViewById(R.id.toolbarHome);
        // Logging out signs the user out, marks them killed with onlineKilled "true", opens the
        // landing screen and finishes home.
        toolbar.getMenu().performIdentifierAction(R.id.itemLogOut, 0);
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("killed", value("users/" + uid + "/app_state"));
        assertEquals("true", value("users/" + uid + "/onlineKilled"));
        assertEquals(otherAuthActivity.class.getName(), startedClass(home));
        assertTrue(home.isFinishing());

        String other = signUpAccount("kim@example.com");
        FirebaseAuth.getInstance().signOut();
        SignInFragment signIn = launch(SignInFragment.class, new Intent());
        fill(signIn, R.id.edtEmailSignIn, "kim@example.com");
        fill(signIn, R.id.edtPassSignIn, "secret1");
        signIn.findViewById(R.id.btnSignIn).performClick();
        idle();
        // A second user signs in through the form; pausing a HomeActivity built from the intent
        // that sign-in started writes "pause" under the new uid.
        Robolectric.buildActivity(HomeActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().pause();
        idle();
        assertEquals("pause", value("users/" + other + "/app_state"));
    }
}
