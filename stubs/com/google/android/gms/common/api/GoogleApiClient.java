// Stand-in for com.google.android.gms.common.api.GoogleApiClient (play-services-base), which is not
// in the build. The APIs it can hold (Google Sign-In) are the local stand-ins, which need no
// service connection, so a built client is connected a moment later and never fails.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

    public abstract boolean isConnected();

    public abstract Context getContext();

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static final class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The client connects on its own; a failure would go to the listener, but the local
         * stand-ins cannot fail.
         */
        public Builder enableAutoManage(FragmentActivity activity,
                                        OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * The only API the app adds is the local sign-in, which needs nothing set up.
         */
        public Builder addApi(Api<?> api) {
            return this;
        }

        public GoogleApiClient build() {
            final LocalClient client = new LocalClient(context);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    client.connected = true;
                }
            });
            return client;
        }
    }

    private static final class LocalClient extends GoogleApiClient {

        private final Context context;
        private boolean connected;

        LocalClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public Context getContext() {
            return context;
        }
    }
}
