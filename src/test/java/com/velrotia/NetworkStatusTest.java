/*
 * Sets three active networks on the connectivity service's shadow in turn and checks
 * NetworkStatus.getConnectivityStatus after each: connected Wi-Fi reads true, while disconnected
 * Wi-Fi and no network at all read false.
 */
package com.velrotia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {

    @Test
    public void trueOnlyWithAConnectedActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity =
                shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkStatus.getConnectivityStatus(context));

        // The type, subtype and availability flag match the connected case, so only the state
        // differs and the false result rests on isConnected alone.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkStatus.getConnectivityStatus(context));

        // A null active network must read as offline too, which the null check in
        // getConnectivityStatus covers before isConnected is reached.
        connectivity.setActiveNetworkInfo(null);
        assertFalse(NetworkStatus.getConnectivityStatus(context));
    }
}
