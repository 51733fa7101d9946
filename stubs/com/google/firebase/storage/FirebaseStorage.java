// Stand-in for the Cloud Storage for Firebase library (com.google.firebase:firebase-storage): files are
// kept under <app files dir>/firebase-storage/.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() { return INSTANCE; }

    public StorageReference getReference() { return new StorageReference(""); }
}
