/*
 * Lets a menu dialog helper be shown against a window token.
 */
package com.android.internal.common;

import android.os.IBinder;

public interface FineOSMenuDialogHelper {
    public void show(IBinder windowToken);
}
