/*
 * Routes bottom-navigation choices and security-provider install results into a SharedViewModel.
 * UiListener forwards the store or device tab id only when it differs from the last one forwarded.
 * Provider install success sets the installed state and an unrecoverable failure sets failed. A
 * user-resolvable failure first shows a Play services dialog and sets failed only if that dialog
 * is cancelled. MainHandler holds a UI-ready flag and other per-screen state.
 */
package com.mirodex.store.ntxcalendar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.MenuItem;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.navigation.NavigationBarView;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

public class MainActivity extends AppCompatActivity {
	private static final String TAG;

	
	/**
	 * Passed as the host activity of the Play services error dialog.
	 */
	private MainActivity mSelf = null;
	private SharedViewModel sharedViewModel;


	
	/**
	 * Last tab id sent to the view model; it starts at 0, and Android resource ids are never 0, so
	 * the first store or device selection always triggers an update.
	 */
	private int bottomItemSelected;
	class UiListener implements NavigationBarView.OnItemSelectedListener,
			ProviderInstaller.ProviderInstallListener {
		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem item) {
			int itemSelected = item.getItemId();

			if(R.id.bottom_item_store == itemSelected){
				LogUtil.i(TAG, "onNavigationItemSelected : STORE ");
			}else if(R.id.bottom_item_device == itemSelected){
				LogUtil.i(TAG, "onNavigationItemSelected : DEVICE ");
			}else{
				// Unknown ids leave the stored id untouched, and returning false stops the bar
				// from marking them selected.
				return false;
			}

			// Reselecting the current tab still returns true but skips setBottomItemId, so the
			// same id is never pushed twice in a row.
			if(bottomItemSelected != itemSelected){
				bottomItemSelected = itemSelected;
				LogUtil.w(TAG, "onNavigationItemSelected : trigger  ");
				sharedViewModel.setBottomItemId(bottomItemSelected);
			}
			return true;
		}

		@Override
		public void onProviderInstallFailed(int errorCode, Intent intent) {
			GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
			if (availability.isUserResolvableError(errorCode)) {
				// Recoverable error. Show a dialog prompting the user to
				// install/update/enable Google Play services.
				availability.showErrorDialogFragment(mSelf,
						errorCode,
						1,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Dismissing the dialog without acting is treated like Play
								// services being unavailable.
								onProviderInstallerNotAvailable();
							}
						});
			} else {
				// Google Play services is not available.
				onProviderInstallerNotAvailable();
			}
		}

		private void onProviderInstallerNotAvailable() {
			LogUtil.i(TAG, "onProviderInstallerNotAvailable !!!");
			sharedViewModel.setStateGoogleInstall(SharedViewModel.StateGoogleProviderInstaller.failed);
		}

		@Override
		public void onProviderInstalled() {
			sharedViewModel.setStateGoogleInstall(SharedViewModel.StateGoogleProviderInstaller.installed);
			LogUtil.e(TAG, "onProviderInstalled :  INSTALLED_GOOGLE_SUCCESS !!!");

		}
	}



	class MainHandler extends Handler{
		private boolean flag_uiReady = false;
		long msScanOutOfDate = 0L;
		int exitCount = 0;

		public boolean isUiReady() { return flag_uiReady;}
		public void setUiReady(boolean ready) { this.flag_uiReady = ready;	}

		MsgDialog dlg_connect_failed = null;

	};

	
	
}
