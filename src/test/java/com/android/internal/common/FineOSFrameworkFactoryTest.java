/*
 * Checks the UI hooks of com.android.internal.common.FineOSFrameworkFactory on a fully set-up
 * Activity. The colour and background hooks must return the default passed in, with a null
 * TypedArray. The menu dialog helper must show an AlertDialog listing a MenuBuilder's items in
 * insertion order, and the expanded menu hook must inflate an ExpandedMenuView.
 */
package com.android.internal.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.android.internal.view.menu.ExpandedMenuView;
import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FineOSFrameworkFactoryTest {

    @Test
    public void uiHooksGiveDefaultsShowMenusAndInflateTheExpandedMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Drawable background = new ColorDrawable(0xff0000ff);
        assertEquals(0xff112233, FineOSFrameworkFactory.getStatusBarColor(activity, null, 0xff112233));
        // assertSame rather than assertEquals: the very Drawable passed as the default must come
        // back.
        assertSame(background, FineOSFrameworkFactory.getActionBarBackground(activity, null, background));
        assertSame(background, FineOSFrameworkFactory.getActionModeBackground(activity, null, background));

        MenuBuilder menu = new MenuBuilder(activity);
        menu.add("Copy");
        menu.add("Paste");
        ((FineOSMenuDialogHelper) FineOSFrameworkFactory.getFineOSMenuDialogHelper(menu)).show(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListAdapter items = dialog.getListView().getAdapter();
        assertEquals(2, items.getCount());
        assertEquals("Copy", ((MenuItem) items.getItem(0)).getTitle());
        assertEquals("Paste", ((MenuItem) items.getItem(1)).getTitle());

        // The FrameLayout is passed as the parent for inflation, and only the class of the result
        // is checked.
        assertTrue(FineOSFrameworkFactory.getFineOSExpandedMenuView(activity, new FrameLayout(activity))
                instanceof ExpandedMenuView);
    }
}
