/*
 * Lets a separately loaded implementation override the default status bar color, action bar and
 * action mode backgrounds, menu dialog helper and expanded menu view. Each public method reads the
 * system property "ro.fineos.framework" on every call. Only when it is true does the method ask
 * getImplObject for the shared Factory instance, which is created once by reflection. If there is
 * no instance, the caller's default is returned. The two menu methods also fall back when the
 * implementation returns null, so they never return null.
 */
package com.android.internal.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.SystemProperties;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.internal.R;
import com.android.internal.view.menu.ExpandedMenuView;
import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuDialogHelper;

/**
 * @hide
 */
public class FineOSFrameworkFactory {

    private static final String TAG = "FineTheme.FineOSFrameworkFactory";
    /**
     * Volatile so the unlocked first check in getImplObject sees a fully built instance. It stays
     * null while loading fails, so loading is retried on the next call.
     */
    private static volatile Factory obj = null;
    private static final Object mLock = new Object();

    /**
     * Each method receives the default value, so an implementation can return it unchanged when it
     * has nothing to override.
     */
    public interface Factory {
        int getStatusBarColor(Context context , TypedArray a ,int color);
        Drawable getActionBarBackground(Context context , TypedArray array ,Drawable background);
        Drawable getActionModeBackground(Context context, TypedArray array, Drawable background);
        MenuDialogHelper getFineOSMenuDialogHelper(MenuBuilder menu);
        ExpandedMenuView getFineOSExpandedMenuView(Context context ,ViewGroup parent);
    }

    public static int getStatusBarColor(Context context, TypedArray a, int color){
        Factory obj = null;
        // When the property is false or unset, no class loading is attempted and the given color
        // is returned as-is.
        if(SystemProperties.getBoolean("ro.fineos.framework", false)) {
            obj = getImplObject();
        }
        if(null != obj) {
            return obj.getStatusBarColor(context , a ,color);
        }
        return  color;
    }

    public static Drawable getActionBarBackground(Context context , TypedArray a , Drawable background){
        Factory obj = null;
        if(SystemProperties.getBoolean("ro.fineos.framework", false)) {
            obj = getImplObject();
        }
        if(null != obj) {
            return obj.getActionBarBackground(context , a ,background);
        }
        return  background;
    }

    public static Drawable getActionModeBackground(Context context, TypedArray a, Drawable background) {
        Factory obj = null;
        if(SystemProperties.getBoolean("ro.fineos.framework", false)) {
            obj = getImplObject();
        }
        if(null != obj) {
            return obj.getActionModeBackground(context , a ,background);
        }
        return  background;
    }

    public static MenuDialogHelper getFineOSMenuDialogHelper(MenuBuilder menu){
        MenuDialogHelper helper = null;
        Factory obj = null;
        if(SystemProperties.getBoolean("ro.fineos.framework", false)) {
            obj = getImplObject();
        }
        if(null != obj) {
            helper =  obj.getFineOSMenuDialogHelper(menu);
        }
        // Covers both the property being off and an implementation that returns null.
        if (helper == null) {
            helper = new FineOSMenuDialogHelperDummy(menu);
        }
        return helper;
    }

    public static ExpandedMenuView getFineOSExpandedMenuView(Context context ,ViewGroup parent) {
        ExpandedMenuView view = null;
        Factory obj = null;
        if(SystemProperties.getBoolean("ro.fineos.framework", false)) {
            obj = getImplObject();
        }
        if(null != obj) {
            view =  obj.getFineOSExpandedMenuView(context, parent);
        }
        // Inflates with attachToRoot false, so the view is returned without being added to parent.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = (ExpandedMenuView) inflater.inflate(R.layout.expanded_menu_layout,
                    parent, false);
        }
        return  view;
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two threads from each creating one.
     */
    private static Factory getImplObject() {
        if (obj != null) {
            return obj;
        }
        synchronized (mLock) {
            if (obj != null) {
                return obj;
            }
            // Any Exception, including a missing class or a class that does not implement Factory,
            // leaves obj null.
            try {
                Class allimpl = Class.forName("com.fineos.internal.common.FineOSFrameworkFactoryImpl");
                obj = (Factory) allimpl.newInstance();
            } catch (Exception e) {
                // Implementation is optional; callers fall back to defaults.
            }
        }
        return obj;
    }
}
