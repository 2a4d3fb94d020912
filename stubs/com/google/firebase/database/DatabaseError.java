// Stand-in for Firebase Realtime Database (not served here): a read error; the in-memory tree
// never fails, so none is made.
package com.google.firebase.database;

public class DatabaseError {
}
