/*
 * Gives SDK activities one fragment container. Each new page replaces the current one and is
 * recorded on the back stack, so popBack can return to it.
 */
package com.wa.sdk.wa.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the SDK activities. Pages are fragments in a back stack inside fragmentContainerId.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * The view that holds the fragments; a subclass sets it before adding the first one.
     */
    protected int fragmentContainerId;

    public void addFragmentToStack(Fragment fragment) {
        // replace with addToBackStack(null) keeps the old page restorable. commit is asynchronous,
        // so the new page appears only once the transaction runs.
        getSupportFragmentManager().beginTransaction()
                .replace(fragmentContainerId, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void addFragmentToStackWithAnimation(Fragment fragment, int enter, int exit, int popEnter, int popExit) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .replace(fragmentContainerId, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Goes back one page; on the first page it leaves the activity through exit().
     */
    public void popBack() {
        // A count above 1 means a page sits under the current one. With exactly one entry, popping
        // would leave the container empty, so the activity closes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            exit();
        }
    }

    public void exit() {
        finish();
    }
}
