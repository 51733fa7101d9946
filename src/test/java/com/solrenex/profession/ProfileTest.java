/*
 * Robolectric tests of the profile edit screen, reached the way a user gets there, by opening
 * ProfileActivity and pressing its edit button. editFromProfile must run first in each test,
 * because it creates the account and sets the shared field me that the later database paths use.
 * The first test saves with missing choices and checks each refusal message in turn. It then
 * checks what a good save writes to the search index, the match index and profile_user, and that a
 * later change of city moves the index entry. The second test walks a photo change from the
 * gallery result through the cropper to the stored photo, the change post and its follower copy,
 * then checks the border colour and the photo shown on reopening.
 */
package com.solrenex.profession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.solrenex.profession.MyProfile.AboutFragment;
import com.solrenex.profession.MyProfile.EditProfileActivity;
import com.solrenex.profession.MyProfile.ProfileActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import de.hdodenhof.circleimageview.CircleImageView;
import petrov.kristiyan.colorpicker.ColorPicker;

public class ProfileTest extends AppTestBase {

    /**
     * Uid of the account created by the latest editFromProfile call; it is null until a test calls
     * that method.
     */
    private String me;

    /**
     * Signs up a 27-year-old Woman and writes four profile fields before ProfileActivity opens, so
     * both the about section and the edit form find them. It then presses edit and returns the
     * activity that ProfileActivity started.
     */
    private EditProfileActivity editFromProfile(String username) {
        me = signUpThroughForm(username, "Woman", 27);
        String[][] fields = {{"status", "Hi"}, {"originIn", "OND"}, {"work", "Nurse"}, {"relationship", "Single"}};
        // OND and Single are read back later as the edit form's preselected spinner items, and
        // Nurse as text on the profile screen.
        for (String[] f : fields) db().child("profile_user/" + me + "/" + f[0]).setValue(f[1]);
        ProfileActivity profile = launch(ProfileActivity.class, new Intent());
        assertTrue(texts(profile.getWindow().getDecorView()).contains("Nurse"));
        // Age and sex are static fields of AboutFragment, so they hold what the last shown profile
        // put there: here the signup's 27 as text, and Woman.
        assertEquals("27", AboutFragment.Age);
        assertEquals("Woman", AboutFragment.sex);
        profile.findViewById(R.id.btnEditProfile).performClick();
        idle();
        return (EditProfileActivity) follow(profile);
    }

    /**
     * Presses save and returns the snackbar text. After a save that passes, it is called only for
     * its effect: the screen finishes.
     */
    private static String snack(EditProfileActivity edit) {
        edit.findViewById(R.id.imgvSaveEditProfile).performClick();
        idle();
        return snackbar(edit);
    }

    @Test
    public void saveIsCheckedThenIndexesAndProfileAreWritten() {
        EditProfileActivity edit = editFromProfile("save");
        assertEquals("Ada", ((EditText) edit.findViewById(R.id.edtFirstNameEditProfile)).getText().toString());
        Spinner quali = edit.findViewById(R.id.spQuali);
        Spinner relation = edit.findViewById(R.id.spRelation);
        assertEquals("OND", quali.getSelectedItem());
        assertEquals("Single", relation.getSelectedItem());

        // Save checks the state first, so its message appears even though qualification and
        // relationship already hold OND and Single. Item 1 of the states spinner is Lagos, as the
        // live-in text shows.
        assertEquals("Please Select Your State", snack(edit));
        ((Spinner) edit.findViewById(R.id.states)).setSelection(1);
        idle();
        assertEquals("Lagos", ((TextView) edit.findViewById(R.id.tvLiveInEditProfile)).getText().toString());
        // Item 0 of the qualification spinner counts as no choice, so save now refuses with the
        // qualification message.
        quali.setSelection(0);
        assertEquals("Please Select Your Qualification", snack(edit));
        quali.setSelection(2);
        // Relationship item 19 is refused with choose_relationship. Item 4 is accepted, stored as
        // Married, and written as the string "4" to the match index.
        relation.setSelection(19);
        assertEquals(edit.getString(R.string.choose_relationship), snack(edit));
        relation.setSelection(4);
        ((EditText) edit.findViewById(R.id.edtWorkEditProfile)).setText("Doctor");
        snack(edit);
        assertTrue(edit.isFinishing());
        // Age 27 falls in the 26-35 band, so the search entry goes to
        // search/<city>/<sex>/<band>/<uid> and the match entry to match/<sex>/<band>/<uid>.
        assertEquals(me, value("search/Lagos/Woman/26-35/" + me + "/userID"));
        // Only the sign is checked. SearchTest seeds -3, -2 and -1 under the same keys, and its
        // grid lists them in ascending order.
        assertTrue((Long) value("search/Lagos/Woman/26-35/" + me + "/number") < 0);
        assertEquals("4", value("match/Woman/26-35/" + me + "/relationshipmatch_position"));
        assertEquals("Lagos", value("profile_user/" + me + "/liveIn"));
        assertEquals("Doctor", value("profile_user/" + me + "/work"));
        assertEquals("Married", value("profile_user/" + me + "/relationship"));

        // A fresh edit screen opened with the same intent passes save after only the state
        // changes, so its other spinners are filled from the stored profile.
        EditProfileActivity again = launch(EditProfileActivity.class, edit.getIntent());
        ((Spinner) again.findViewById(R.id.states)).setSelection(2);
        idle();
        snack(again);
        // Moving to Abuja (item 2) deletes the Lagos entry instead of leaving one entry in each
        // city.
        assertNull(value("search/Lagos/Woman/26-35/" + me));
        assertEquals(me, value("search/Abuja/Woman/26-35/" + me + "/userID"));
    }

    /**
     * Native graphics mode makes Robolectric really encode, decode and draw bitmaps. The written
     * PNG, the crop and the border pixel read below depend on that.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newPhotoIsCroppedStoredAndPosted() throws Exception {
        EditProfileActivity edit = editFromProfile("photo");
        // A follower that exists before the photo changes. The change post is copied to it under
        // post/fan/<postKey>.
        db().child("Followers/" + me + "/fan").setValue("true");
        // With the storage permission already granted, the change-photo click goes straight to a
        // gallery request, which the next line picks up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.btnChangePhoto).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        // A 200 by 100 PNG in the cache directory serves as the gallery pick. Its cropped square
        // is measured at the end.
        File picture = new File(edit.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Handing the gallery result back makes the edit screen start the cropper with CropImage's
        // request code.
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult cropping = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, cropping.requestCode);
        // Robolectric only records started activities, so the cropper is built by hand from the
        // recorded intent, and its result is handed back below.
        CropImageActivity crop = launch(CropImageActivity.class, cropping.intent);
        crop.findViewById(CropImageActivity.CROP_BUTTON_ID).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        // A cropped file that can't be read is reported, and nothing is stored.
        File file = new File(CropImage.getActivityResult(cropped).getUri().getPath());
        // The cropped file is renamed rather than deleted. Renaming it back lets the same result
        // intent be delivered a second time.
        File away = new File(file.getPath() + ".away");
        assertTrue(file.renameTo(away));
        shadowOf(edit).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), cropped);
        assertEquals(edit.getString(R.string.snackbar_ErrorChangingImage), snackbar(edit));
        assertNull(value("post/" + me));
        assertTrue(away.renameTo(file));
        // The same crop result, now readable again, goes through the normal store path.
        shadowOf(edit).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), cropped);
        idle();

        // The photo is stored as a file: URI of a local file that exists. The same string must
        // appear as the first images entry's thumb_picture and as the fan copy's postImage.
        String photo = (String) value("profile_user/" + me + "/photoProfile");
        assertTrue(photo, photo.startsWith("file:") && new File(Uri.parse(photo).getPath()).exists());
        DataSnapshot images = snapshot("users/" + me + "/images");
        assertEquals(photo, images.getChildren().iterator().next().child("thumb_picture").getValue());
        // The post key under post/<uid> is reused as the key of the copy under post/fan.
        DataSnapshot post = snapshot("post/" + me).getChildren().iterator().next();
        assertEquals("change_image", post.child("typelocationPost").getValue());
        assertEquals(photo, value("post/fan/" + post.getKey() + "/postImage"));
        // The copy is written once: a later follower leaves the fan's like on it.
        db().child("post/fan/" + post.getKey() + "/like").setValue("true");
        db().child("Followers/" + me + "/newfan").setValue("true");
        idle();
        assertEquals("true", value("post/fan/" + post.getKey() + "/like"));

        // The border button opens a ColorPicker dialog. Choosing swatch 2 must paint the
        // CircleImageView border with COLORS[2].
        edit.findViewById(R.id.btnChangeBorder).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(ColorPicker.FIRST_SWATCH_ID + 2).performClick();
        CircleImageView photoView = edit.findViewById(R.id.civEditProfilePhoto);
        Bitmap shown = Bitmap.createBitmap(photoView.getWidth(), photoView.getHeight(), Bitmap.Config.ARGB_8888);
        photoView.draw(new Canvas(shown));
        // The pixel at the horizontal middle, 2 px from the top, lies in the border ring, not in
        // the photo.
        assertEquals(ColorPicker.COLORS[2], shown.getPixel(photoView.getWidth() / 2, 2));

        // Opened again, the screen shows the stored photo: the cropped 100 px square, not the 96 px placeholder.
        ImageView reopened = launch(EditProfileActivity.class, edit.getIntent()).findViewById(R.id.civEditProfilePhoto);
        // The stored photo loads off the main thread. The loop polls up to 100 times at 20 ms each
        // (about 2 s), idling between polls, until a 100 px wide bitmap is shown. The assertion
        // after the loop reports the case where it never appears.
        for (int i = 0; i < 100 && !(reopened.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) reopened.getDrawable()).getBitmap().getWidth() == 100); i++) {
            SystemClock.sleep(20);
            idle();
        }
        assertEquals(100, ((BitmapDrawable) reopened.getDrawable()).getBitmap().getWidth());
    }
}
