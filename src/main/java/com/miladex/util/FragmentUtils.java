/*
 * Wraps support-library fragment transactions for a FragmentActivity: adding a fragment, replacing
 * one with slide animations and a back stack entry, and popping the back stack. Each public entry
 * point first checks the activity through Navigator and does nothing when it is reported invalid.
 * The overloads without a container id target R.id.fragment_container. Commits use
 * commitAllowingStateLoss, so they still run after the activity has saved its state, but the
 * change may be lost if that saved state is later restored.
 */
package com.miladex.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.trackview.findphone.R;

public class FragmentUtils {
    public static boolean isActivityValid(Activity activity) {
        return !(Navigator.isActivityInvalid(activity));
    }

    public static void addFragment(FragmentActivity activity, Fragment fragment, int resId) {
        if (isActivityValid(activity)) {
            // Adding a fragment that is already added would throw IllegalStateException, so a
            // repeated call is skipped.
            if (!fragment.isAdded()) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(resId, fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public static void addFragment(FragmentActivity activity, Fragment fragment) {
        addFragment(activity, fragment, R.id.fragment_container);
    }

    public static void replaceFragmentSlideLeft(FragmentActivity activity, Fragment fragment, int resId) {
        if (isActivityValid(activity)) {
            FragmentTransaction transaction = beginTransaction2(activity);
            // The four animations are enter, exit, pop-enter and pop-exit: the new fragment slides
            // in while the old one slides out in one direction, and a back press plays the reverse
            // pair; replaceFragmentSlideRight swaps the two directions.
            transaction.setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left,
                    R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            replaceFragment(transaction, fragment, resId);
        }
    }

    public static void replaceFragmentSlideRight(FragmentActivity activity, Fragment fragment, int resId) {
        if (isActivityValid(activity)) {
            FragmentTransaction transaction = beginTransaction2(activity);
            transaction.setCustomAnimations(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right,
                    R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            replaceFragment(transaction, fragment, resId);
        }
    }

    public static void replaceFragmentSlideLeft(FragmentActivity activity, Fragment fragment) {
        replaceFragmentSlideLeft(activity, fragment, R.id.fragment_container);
    }

    public static void replaceFragmentSlideRight(FragmentActivity activity, Fragment fragment) {
        replaceFragmentSlideRight(activity, fragment, R.id.fragment_container);
    }

    private static FragmentTransaction beginTransaction2(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        return fragmentManager.beginTransaction();
    }

    private static void replaceFragment(FragmentTransaction transaction, Fragment fragment, int resId) {
        transaction.replace(resId, fragment);
        // Putting the transaction on the back stack lets popBackStack2 or the back key undo the
        // replace and bring back the previous fragment.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void popBackStack2(FragmentActivity activity) {
        if (isActivityValid(activity)) {
            try {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                fragmentManager.popBackStack();
            } catch (Exception e) {
            }
        }
    }

}
