package gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;

/**
 * Refreshes this install's messaging token. The three login screens start it whenever Play
 * services are available. On a worker thread it asks InstanceID for the token, keeps it as the
 * "gcmToken" preference (which the settings screen sends with "register"), then sends the local
 * "registrationComplete" broadcast the login screens listen for, and stops.
 * <p>
 * The login screens fetch the token they send themselves and wait only for that; they do not
 * wait for this service. It does not send the token to the server, so it leaves the
 * "sentTokenToServer" preference as it is.
 * <p>
 * A plain Service: Play services' InstanceIDListenerService (onTokenRefresh) is not available,
 * and the app only ever starts this service with startService.
 */
public class MyInstanceIDListenerService extends Service {

    private static final String TAG = "MyInstanceIDListener";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = InstanceID.getInstance(MyInstanceIDListenerService.this)
                            .getToken(getString(R.string.gcm_defaultSenderId),
                                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                    if (token != null && token.length() > 0) {
                        Utilities.saveDataToPrefferences("gcmToken", token,
                                MyInstanceIDListenerService.this);
                    }
                    Log.e(TAG, token != null ? "token refreshed" : "no token");
                } catch (Exception e) {
                    Log.e(TAG, "token refresh failed: " + e);
                }
                LocalBroadcastManager.getInstance(MyInstanceIDListenerService.this)
                        .sendBroadcast(new Intent("registrationComplete"));
                stopSelf(startId);
            }
        });
        thread.start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
