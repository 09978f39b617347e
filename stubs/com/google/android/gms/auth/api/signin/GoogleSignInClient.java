// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth),
// which is not served here. Both ways of signing in give the install's local account (see
// GoogleSignIn); the sign-in screen is the Play Games stand-in activity.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.StandInGamesActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {

    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * The screen hands back the account in its result, which getSignedInAccountFromIntent reads.
     */
    public Intent getSignInIntent() {
        GoogleSignInAccount account = GoogleSignIn.localAccount(activity);
        return StandInGamesActivity.newIntent(activity, StandInGamesActivity.SCREEN_SIGN_IN)
                .putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, account.getId())
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, account.getDisplayName());
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        final TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                source.setResult(GoogleSignIn.localAccount(activity));
            }
        });
        return source.getTask();
    }
}
