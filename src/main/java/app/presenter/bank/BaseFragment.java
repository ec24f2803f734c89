/*
 * Base of the kit's screens. It holds the guards that keep a screen from running a second action
 * while one is open (requestGuard on the card screen, clickGuard on the ATM screen, lock on the
 * store and certificate screens, cancelGuard on the method list) and the Back hook. The kit's
 * screens take Back under four names (onBackPressed, closeFragment, onBack, goBack); the host
 * activities call onBackPressed, and each default hands on to the next name, so the one a screen
 * overrides is reached; a screen that overrides none closes its activity.
 */
package app.presenter.bank;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.util.RequestGuard;

public class BaseFragment extends Fragment {
    public final RequestGuard requestGuard = new RequestGuard();
    public final RequestGuard clickGuard = new RequestGuard();
    public final Lock lock = new Lock();
    public final CancelGuard cancelGuard = new CancelGuard();

    public void onBackPressed() {
        closeFragment();
    }

    public void closeFragment() {
        onBack();
    }

    public void onBack() {
        goBack();
    }

    public void goBack() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Locked while a confirmation dialog of the screen is open.
     */
    public static class Lock {
        public boolean isLocked;

        public boolean isAvailable() {
            return !isLocked;
        }
    }

    /**
     * Set while the cancel confirmation is open.
     */
    public static class CancelGuard {
        public boolean processing;

        public boolean tryStart() {
            return !processing;
        }
    }
}
