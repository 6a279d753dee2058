/*
 * Queries the package manager, limited to this app's package, to check that the manifest declares
 * BootReceiver for boot-completed and the GCM listener for the C2DM receive action. It then calls
 * the receiver directly with a boot intent. That last call passes as long as it throws nothing.
 */
package com.ixmelia.raldafen.neo.receiver;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ixmelia.raldafen.neo.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void theManifestRegistersTheBootReceiverAndThePushService() {
        // Receiver and service names go into one list so a failure message shows everything that
        // was found.
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : TestHost.app().getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(TestHost.app().getPackageName()), 0)) {
            names.add(info.activityInfo.name);
        }
        for (ResolveInfo info : TestHost.app().getPackageManager().queryIntentServices(
                new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(TestHost.app().getPackageName()), 0)) {
            names.add(info.serviceInfo.name);
        }
        assertTrue(names.toString(), names.contains(BootReceiver.class.getName()));
        assertTrue(names.toString(), names.contains("com.ixmelia.raldafen.neo.service.gcm.MyGcmListenerService"));
        new BootReceiver().onReceive(TestHost.app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
    }
}
