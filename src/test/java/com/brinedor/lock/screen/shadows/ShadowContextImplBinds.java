/*
 * Shadows the framework ContextImpl so that bindService first checks that an explicit target
 * package is installed in Robolectric's package manager. A missing package makes bindService
 * return false without binding.
 */
package com.brinedor.lock.screen.shadows;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part: as on a phone, a bind to a service of a package that isn't installed fails (the
 * ads SDK asks Google Play services, which this phone lacks, for the advertising id).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowContextImplBinds extends ShadowContextImpl {

    @Implementation
    @Override
    protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
        // Intents with no package skip the check and always use the normal bind, as do packages
        // that getPackageInfo finds.
        if (service.getPackage() != null) {
            try {
                RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(service.getPackage(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return super.bindService(service, conn, flags);
    }
}
