package com.android.internal.common;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuDialogHelper;

/**
 * Default menu dialog helper that adds no behaviour of its own to MenuDialogHelper; the factory
 * returns it when no implementation supplies one.
 */
public class FineOSMenuDialogHelperDummy  extends MenuDialogHelper implements FineOSMenuDialogHelper {
    private static final String TAG = "FineTheme.FineOSMenuDialogHelperDummy";

    public FineOSMenuDialogHelperDummy(MenuBuilder menu) {
        super(menu);
    }
}
