/*
 * Signs the player in to Firebase anonymously while a spinner is shown, then moves on to
 * FirebaseActivity when it succeeds, or to MainActivity with an error toast when it fails.
 */
package com.solvenix.jackpotclicker.jackpotfirebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;

/**
 * FirebaseActivity signs out on every pause and comes here when it finds no user. This signs in
 * anonymously and starts FirebaseActivity again; if sign-in fails the player goes back to
 * MainActivity.
 */
public class SignInActivityAnonymous extends Activity {
    private static final String TAG = "SignInAnonymous";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A bare ProgressBar is the whole layout, because nothing else is shown while the sign-in
        // request is pending.
        setContentView(new ProgressBar(this));

        FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // getResult is read only in the success branch, where the task holds an
                    // AuthResult with a signed-in user.
                    Log.i(TAG, "signed in: " + task.getResult().getUser().getUid());
                    startActivity(new Intent(SignInActivityAnonymous.this, FirebaseActivity.class));
                } else {
                    Log.w(TAG, "sign in failed", task.getException());
                    Toast.makeText(SignInActivityAnonymous.this, R.string.signin_other_error, Toast.LENGTH_LONG).show();
                    startActivity(new Intent(SignInActivityAnonymous.this, MainActivity.class));
                }
                // Runs after either branch so this screen leaves the back stack, and Back never
                // returns to the spinner.
                finish();
            }
        });
    }
}
