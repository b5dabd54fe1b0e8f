// Stand-in for Firebase Realtime Database's DatabaseError. The in-memory tree never fails a read,
// so nothing creates one; the app only names the type in onCancelled.
package com.google.firebase.database;

public class DatabaseError {
}
