/*
 * Turns an implicit service intent into an explicit one by asking the package manager which
 * services match it. The copy keeps the original intent's contents and adds the component of the
 * single match.
 */
package com.obdera.dlplayer.base.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ServiceIntentHelper {

    /**
     * The explicit intent for the one service that answers the implicit one, or null.
     */
    public static Intent createExplicitIntent(Context context, Intent implicitIntent) {
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        // No match and more than one match both give null, so callers must handle null rather than
        // expect a service to be picked.
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name));
        return explicitIntent;
    }
}
