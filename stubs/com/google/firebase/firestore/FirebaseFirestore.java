// Stand-in for com.google.firebase.firestore.FirebaseFirestore, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.firebase.firestore;

public class FirebaseFirestore {
}
