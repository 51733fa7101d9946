/*
 * Lists the comments of one post, whose key arrives in the "keyPost" intent extra, and lets the
 * signed-in user post a new comment. onCreate runs widgets first, because the listeners and the
 * adapter set up afterwards use the views and references it assigns. A FirebaseUI adapter over
 * comment/<postKey> binds one row per comment. Each bind reads that comment once for its author
 * and text, then listens live to the author's profile for name and photo. onStart and onPause
 * mirror presence into the users node through OnlineUser and AppState, and onDestroy cleans up the
 * adapter.
 */
package com.solrenex.profession.Home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.solrenex.profession.Firebase.AppState;
import com.solrenex.profession.Firebase.OnlineUser;
import com.solrenex.profession.Firebase.dbClassFirebase;
import com.solrenex.profession.Models.CommentPost;
import com.solrenex.profession.MyProfile.ProfileActivity;
import com.solrenex.profession.R;
import com.solrenex.profession.Utils.LiveListener;
import com.solrenex.profession.Users.UserProfileActivity;
import com.solrenex.profession.Utils.GetTimeAgo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class CommentsPostActivity extends AppCompatActivity {

    /**
     * userID is the signed-in uid captured once in widgets. postkey must be present in the intent,
     * because it is used as a path segment for both the list and new comments.
     */
    private String userID, postkey;
    private RecyclerView recyclerViewComments;
    private TextView imgvSendCommentList;
    private EditText edtWriteComment;
    private ImageView imgvBackComments;
    private LinearLayoutManager mLayoutManager;
    /**
     * dbCommentsPost is comment/<postkey>, which the adapter lists; dbRefComment is the comment
     * root, used for writes; dbRefProfile and dbRefuser are the profile_user and users roots.
     */
    private DatabaseReference dbCommentsPost, dbRefComment, dbRefProfile,dbRefuser;
    private FirebaseUser user;
    private FirebaseRecyclerAdapter<CommentPost, CommentsPostActivity.commentsViewHolder> firebaseRecyclerAdapter;
    private dbClassFirebase classFirebase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_post);
        widgets();
        onClickEvent();
       firebaseRecycler();
        // keepSynced keeps the local cache of both paths up to date even when no listener is
        // attached.
        dbCommentsPost.keepSynced(true);
        dbRefComment.keepSynced(true);

    }

    //widgets
    private void widgets() {
        // Throws if no user is signed in, because getCurrentUser then returns null.
        user = FirebaseAuth.getInstance().getCurrentUser();
        userID = user.getUid();
        classFirebase = new dbClassFirebase();
        postkey = getIntent().getStringExtra("keyPost");
        dbCommentsPost = FirebaseDatabase.getInstance().getReference().child("comment").child(postkey);
        dbRefComment = FirebaseDatabase.getInstance().getReference().child("comment");
        dbRefProfile = FirebaseDatabase.getInstance().getReference().child("profile_user");
        dbRefuser = FirebaseDatabase.getInstance().getReference().child("users");
        recyclerViewComments = findViewById(R.id.rcvComments);
        recyclerViewComments.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        // With a reverse layout, adapter item 0 is drawn at the bottom. Push keys sort
        // chronologically, so the newest comment appears at the top.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        recyclerViewComments.setLayoutManager(mLayoutManager);
        imgvSendCommentList = findViewById(R.id.imgvSendCommentList);
        edtWriteComment = findViewById(R.id.edtWriteComment);
        imgvBackComments = findViewById(R.id.imgvBackComments);
    }

    //write comment
    private void writeCommentPost() {
        // push generates the new comment's unique key locally. All three fields below are written
        // under this one key.
        final DatabaseReference pushNewComment = dbRefComment.child(postkey).push();
        // The writes happen only after this one-time read of the whole comment root returns. The
        // snapshot itself is never consulted, and a cancelled read writes nothing.
        dbRefComment.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The text is read when the callback fires, not when Send was tapped. Only this
                // write's success clears the box and shows the toast. The three fields are
                // separate setValue calls, so the adapter can bind a comment before all of them
                // have arrived.
                pushNewComment.child("text_comment").setValue(String.valueOf(edtWriteComment.getText())).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            edtWriteComment.setText("");
                            Toast.makeText(CommentsPostActivity.this, R.string.sent_comment_sucess, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                pushNewComment.child("userID").setValue(userID).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
                // The server replaces TIMESTAMP with epoch milliseconds, and the rows later turn
                // that value into relative time through GetTimeAgo.
                pushNewComment.child("timeAgoComment").setValue(ServerValue.TIMESTAMP).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    // click events
    private void onClickEvent() {
        imgvBackComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edtWriteComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "hi " shows Send, while " hi", "\nhi" and "" hide it. Only the
                // first character is checked, so leading whitespace blocks sending.
                if (s.length() != 0 && !s.toString().startsWith(" ") && !s.toString().startsWith("\n")) {
                    //就显示button
                    imgvSendCommentList.setVisibility(View.VISIBLE);
                } else {
                    //不能显示button
                    imgvSendCommentList.setVisibility(View.GONE);
                }

            }
        });
        imgvSendCommentList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeCommentPost();
            }
        });

    }

    public void firebaseRecycler() {
        // The FirebaseUI adapter takes the model class, the row layout, the holder class and the
        // reference to list. It calls populateViewHolder for each visible row and keeps the list
        // in step with comment/<postkey>.
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<CommentPost, CommentsPostActivity.commentsViewHolder>(CommentPost.class, R.layout.layout_custom_comment_post, CommentsPostActivity.commentsViewHolder.class, dbCommentsPost) {

            @Override
            protected void populateViewHolder(final CommentsPostActivity.commentsViewHolder viewHolder, final CommentPost model, int position) {

                // Reads this row's comment once per bind. The adapter binds the row again when the
                // comment changes.
                final String key = getRef(position).getKey();
                dbCommentsPost.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        // String.valueOf turns a missing child into the string "null", so a
                        // comment without userID gets click targets and a profile lookup for the
                        // id "null".
                        final String useridVisited = String.valueOf(snapshot.child("userID").getValue());
                        final String textComment = String.valueOf(snapshot.child("text_comment").getValue());

                        // Your own comments open ProfileActivity; anyone else's go through
                        // onClickOnComment to UserProfileActivity. Both branches set both click
                        // listeners on every bind, so a recycled row never keeps the previous
                        // commenter's target.
                        if (useridVisited.equals(userID)) {
                            viewHolder.tvCommentName.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(CommentsPostActivity.this, ProfileActivity.class);
                                    startActivity(intent);
                                }
                            });
                            viewHolder.imgvCommenterImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(CommentsPostActivity.this, ProfileActivity.class);
                                    startActivity(intent);
                                }
                            });
                            
                        } else {
                            onClickOnComment(viewHolder, useridVisited);
                        }

                        // Any exception while formatting the time is swallowed, and the row shows no
                        // time.
                        try {

                            // The time comes from the adapter's model, while the text below comes
                            // from the fresh snapshot.
                            String mdate = GetTimeAgo.getTimeAgo(model.getTimeAgoComment(), CommentsPostActivity.this);
                            viewHolder.setTvTimeCommentAgo(mdate);
                        } catch (Exception e) {
                            viewHolder.setTvTimeCommentAgo("");
                        }

                        // A missing text_comment shows as "null".
                        viewHolder.setTextComment(textComment);

                        // Live read of the commenter's profile for photo and name. Missing names
                        // render as "null null". The row's previous listener goes first.
                        viewHolder.profileListener.listen(dbRefProfile.child(useridVisited), new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {

                                final String photoUser = String.valueOf(snapshot.child("photoProfile").getValue());
                                final String firstName = String.valueOf(snapshot.child("firstName").getValue());
                                final String lastName = String.valueOf(snapshot.child("lastName").getValue());
                                // sex chooses the default photo in setCommentsUserImage; when it
                                // is missing, it becomes "null" and the row falls through to the
                                // generic placeholder.
                                final String sex = String.valueOf(snapshot.child("sex").getValue());
                                final String fullName = firstName + " " + lastName;

                               viewHolder.setCommentsUserImage(photoUser, CommentsPostActivity.this,sex);
                                viewHolder.setCommentName(fullName);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

            }


        };
        // Attaching the adapter starts its listener on comment/<postkey>, which fills the list.
        recyclerViewComments.setAdapter(firebaseRecyclerAdapter);

    }

    /**
     * Row holder for one comment. profileListener belongs to the holder, so the profile
     * subscription follows the view through recycling rather than the comment.
     */
    public static class commentsViewHolder extends RecyclerView.ViewHolder {
        View view;
        private ImageView imgvCommenterImage;
        private TextView tvTextComment, tvCommentName, tvTimeCommentAgo;
        /**
         * Final and created once per holder, so each row has at most the one LiveListener it
         * manages.
         */
        private final LiveListener profileListener = new LiveListener();

        public commentsViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            tvCommentName = view.findViewById(R.id.tvNameCommentPost);
            imgvCommenterImage = view.findViewById(R.id.imgProfileCommentPost);
            tvTextComment = view.findViewById(R.id.tvTextComment);
            tvTimeCommentAgo = view.findViewById(R.id.tvTimeAgoComment);
        }

        public void setTvTimeCommentAgo(String commentTimeAgo) {

            tvTimeCommentAgo.setText(commentTimeAgo);
        }

        public void setCommentName(String commentUserName) {

            tvCommentName.setText(commentUserName);
        }

        /**
         * sex and commentUserImage are never null here, because the caller builds them with
         * String.valueOf; a missing photo arrives as "null", not "none", and so still takes the
         * Picasso branch.
         */
        public void setCommentsUserImage(final String commentUserImage, Context context,String sex) {

            // Loads only for sex "Man" or "Woman" with a photo other than "none". Otherwise the
            // ImageView shows the placeholder. The OFFLINE policy serves Picasso's cache first;
            // on a miss the photo is loaded from the network.
            if (sex.equals("Man") && !commentUserImage.equals("none")){
                Picasso.get().load(commentUserImage)
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .placeholder(R.mipmap.man_defaultphoto).into(imgvCommenterImage, new Callback() {
                            @Override
                            public void onSuccess() {
                            }
                            @Override
                            public void onError(Exception e) {
                                // The retry drops the OFFLINE policy, so this second load may use
                                // the network.
                                Picasso.get().load(commentUserImage).placeholder(R.mipmap.man_defaultphoto).into(imgvCommenterImage);
                            }
                        });
            }else if (sex.equals("Woman") && !commentUserImage.equals("none")){
                Picasso.get().load(commentUserImage)
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .placeholder(R.mipmap.woman_defaultphoto).into(imgvCommenterImage, new Callback() {
                            @Override
                            public void onSuccess() {
                            }
                            @Override
                            public void onError(Exception e) {
                                Picasso.get().load(commentUserImage).placeholder(R.mipmap.woman_defaultphoto).into(imgvCommenterImage);
                            }
                        });

            }else {
                // This branch covers any other sex value, including "null", and any user whose
                // photo is "none".
                Picasso.get().load(R.drawable.placeholder_image).into(imgvCommenterImage);
            }


        }

        public void setTextComment(String commentText) {

            tvTextComment.setText(commentText);
        }


    }

    /**
     * Sends the commenter's id to UserProfileActivity as "from_user_id" from both the photo and
     * the name.
     */
    private void onClickOnComment(@NonNull final CommentsPostActivity.commentsViewHolder viewHolder, final String useridVisited) {
        viewHolder.imgvCommenterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommentsPostActivity.this, UserProfileActivity.class);
                intent.putExtra("from_user_id", useridVisited);
                startActivity(intent);
            }
        });
        viewHolder.tvCommentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommentsPostActivity.this, UserProfileActivity.class);
                intent.putExtra("from_user_id", useridVisited);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        OnlineUser.setUserOnlineTrue(classFirebase);
        AppState.setAppStateStart(classFirebase);
        // Keeps local copies of the post, users and profile_user trees synced while the screen is
        // used.
        classFirebase.getDbrefPost().keepSynced(true);
        classFirebase.getDbRefUSers().keepSynced(true);
        classFirebase.getDbrefProfile().keepSynced(true);
    }
    @Override
    public void onBackPressed() {
        // Back only finishes this activity, with no extra state saved.
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cleanup detaches the adapter's listener on comment/<postkey>; the per-row profile
        // listeners are held by the holders' LiveListener objects, not by the adapter.
        firebaseRecyclerAdapter.cleanup();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The same presence pair as AboutAppActivity: online becomes a server timestamp and
        // app_state becomes "pause".
        OnlineUser.setUserOnlinePause(classFirebase);
        AppState.setAppStatePause(classFirebase);
    }

}
