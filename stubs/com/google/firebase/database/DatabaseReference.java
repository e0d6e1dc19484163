/*
 * Stand-in for Firebase Realtime Database's DatabaseReference to the root: a single read of the
 * database file, answered on the main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class DatabaseReference {

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject root;
                try {
                    root = new JSONObject(new String(Files.readAllBytes(Paths.get(FirebaseDatabase.databaseFile)), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(e.toString()));
                    return;
                }
                listener.onDataChange(new DataSnapshot(root));
            }
        });
    }
}
