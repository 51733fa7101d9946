/*
 * Lets the signed-in user edit their profile and change their profile photo, storing both in the
 * Realtime Database and Storage. On save, the spinner choices are checked, the text fields go back
 * to the profile node, and the user's id is filed under age-bracket paths in the "search" and
 * "match" trees. Which of two write paths runs depends on whether tvLiveIN held "City-Country"
 * when onStart last ran. A new photo passes from the gallery chooser through a 1:1 crop and a
 * 128-pixel compression check, is uploaded, and its download URL goes to the profile, the user's
 * images list, a new post and a copy for each follower. Static fields carry the chosen border
 * colour across instances.
 */
package com.solrenex.profession.MyProfile;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solrenex.profession.Firebase.AppState;
import com.solrenex.profession.Firebase.OnlineUser;
import com.solrenex.profession.Firebase.dbClassFirebase;
import com.solrenex.profession.R;
import com.solrenex.profession.Utils.LiveListener;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import petrov.kristiyan.colorpicker.ColorPicker;

/**
 * The save handler needs AboutFragment.Age and AboutFragment.sex to be set. Its first
 * space-separated token must parse as an int, because Integer.parseInt throws
 * NumberFormatException on anything else.
 */
public class EditProfileActivity extends AppCompatActivity {

	/**
	 * Set to true only after a save that takes the "City-Country" branch. Nothing in this class
	 * sets it back to false.
	 */
	public  static boolean  isModifed  ;

	/**
	 * Has the same value as EDIT_PIC, which is the request code actually passed to
	 * startActivityForResult and checked in onActivityResult.
	 */
	private static final int GALLERY_PICK = 5;
	private static final String TAG = "EditProfileActivity";
	private static int PLACE_PICKER_REQUEST = 1;
	private static int PLACE_PICKER_REQUEST1 = 2;
	private ImageView
	        imgvBackEditProfile,
	        imgvSaveEditProfile,
	        imgv0,
	        imgv1,
	        imgv2, imgv3,
	        imgv4, imgv5,
	        imgv6, imgv7,
	        imgv8, imgv9,
	        imgv10, imgv11,
	        imgv12, imgv13,
	        imgv14, imgv15,
	        imgv16, imgv17,
	        imgv18, imgv19,
	        imgv20, imgv21,
	        imgv22, imgv23,
	        imgv24, imgv25,
			imgv26, imgv27
	        ;
	private Button btnChangePhoto, btnChangeBorder;
	private EditText edtFirstName, edtLastName, edtStatus, edtWork;

	private TextView tvLiveIN;
	private ProgressBar pbEditProfile, pbLoadImage;

	private CircleImageView civEditProfilePhoto;
	private Spinner states, quali, spRelation;

	private DatabaseReference dbUser, dbRefAccountUser, dbPushImagesUser;
	private FirebaseUser user;

	private String userID, status, firstName, lastName, work, origine, userMethod;
	private View mViewInflate;
	private dbClassFirebase classFirebase;

	private DatabaseReference dbRef;


	private Handler mHandler = new Handler();

	/**
	 * The pattern uses the 12-hour "hh" field and has no AM/PM marker.
	 */
	private DateFormat dfYears = new SimpleDateFormat("dd-MM-yyyy-hh-mm-ss");

	/**
	 * Formatted once, when the activity instance is constructed. Every upload from one instance
	 * therefore uses the same file name under all_images_user/<uid>/.
	 */
	private String
			getDateYears = dfYears.format(Calendar.getInstance().getTime());

	private int counter = 0;

	private String numAvatar = "";
	/**
	 * Static, so these values outlive the activity. onCreate reapplies colorer only when both
	 * changecolor (set by a passed save) and changeBorder (set by a colour pick) are true.
	 */
	public  static boolean  changecolor  ;
	public  static boolean  changeBorder  ;
	public  static int colorer  ;
	private ColorPicker colorPicker;
	/**
	 * Request code for the gallery chooser. onActivityResult forwards its result to the cropper.
	 */
	private int EDIT_PIC = 5;
	/**
	 * Request code for the READ_EXTERNAL_STORAGE permission prompt, matched in
	 * onRequestPermissionsResult.
	 */
	private int MY_PERMISSION_CODE_Exter = 10;
	private String livein;
	public static String liveIN;
	private DatabaseReference dbrefSearchByLiveCity;
	public DatabaseReference dbrefSearch;
	private String ageSearch;
	private String sex;
	/**
	 * Guards the re-add step of the non-"City-Country" save path. It is set true on every save
	 * click and set false once the new search entry write completes.
	 */
	private boolean isRemoved;
	private String thumbImage;
	private StorageReference mStorageImage;


	private String relationShip;
	private String liveIn;


	private DatabaseReference dbPost;
	private String lastPushPost;
	public DatabaseReference dbRefMatch;
	private Random r;
	/**
	 * Holds the profile listener registered by getImageProfile until onDestroy stops it.
	 */
	private final LiveListener imageListener = new LiveListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		// counter is still 0 here, so the result is simply r.nextInt(9999999).
		counter = randomposition();


		// Must run first, because every later call here dereferences the views, dbRef or
		// classFirebase that it assigns.
		widgets();
		onClickEvent();
		// Must come before setWidgetsFromProfile. That method's matching loops walk the adapters'
		// items, and without an adapter getCount() is 0 and no selection is made.
		fillSpinners();
		setWidgetsFromProfile();
		getImageProfile();


		// Restores a border colour picked in an earlier instance, using the static fields that
		// survive finish().
		if(changecolor&&changeBorder){
			civEditProfilePhoto.setBorderColor(colorer);
		}
	}

	//find widgets by id
	private void widgets() {

		mStorageImage = FirebaseStorage.getInstance().getReference();


		// Precondition: someone is signed in. getCurrentUser() returns null otherwise, and the
		// getUid() call below would throw.
		user = FirebaseAuth.getInstance().getCurrentUser();
		dbUser = FirebaseDatabase.getInstance().getReference().child("users");

		userID = user.getUid();

		// The profile node of this user, under the name held in R.string.dbName_profileUser. Every
		// profile field write and the image listener use it. keepSynced keeps a local copy
		// current.
		dbRef = FirebaseDatabase.getInstance().getReference().child(getString(R.string.dbName_profileUser)).child(userID);
		dbRef.keepSynced(true);
		imgvBackEditProfile = (ImageView) findViewById(R.id.imgvBackProfile);
		imgvSaveEditProfile = (ImageView) findViewById(R.id.imgvSaveEditProfile);
		civEditProfilePhoto = (CircleImageView) findViewById(R.id.civEditProfilePhoto);
		states = (Spinner) findViewById(R.id.states);
		quali = (Spinner) findViewById(R.id.spQuali);
		spRelation = (Spinner) findViewById(R.id.spRelation);
		btnChangePhoto = (Button) findViewById(R.id.btnChangePhoto);
		btnChangeBorder = (Button) findViewById(R.id.btnChangeBorder);
		edtStatus = (EditText) findViewById(R.id.edtStatusEditProfile);
		edtFirstName = (EditText) findViewById(R.id.edtFirstNameEditProfile);
		edtLastName = (EditText) findViewById(R.id.edtLastNameEditProfile);
		tvLiveIN = (TextView) findViewById(R.id.tvLiveInEditProfile);
		edtWork = (EditText) findViewById(R.id.edtWorkEditProfile);
		pbEditProfile = (ProgressBar) findViewById(R.id.pbEditProfile);
		pbLoadImage = (ProgressBar) findViewById(R.id.pbLoadPhoto);
		classFirebase = new dbClassFirebase();


	}

	@Override
	public void onBackPressed() {
		// Unlike the back image, this leaves changecolor and changeBorder as they are, so a later
		// instance may still reapply colorer.
		finish();
	}

	private void onClickEvent() {
		imgvBackEditProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clearing both flags stops the next instance from reapplying the stored border
				// colour.
				changeBorder = false;
				changecolor = false;
				finish();
			}
		});

		imgvSaveEditProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Re-armed on each save so that the re-add in the non-"City-Country" path can run
				// once for this click.
				isRemoved=true;

				// Static copy of the chosen live-in text, taken before validation, so it is
				// updated even when the save is rejected.
				liveIN = tvLiveIN.getText().toString();


				// tvLiveIN holds whatever addLocationlivein copied from the states spinner. The
				// check compares that text with the literal "STATES".
				if (tvLiveIN.getText().toString().equals("STATES")){
					Snackbar.make(imgvSaveEditProfile, "Please Select Your State", Snackbar.LENGTH_LONG).show();
				}else if(quali.getSelectedItemPosition()==0){
					Snackbar.make(imgvSaveEditProfile, "Please Select Your Qualification", Snackbar.LENGTH_LONG).show();
				}else if(spRelation.getSelectedItemPosition()==19){
					Snackbar.make(imgvSaveEditProfile,R.string.choose_relationship, Snackbar.LENGTH_LONG).show();
				}else {
					// finish() only schedules the activity's destruction, so the rest of this
					// handler still runs and issues all the writes below.
					imgvBackEditProfile.setEnabled(false);
					finish();
					changecolor = true;
					imgvBackEditProfile.setEnabled(true);

					// Only the first space-separated token of Age is used. For a value whose first
					// token is "24", age is "24" and the 18-25 branch runs.
					String ageWithDash = AboutFragment.Age;
					String[] ageWithouDash = ageWithDash.split(" ");
					String age = ageWithouDash[0];


					HashMap hashMap = new HashMap();
					HashMap hashMap1 = new HashMap();


					// Fresh root references are taken on each save because the "City-Country"
					// branch narrows these fields with child() calls.
					dbrefSearch = FirebaseDatabase.getInstance().getReference().child("search");
					dbrefSearchByLiveCity = FirebaseDatabase.getInstance().getReference().child("search_by_live_city");
					dbRefMatch = FirebaseDatabase.getInstance().getReference().child("match");

					// userMethod is the tvLiveIN text captured in onStart, not the text at click
					// time.
					if (userMethod.equals("City-Country")) {

						// Age maps to a bracket key: under 18 gives "14-17", then "18-25",
						// "26-35", "36-45", and 46 or more gives "+46". Each branch writes
						// search/<live-in>/<sex>/<bracket>/<uid> and match/<sex>/<bracket>/<uid>.
						if (Integer.parseInt(age) < 18) {
							dbrefSearch = dbrefSearch.child(tvLiveIN.getText().toString()).child(AboutFragment.sex).child("14-17").child(userID);

							// The match entry also carries the relationship spinner index as a
							// string, for example "3" when the fourth item is selected.
							hashMap.put("userID", userID);
							dbrefSearch.setValue(hashMap);

							dbRefMatch = dbRefMatch.child(AboutFragment.sex).child("14-17").child(userID);

							hashMap1.put("userID", userID);
							hashMap1.put("relationshipmatch_position", String.valueOf(spRelation.getSelectedItemPosition()));

							dbRefMatch.setValue(hashMap1);

							// "number" is written after the setValue on its parent. Writes apply
							// in order, so the later child write adds to the map just written;
							// swapping them would let the map replace "number".
							dbrefSearch = dbrefSearch.child("number");
							// A negated timestamp makes later saves sort first in ascending order.
							// A save at 2000 ms stores -2000, which orders before -1000 from a
							// save at 1000 ms.
							dbrefSearch.setValue(System.currentTimeMillis() * -1);

							dbRefMatch = dbRefMatch.child("number");
							dbRefMatch.setValue(System.currentTimeMillis() * -1);

						} else if (Integer.parseInt(age) >= 18 && Integer.parseInt(age) <= 25) {


							// Same writes as the under-18 branch, under bracket "18-25".
							dbrefSearch = dbrefSearch.child(tvLiveIN.getText().toString()).child(AboutFragment.sex).child("18-25").child(userID);

							hashMap.put("userID", userID);
							dbrefSearch.setValue(hashMap);

							dbRefMatch = dbRefMatch.child(AboutFragment.sex).child("18-25").child(userID);

							hashMap1.put("userID", userID);
							hashMap1.put("relationshipmatch_position", String.valueOf(spRelation.getSelectedItemPosition()));

							dbRefMatch.setValue(hashMap1);


							dbrefSearch = dbrefSearch.child("number");
							dbrefSearch.setValue(System.currentTimeMillis() * -1);


							dbRefMatch = dbRefMatch.child("number");
							dbRefMatch.setValue(System.currentTimeMillis() * -1);


						} else if (Integer.parseInt(age) >= 26 && Integer.parseInt(age) <= 35) {

							// Same writes as the under-18 branch, under bracket "26-35".
							dbrefSearch = dbrefSearch.child(tvLiveIN.getText().toString()).child(AboutFragment.sex).child("26-35").child(userID);

							hashMap.put("userID", userID);

							dbrefSearch.setValue(hashMap);

							dbRefMatch = dbRefMatch.child(AboutFragment.sex).child("26-35").child(userID);

							hashMap1.put("userID", userID);
							hashMap1.put("relationshipmatch_position", String.valueOf(spRelation.getSelectedItemPosition()));

							dbRefMatch.setValue(hashMap1);

							dbrefSearch = dbrefSearch.child("number");
							dbrefSearch.setValue(System.currentTimeMillis() * -1);

							dbRefMatch = dbRefMatch.child("number");
							dbRefMatch.setValue(System.currentTimeMillis() * -1);

						} else if (Integer.parseInt(age) >= 36 && Integer.parseInt(age) <= 45) {

							// Same writes as the under-18 branch, under bracket "36-45".
							dbrefSearch = dbrefSearch.child(tvLiveIN.getText().toString()).child(AboutFragment.sex).child("36-45").child(userID);

							hashMap.put("userID", userID);
							dbrefSearch.setValue(hashMap);

							dbRefMatch = dbRefMatch.child(AboutFragment.sex).child("36-45").child(userID);

							hashMap1.put("userID", userID);
							hashMap1.put("relationshipmatch_position", String.valueOf(spRelation.getSelectedItemPosition()));

							dbRefMatch.setValue(hashMap1);

							dbrefSearch = dbrefSearch.child("number");
							dbrefSearch.setValue(System.currentTimeMillis() * -1);

							dbRefMatch = dbRefMatch.child("number");
							dbRefMatch.setValue(System.currentTimeMillis() * -1);

						} else if (Integer.parseInt(age) >= 46) {


							// Same writes as the under-18 branch, under bracket "+46".
							dbrefSearch = dbrefSearch.child(tvLiveIN.getText().toString()).child(AboutFragment.sex).child("+46").child(userID);

							hashMap.put("userID", userID);
							dbrefSearch.setValue(hashMap);


							dbRefMatch = dbRefMatch.child(AboutFragment.sex).child("+46").child(userID);

							hashMap1.put("userID", userID);
							hashMap1.put("relationshipmatch_position", String.valueOf(spRelation.getSelectedItemPosition()));

							dbRefMatch.setValue(hashMap1);


							dbrefSearch = dbrefSearch.child("number");
							dbrefSearch.setValue(System.currentTimeMillis() * -1);

							dbRefMatch = dbRefMatch.child("number");
							dbRefMatch.setValue(System.currentTimeMillis() * -1);

						}
						isModifed = true;
						// The relationship is stored by spinner index here, while
						// editProfileFromFirebase stores the item text under "relationship".
						dbRef.child("numbrerelationship").setValue(String.valueOf(spRelation.getSelectedItemPosition()));

					} else {
						// In this path the old search and match entries are removed and then
						// re-added under the current tvLiveIN text. The old location and sex come
						// from the stored profile.
						dbRef.child("numbrerelationship").setValue(String.valueOf(spRelation.getSelectedItemPosition()));

						// The chain of conditions covers every int, so ageSearch always ends up as
						// one of the five bracket keys.
						ageSearch = "";

						if (Integer.parseInt(age) < 18) {
							ageSearch = "14-17";
						} else if (Integer.parseInt(age) >= 18 && Integer.parseInt(age) <= 25) {
							ageSearch = "18-25";
						} else if (Integer.parseInt(age) >= 26 && Integer.parseInt(age) <= 35) {
							ageSearch = "26-35";
						} else if (Integer.parseInt(age) >= 36 && Integer.parseInt(age) <= 45) {
							ageSearch = "36-45";
						} else if (Integer.parseInt(age) >= 46) {
							ageSearch = "+46";
						}

						// A single read of the profile. If "liveIn" or "sex" is absent, getValue()
						// returns null and the toString() call throws.
						classFirebase.getDbrefProfile().child(classFirebase.getUserID()).addListenerForSingleValueEvent(new ValueEventListener() {
							@Override
							public void onDataChange(DataSnapshot dataSnapshot) {

								livein = dataSnapshot.child("liveIn").getValue().toString();
								sex = dataSnapshot.child("sex").getValue().toString();


								// The old entry is located with the stored liveIn and sex but with
								// the bracket from the current Age. The follow-up steps run only
								// after this removal succeeds.
								dbrefSearch.child(livein).child(sex).child(ageSearch).child(userID).removeValue().addOnSuccessListener(new OnSuccessListener<Void>() {
									@Override
									public void onSuccess(Void aVoid) {
										// This match removal is not awaited. The match fields
										// below are written child by child, so they merge into the
										// entry instead of replacing it.
										dbRefMatch.child(sex).child(ageSearch).child(userID).removeValue();
										if(isRemoved){

											dbrefSearch.child(tvLiveIN.getText().toString()).child(sex).child(ageSearch).child(userID).child("userID").setValue(userID).addOnCompleteListener(new OnCompleteListener<Void>() {
												@Override
												public void onComplete(@NonNull Task<Void> task) {
													// Cleared once the first new write finishes, so a
													// repeat success callback within this save cannot
													// add the entry again.
													isRemoved=false;
													dbRefMatch.child(sex).child(ageSearch).child(userID).child("userID").setValue(userID).addOnCompleteListener(new OnCompleteListener<Void>() {
														@Override
														public void onComplete(@NonNull Task<Void> task) {

														}
													});

													dbRefMatch.child(sex).child(ageSearch).child(userID).child("relationshipmatch_position").setValue(String.valueOf(spRelation.getSelectedItemPosition())).addOnCompleteListener(new OnCompleteListener<Void>() {
														@Override
														public void onComplete(@NonNull Task<Void> task) {

														}
													});

													// The same negated-timestamp ordering key as in the
													// "City-Country" branch.
													dbRefMatch.child(sex).child(ageSearch).child(userID).child("number").setValue(System.currentTimeMillis() * -1).addOnCompleteListener(new OnCompleteListener<Void>() {
														@Override
														public void onComplete(@NonNull Task<Void> task) {

														}
													});

													dbrefSearch.child(tvLiveIN.getText().toString()).child(sex).child(ageSearch).child(userID).child("number").setValue(System.currentTimeMillis() * -1);

												}
											});


										}
									}
								});



							}

							@Override
							public void onCancelled(DatabaseError databaseError) {

							}
						});
					}
					// Called straight away, without waiting for any of the search or match writes
					// above.
					editProfileFromFirebase();
				}

			}
		});


		btnChangePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the gallery chooser only once storage read permission is held. Otherwise
				// it asks for the permission first.
				readExterStoragePermission();
			}
		});

		btnChangeBorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// A new picker is made on every click. setColorPicker then attaches the listener
				// that applies the chosen colour.
				colorPicker = new ColorPicker(EditProfileActivity.this);

				colorPicker.show();

				setColorPicker();

			}
		});

		// Copies each selected state into tvLiveIN. A Spinner also reports its initial selection
		// through this listener once it is laid out.
		states.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				addLocationlivein();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}




	@Override
	protected void onStart() {
		super.onStart();
		// Captured on every onStart, so a save uses the live-in text from the last time the
		// activity became visible.
		userMethod = tvLiveIN.getText().toString();
		String userIDD = FirebaseAuth.getInstance().getCurrentUser().getUid();
		dbRefAccountUser = FirebaseDatabase.getInstance().getReference().child(getString(R.string.dbName_users)).child(userIDD);
		//user change app state
		OnlineUser.setUserOnlineTrue(classFirebase);
		AppState.setAppStateStart(classFirebase);

		classFirebase.getDbRefUSers().keepSynced(true);

		classFirebase.getDbrefProfile().keepSynced(true);
	}

	// fill spinners//
	private void fillSpinners() {
		Log.d(TAG, "fillSpinners: ");
		// The relationship spinner is filled from R.array.occupation. The save stores both its
		// selected index and its text.
		ArrayAdapter<CharSequence> adapterSpinnerRel = ArrayAdapter.createFromResource(this, R.array.occupation,
		        android.R.layout.simple_spinner_item);
		adapterSpinnerRel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spRelation.setAdapter(adapterSpinnerRel);

		ArrayAdapter<CharSequence> adapterSpinnerOr = ArrayAdapter.createFromResource(this, R.array.qualification,
		        android.R.layout.simple_spinner_item);
		adapterSpinnerOr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		quali.setAdapter(adapterSpinnerOr);

		ArrayAdapter<CharSequence> adapterSpinnerSta = ArrayAdapter.createFromResource(this, R.array.states,
		        android.R.layout.simple_spinner_item);
		adapterSpinnerSta.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		states.setAdapter(adapterSpinnerSta);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The picked image Uri goes to the cropper with a 1:1 aspect ratio. The crop result comes
		// back with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
		if(requestCode == EDIT_PIC && resultCode == RESULT_OK){
			CropImage.activity(data.getData()).setAspectRatio(1,1).start(EditProfileActivity.this);
		}

		if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){

				CropImage.ActivityResult result = CropImage.getActivityResult(data);
				if(resultCode==RESULT_OK){

					pbLoadImage.setVisibility(View.VISIBLE);
					Uri resultUri = result.getUri();

					File thumb_filePath = new File(resultUri.getPath());

					Bitmap thumb_bitmap = null;

					try {
						// Compression scales the image to fit within 128x128 at quality 75. Any
						// failure shows the error Snackbar and returns before any upload starts.
						thumb_bitmap = new Compressor(this).setMaxHeight(128).setMaxWidth(128).setQuality(75).compressToBitmap(thumb_filePath);
					} catch (Exception e) {
						e.printStackTrace();
						Snackbar.make(btnChangePhoto,getString(R.string.snackbar_ErrorChangingImage),Snackbar.LENGTH_LONG).show();
						pbLoadImage.setVisibility(View.INVISIBLE);
						return;
					}

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					thumb_bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);
					final byte[] thumb_byte = baos.toByteArray();

					// The upload goes to all_images_user/<uid>/<getDateYears>.jpg.
					final StorageReference filePath = mStorageImage.child("all_images_user").child(userID).child(getDateYears+".jpg");
					final StorageReference thumb_filePath1 = mStorageImage.child("thumb_all_images_user").child(userID).child(getDateYears+".jpg");

					// The file uploaded is the crop output at resultUri's path.
					UploadTask uploadTask =  filePath.putFile(Uri.fromFile(new File(thumb_filePath.getAbsolutePath())));

					// A failed upload is rethrown so the completion listener sees the failure.
					// Otherwise the chain continues by fetching the download URL.
					uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
						@Override
						public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {

							if(!task.isSuccessful()){
								throw task.getException();
							}

							return filePath.getDownloadUrl();
						}
					}).addOnCompleteListener(new OnCompleteListener<Uri>() {
						@Override
						public void onComplete(@NonNull Task<Uri> task) {
							if(task.isSuccessful()){

								Uri getResult =  task.getResult();
								// With a null URL nothing further runs, and pbLoadImage stays
								// visible.
								if(getResult !=null){
									String photoStringLink = getResult.toString();
									Map<String,Object> update_Hashmap = new HashMap<>();
									// Uses the same key that getImageProfile reads, so that
									// listener sees the new URL.
									update_Hashmap.put(getString(R.string.child_photoprofile),photoStringLink);
									//update profile user image
									dbRef.updateChildren(update_Hashmap)
											.addOnCompleteListener(new OnCompleteListener<Void>() {
												@Override
												public void onComplete(@NonNull Task<Void> task) {
													if(task.isSuccessful()){
														Toast.makeText(getApplicationContext(),R.string.toast_image_change_succ_profile,Toast.LENGTH_SHORT).show();
														getImageProfile();
														// The follower fan-out reads lastPushPost when
														// its listener fires, and that happens after this
														// callback returns. sendPost below must stay in this
														// same callback so the key is set by then.
														sendTofollowersMyPost(photoStringLink);
														// Each photo change adds a new pushed entry under
														// users/<uid>/images holding the URL.
														dbPushImagesUser = dbUser.child(userID).child("images").push();
														dbPushImagesUser.child("thumb_picture").setValue(photoStringLink);
														sendPost(photoStringLink);
														pbLoadImage.setVisibility(View.INVISIBLE);

													} else {
														Snackbar.make(btnChangePhoto,getString(R.string.snackbar_ErrorChangingImage),Snackbar.LENGTH_LONG).show();
														pbLoadImage.setVisibility(View.INVISIBLE);
													}
												}
											});
								}

							}else {
								Snackbar.make(btnChangePhoto,getString(R.string.snackbar_ErrorChangingImage),Snackbar.LENGTH_LONG).show();
								pbLoadImage.setVisibility(View.INVISIBLE);
							}
						}
					});
			}else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
				Exception error = result.getError();
				Snackbar.make(btnChangePhoto,getString(R.string.snackbar_ErrorChangingImage),Snackbar.LENGTH_LONG).show();
			}

		}


	}

	//on change color
	private void setColorPicker() {
		// Choosing a colour sets the border and stores it in colorer and changeBorder. Cancelling
		// leaves all of them unchanged.
		colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
			@Override
			public void onChooseColor(int position, int color) {

				civEditProfilePhoto.setBorderColor(color);
				colorer = color;
				changeBorder = true;
			}

			@Override
			public void onCancel() {

			}
		});
	}

	//Live container
	private void addLocationlivein() {
		String checkLocation = (String) states.getSelectedItem();


		tvLiveIN.setText(checkLocation);
	}

	private void readExterStoragePermission() {

		// If the permission is missing, this only asks for it. onRequestPermissionsResult opens
		// the gallery once it is granted.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
			        MY_PERMISSION_CODE_Exter);

		} else {
			// Asks for any image type. The result returns through onActivityResult with EDIT_PIC.
			Intent galleryIntent = new Intent();
			galleryIntent.setType("image/*");
			galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.select_gallery)), EDIT_PIC);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);


		if (requestCode == MY_PERMISSION_CODE_Exter) {
			// A denial or an empty result array does nothing further.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent galleryIntent = new Intent();
				galleryIntent.setType("image/*");
				galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.select_gallery)), EDIT_PIC);
			}
		}

	}


	//set values to widgets from values profile
	private void setWidgetsFromProfile() {

		// The extras "originIn" and "relationShip" must be present, because the loops below call
		// equals on them and a null would throw.
		firstName = getIntent().getStringExtra("firstName");
		status = getIntent().getStringExtra("statue");
		lastName = getIntent().getStringExtra("lastName");
		origine = getIntent().getStringExtra("originIn");


		// The loop does not break, so the last matching item wins. With no match the spinner stays
		// at its default position 0.
		for (int i = 0; i < quali.getCount(); i++) {
			if (origine.equals(quali.getItemAtPosition(i).toString())) {
				quali.setSelection(i);
			}
		}


		work = getIntent().getStringExtra("work");
		relationShip = getIntent().getStringExtra("relationShip");


		edtFirstName.setText(firstName);
		edtLastName.setText(lastName);
		edtStatus.setText(status);
		edtWork.setText(work);
		// The states spinner is never set from an extra, so this is the text of its currently
		// selected item, the first one at this point.
		tvLiveIN.setText((CharSequence) states.getSelectedItem());

		for (int i = 0; i < spRelation.getCount(); i++) {
			if (relationShip.equals(spRelation.getItemAtPosition(i).toString())) {
				spRelation.setSelection(i);
			}

		}

	}

	//edit values to firebase
	private void editProfileFromFirebase() {

		// Shown until the first of the seven writes below succeeds, since each success hides it.
		// If every write fails, it stays visible.
		pbEditProfile.setVisibility(View.VISIBLE);
		//take values from fields
		status = edtStatus.getText().toString();
		firstName = edtFirstName.getText().toString();
		lastName = edtLastName.getText().toString();
		// A local variable that shadows the field of the same name, so the field keeps the intent
		// value.
		String work = edtWork.getText().toString();
		String liveIn = tvLiveIN.getText().toString();
		//change status in firebase
		dbRef.child("status").setValue(status).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				if (task.isSuccessful()) {
					pbEditProfile.setVisibility(View.INVISIBLE);
				}
			}
		});
		////change origin in firebase
		dbRef.child("originIn").setValue(quali.getSelectedItem().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				if (task.isSuccessful()) {
					pbEditProfile.setVisibility(View.INVISIBLE);
				}
			}
		});
		//change live in  in firebase
		dbRef.child("liveIn").setValue(liveIn).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				if (task.isSuccessful()) {
					pbEditProfile.setVisibility(View.INVISIBLE);
				}
			}
		});
		//change first name in firebase
		dbRef.child("firstName").setValue(firstName).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				if (task.isSuccessful()) {
					pbEditProfile.setVisibility(View.INVISIBLE);
				}
			}
		});
		///change last name in firebase
		dbRef.child("lastName").setValue(lastName).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				if (task.isSuccessful()) {
					pbEditProfile.setVisibility(View.INVISIBLE);
				}
			}
		});
		//change work in firebase
		dbRef.child("work").setValue(work).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				if (task.isSuccessful()) {
					pbEditProfile.setVisibility(View.INVISIBLE);
				}
			}
		});
		// The relationship text is stored here, alongside the index stored as
		// "numbrerelationship".
		dbRef.child("relationship").setValue(spRelation.getSelectedItem().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				if (task.isSuccessful()) {
					pbEditProfile.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	/**
	 * Returns r.nextInt(9999999) plus minNum (0) plus counter, so with counter at 0 the result
	 * lies in 0..9999998.
	 */
	private int randomposition()

	{
		r = new Random();
		int minNum = 0 , maxNum = 9999999;
		int random = r.nextInt(maxNum - minNum) + minNum + counter;
		return random;
	}


	public void getImageProfile() {

		// one listener at a time: a photo change calls this again
		imageListener.listen(dbRef, new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {

				// Throws if the photo key is absent, because getValue() then returns null. With
				// "none", or a sex other than "Man" or "Woman", nothing is loaded.
				final String photoProfile = dataSnapshot.child(getString(R.string.child_photoprofile)).getValue().toString();
				sex = String.valueOf(dataSnapshot.child("sex").getValue());
				if (!photoProfile.equals("none") && "Man".equals(sex)) {

					// NetworkPolicy.OFFLINE loads only from Picasso's cache. An image missing from
					// the cache goes to onError, which loads it from the network.
					Picasso.get().load(photoProfile).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.mipmap.man_defaultphoto).into(civEditProfilePhoto, new Callback() {
						@Override
						public void onSuccess() {
							// Only the cache load hides pbLoadImage. The network retry in onError
							// has no callback, so it does not hide the bar.
							pbLoadImage.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onError(Exception e) {
							Picasso.get().load(photoProfile).placeholder(R.mipmap.man_defaultphoto).into(civEditProfilePhoto);//URI is the link
						}
					});
				} else if (!photoProfile.equals("none") && "Woman".equals(sex)) {

					Picasso.get().load(photoProfile).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.mipmap.woman_defaultphoto).into(civEditProfilePhoto, new Callback() {
						@Override
						public void onSuccess() {
							pbLoadImage.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onError(Exception e) {
							Picasso.get().load(photoProfile).placeholder(R.mipmap.woman_defaultphoto).into(civEditProfilePhoto);//URI is the link
						}
					});

				}

			}

			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});
	}

	/**
	 * Reads the value stored under key numavatarr in the cartoon node and writes it to the
	 * profile's photoProfile. The dialog is dismissed after the second, awaited write succeeds.
	 * Because the listener is persistent, it runs again on every later change to that node.
	 */
	private void updateFirebase(final AlertDialog alertDialog, final String numavatarr) {
		classFirebase.getdbrefCartoon().addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				final String avatarCartoon = String.valueOf(dataSnapshot.child(numavatarr).getValue());

				classFirebase.getDbrefProfile().child(classFirebase.getUserID()).child("photoProfile").setValue(avatarCartoon);

				classFirebase.getDbrefProfile().child(classFirebase.getUserID()).child("photoProfile").setValue(avatarCartoon).addOnSuccessListener(new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void aVoid) {
						alertDialog.dismiss();
						Toast.makeText(EditProfileActivity.this, R.string.image_changing_secces_avatar, Toast.LENGTH_SHORT).show();

					}
				});

			}

			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		//user change app state
		AppState.setAppStatePause(classFirebase);
		OnlineUser.setUserOnlinePause(classFirebase);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the profile listener so its callbacks no longer touch this activity's views.
		imageListener.stop();
	}


	private void sendPost(String uriDownload) {
		// push() makes a new time-ordered key on the client. The key is kept in lastPushPost so
		// follower copies can be written under the same id.
		dbPost = classFirebase.getDbrefPost().child(classFirebase.getUserID()).push();
		lastPushPost = dbPost.getKey();
		// Each field is a separate write, so other readers may briefly see a partly filled post.
		dbPost.child("userID").setValue(userID);
		dbPost.child("textPost").setValue("");
		dbPost.child("postImage").setValue(uriDownload);
		// Resolved to the server's time when the write is applied.
		dbPost.child("time_post_ago").setValue(ServerValue.TIMESTAMP);
		dbPost.child("like").setValue("false");
		dbPost.child("typelocationPost").setValue("change_image");
		// Shown as soon as the writes are issued, before any of them has been confirmed.
		Toast.makeText(this, R.string.send_post_seccess, Toast.LENGTH_SHORT).show();
	}

	private void sendTofollowersMyPost(final String uriDownload) {
		// The followers are read once, so each photo change is copied to each follower once.
		classFirebase.getDbrefFollowers().child(userID).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {

				// With no followers the loop does nothing and no copies are written.
				for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
					final String followerID = dataSnapshot1.getKey();

					// Each copy sits under post/<followerID>/<lastPushPost> and repeats the fields
					// sendPost writes.
					DatabaseReference dbFollowerPost = FirebaseDatabase.getInstance().getReference().child("post").child(followerID).child(lastPushPost);

					dbFollowerPost.child("userID").setValue(userID);
					dbFollowerPost.child("textPost").setValue("");
					dbFollowerPost.child("postImage").setValue(uriDownload);
					dbFollowerPost.child("time_post_ago").setValue(ServerValue.TIMESTAMP);
					dbFollowerPost.child("like").setValue("false");
					dbFollowerPost.child("typelocationPost").setValue("change_image");


				}

			}

			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});
	}

}
