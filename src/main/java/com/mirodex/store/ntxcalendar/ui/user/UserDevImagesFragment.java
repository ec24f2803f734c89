/*
 * Shows the active device's images in a list, each row with a state overlay, upload progress, a
 * number badge and a "playing" or "going to play" hint, and turns user actions into shared-state
 * changes. onViewCreated creates the view models and adapter and subscribes to the sign-in and
 * edit-image LiveData. onStart pushes the entry fragment and sign-in flag, starts a token refresh
 * or login when the account has expired, then binds the active device and observes its flags.
 * onStop removes observers and clears queued handler messages. Flag changes and popup-menu taps
 * become messages for DevImgHandler, which polls upload progress, sets the next image and
 * refreshes the hints and the device-state label.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.Account;
import com.mirodex.store.ntxcalendar.Device;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.MainActivity;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.UserDevImageLayoutBinding;
import com.mirodex.store.ntxcalendar.databinding.UserDevImagesFragmentBinding;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.PassMsg;

import java.util.ArrayList;

public class UserDevImagesFragment extends Fragment {

    private static final int MAX_COUNT_SETTING_DATA = 4;
    private static final String TAG = "UserDevImagesFragment";
    private UserDevImagesViewModel mViewModel;
    private SharedViewModel mSharedViewModel;
    private UserDevImagesFragmentBinding binding;
    /**
     * Created in onViewCreated; the handler, the flag observers and the row holders all reach it
     * through this field, so none of them may run before the view exists.
     */
    private DevImgAdatper adatper;

    public static UserDevImagesFragment newInstance() {
        return new UserDevImagesFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept in a field because the handler and the adapter later reach
        // rcvlistDevImgs and tvDeviceState through it.
        binding = DataBindingUtil.inflate(inflater, R.layout.user_dev_images_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the settings item never appears.
        setHasOptionsMenu(true);
        // Scoped to the activity, so the account, the active device and the navigation requests
        // are shared with other fragments; the local view model below is scoped to this fragment.
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mViewModel = new ViewModelProvider(this).get(UserDevImagesViewModel.class);
        adatper = new DevImgAdatper( );
        binding.rcvlistDevImgs.setAdapter(adatper);
        setupUiListeners();
        subscribe();
    }

    //observer obj will run at once, after bidding (mViewModel.getUserSignIn()).
    private void subscribe() {
        // An email is shown when signed in, otherwise the not-logged-in text; a non-empty username
        // then overrides either one, so a signed-out account that still holds a username shows
        // that username.
        Observer<Boolean> ob = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isUserSignIn) {
                String loginInfo = "";
                Account account = mSharedViewModel.getAccount();
                if (isUserSignIn) {
                    loginInfo = account.getEmail();
                } else {
                    loginInfo = getString(R.string.not_log_in);
                }
                // Both null and the empty string count as having no username.
                if (null != account.getUsername() && !"".equals(account.getUsername())) {
                    loginInfo = account.getUsername();
                }
                binding.tvLoginInfo.setText(loginInfo);
                binding.tvLoginInfo.setClickable(false);
                binding.ivUser.setClickable(false);
            }
        };
        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed and
        // re-added on the next onViewCreated.
        mViewModel.getUserSignIn().observe(getViewLifecycleOwner(), ob);

        // Fires on every setEditImage call. It resets the photo trigger to idle and stores the
        // chosen id in shared data before requesting CalendarByCtype, so the next fragment can
        // read the id when it starts.
        Observer<Device.ImageId> ob2 = new Observer<Device.ImageId>() {
            @Override
            public void onChanged(Device.ImageId imageId) {
                LogUtil.i(TAG, "goto calendarByCtype fragment ~");
                mSharedViewModel.setFlagRunGetPhoto(new SharedViewModel.Trigger(SharedViewModel.TriggerType.idle));
                mSharedViewModel.getSelfData().setDeviceImageId(imageId);
                mSharedViewModel.setEntryFragmentNext(EntryFragment.CalendarByCtype);
            }
        };
        mViewModel.getEditImage().observe(getViewLifecycleOwner(), ob2);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart");
        // Publishes this screen's entry fragment, taken from the view model's data, as the current
        // one.
        mSharedViewModel.setEntryFragment(mViewModel.getEntryFragment());
        // Runs on every start, so the sign-in observer re-renders the login label each time the
        // fragment becomes visible.
        mViewModel.setUserSignIn(mSharedViewModel.getAccount().isUserLogin());
        // An expired account is refreshed when it has a refresh token; otherwise the login flow is
        // triggered with a start trigger.
        if (mSharedViewModel.getAccount().isExpire()) {
            if ( mSharedViewModel.getAccount().hasRefreshToken() ) {
                mSharedViewModel.refreshToken( );
            }
            else {
                mSharedViewModel.setFlagRunLogin(new SharedViewModel.Trigger( SharedViewModel.TriggerType.start ));
            }
        }

        Device dev = mSharedViewModel.getActiveDevice();
        // With no active device the screen asks for the Logo fragment and returns before any
        // device observer is attached, which is why onStop checks for null before removing one.
        if ( null == dev ) {
            mSharedViewModel.setEntryFragmentNext(EntryFragment.Logo);
            return;
        }

        mViewModel.setDevice(dev);
        // The adapter's item count comes from this device's getImageTotal, so the list stays empty
        // until this call.
        adatper.setList( dev);
        mSharedViewModel.getFlagDevActiveImgSet( ).observe(getViewLifecycleOwner(),ob_flagDevActiveImageSetup);
        dev.getFlagImageStateChanged( ).observe(getViewLifecycleOwner(),ob_flagImageStateChanged);
        dev.getFlagDevStateChanged( ).observe(getViewLifecycleOwner(),ob_flagDevStateChanged);
        // A stale battery reading makes the activity send a wake-up to the device through a pass
        // message.
        if ( false == dev.getBattery( ).isUpToDate( ) ) {
            mSharedViewModel.setPassMsg( new PassMsg(MainActivity.MSG.sync_wakeUp_device.getWhat( )));
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");
        Device dev = mSharedViewModel.getActiveDevice();
        if ( null != dev ) {
            dev.getFlagImageStateChanged( ).removeObserver(ob_flagImageStateChanged);
        }
        mSharedViewModel.getFlagDevActiveImgSet( ).removeObserver(ob_flagDevActiveImageSetup);
        // A null token clears every pending message, which ends the two-second progress poll while
        // the fragment is stopped.
        mH.removeCallbacksAndMessages( null );
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.user_main_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the settings item is consumed; any other item returns false.
        boolean ret = false;

        if (item.getItemId() == R.id.ib_settings) {
            mSharedViewModel.setEntryFragmentNext(EntryFragment.UserSetup);
            ret = true;
        }
        return ret;
    }

    private void setupUiListeners() {
    }

    /**
     * Message codes for DevImgHandler; getInstance maps a what value back to its constant.
     */
    private enum MSG{
        update_progress(1),
        set_active_image(2),
        update_active_image(3),
        update_device_state(4);
        int what;
        MSG(int i) {
            what=i;
        }
        /**
         * Linear scan over the four constants; an unknown code yields null, which matches no
         * branch in handleMessage.
         */
        public static MSG getInstance( int what ) {
            for (MSG msg : MSG.values( )) {
                if ( msg.what == what )
                    return msg;
            }
            return null;
        }
    }
    /**
     * Constructed with the fragment, so it posts to the looper of the thread that created the
     * fragment.
     */
    DevImgHandler mH = new DevImgHandler();
    class DevImgHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            MSG enMsg = MSG.getInstance( msg.what );

            // The poll ends once no row is marked as updating; removeMessages also drops any extra
            // poll messages still queued.
            if ( MSG.update_progress == enMsg ) {
                if ( false == adatper.hasUpdatingItem( ) ) {
                    removeMessages(MSG.update_progress.what );
                    return;
                }
                adatper.setProgress( );
                // poll the progress again while an image is still updating
                sendMessageDelayed( obtainMessage(MSG.update_progress.what),2000);
            } else if ( MSG.set_active_image == enMsg ) {
                // obj carries the ImageId put there by the popup's play item.
                Device.ImageId imgId = (Device.ImageId) msg.obj;
                LogUtil.i(TAG, enMsg + ": " + imgId);
                // The active device is dereferenced directly here, so this message requires one.
                Device.ScreenInfo screenInfo = mSharedViewModel.getActiveDevice( ).getScreenInfo( );
                // Captured before setImgId_next replaces the value.
                Device.ImageId old_next = screenInfo.getImgId_next( );
                // The activity is told to push the new image only when setImgId_next accepts it;
                // otherwise the request is logged and dropped.
                if ( screenInfo.setImgId_next( imgId) ) {
                    mSharedViewModel.setPassMsg(new PassMsg(MainActivity.MSG.set_active_image.getWhat()));
                    adatper.setHintPlay( old_next );
                } else {
                    LogUtil.w(TAG, enMsg + ": ignore !");
                }
            } else if ( MSG.update_active_image == enMsg ) {
                // Rebinding every row makes each holder recompute its hint from the device's
                // current screen info.
                Device dev= mSharedViewModel.getActiveDevice( );
                if ( null != dev ) {
                    Device.ScreenInfo screenInfo = dev.getScreenInfo( );
                    Device.ImageId imgId = screenInfo.getImgId_now( );
                    LogUtil.i(TAG, "["+enMsg+"] : " + imgId);
                    adatper.setHintPlay( );
                }
            } else if ( MSG.update_device_state == enMsg ) {
                Device dev= mSharedViewModel.getActiveDevice( );
                if ( null != dev ) {
                    Device.State state =dev.getDevInfo( ).getState( );
                    // A resource id of -1 means the state has no text, and the label keeps
                    // whatever it showed before.
                    if ( -1 != state.getStrResId( ) ) {
                        binding.tvDeviceState.setText( state.getStrResId( ) );
                    }
                } else {
                    LogUtil.e(TAG, "update_device_state : no active device!");
                }
            }

        }
    }

    /** Reloads the image list when the device's image state changes. */
    private Observer<Boolean> ob_flagImageStateChanged = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            // Reads the device that onStart stored in the view model and rebinds every row.
            adatper.setList( mViewModel.getDevice() );
        }
    };

    /** Updates the active image info when the active image has been set. */
    private Observer<Boolean> ob_flagDevActiveImageSetup = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            // Routed through the handler so the hint refresh runs as a message on the handler's
            // looper.
            mH.sendMessage(mH.obtainMessage(MSG.update_active_image.what));
        }
    };

    /** Updates the UI when the device state changes. */
    private Observer<Boolean> ob_flagDevStateChanged = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            mH.sendMessage(mH.obtainMessage(MSG.update_device_state.what ));
        }
    };

    /**
     * One row per device image, where the row position is mapped to an ImageId by index.
     * pos_updating records the single row currently uploading (-1 for none). imgId_active and
     * imgId_next_active are written by the holders while they bind.
     */
    class DevImgAdatper extends RecyclerView.Adapter<DevImgAdatper.ItemViewHolder> {

        /**
         * Badge drawables for positions 0 to 3; uiUpdate skips the image and badge for any
         * position at or beyond this size.
         */
        ArrayList<Integer> aryNumResId;
        Device dev;
        Device.ImageId imgId_active,imgId_next_active;
        int pos_updating;

        public DevImgAdatper() {
            dev = null;
            aryNumResId = new ArrayList<>();
            aryNumResId.add( R.drawable.img_num_01 );
            aryNumResId.add( R.drawable.img_num_02 );
            aryNumResId.add( R.drawable.img_num_03 );
            aryNumResId.add( R.drawable.img_num_04 );
            pos_updating = -1;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            UserDevImageLayoutBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.user_dev_image_layout, parent, false);
            ItemViewHolder ivh = new ItemViewHolder( binding );
            return ivh;
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // dev is non-null here because getItemCount returns 0 while it is null, so no row is
            // bound.
            Device.ImageId imgId = Device.ImageId.getByIndex( position );
            Device.ImageInfo imgInfo = dev.getImageInfo( imgId );
            Device.ImageFlds wiotData = dev.getImageFlds( imgId );
            holder.setData(position,imgId,wiotData,imgInfo);
        }

        @Override
        public int getItemCount() {
            if ( null == dev )
                return 0;
            return dev.getImageTotal( );
        }

        /**
         * Only the updating row is touched. findViewHolderForAdapterPosition returns null when
         * that row is not laid out, and nothing changes then.
         */
        public void setProgress( ) {
            if ( -1 == pos_updating )
                return;
            // binding here is the fragment's binding, not a row binding.
            ItemViewHolder holder = (ItemViewHolder) binding.rcvlistDevImgs.findViewHolderForAdapterPosition( pos_updating );
            if ( null != holder )
                holder.setProgress( );
        }

        public void setHintPlay() {
            setHintPlay(null);
        }

        /**
         * Rebinds every row; each bind calls the holder's setHintPlay, which rebuilds the label
         * from the screen info.
         */
        public void setHintPlay(Device.ImageId old_next  ) {
            notifyDataSetChanged();
        }
        boolean hasUpdatingItem( ) {
            if ( -1 == pos_updating )
                return false;
            return true;
        }
        /**
         * The visible range is inclusive at both ends: with first 0 and last 2, position 2 is
         * visible and 3 is not. The layout manager must be a LinearLayoutManager for the cast.
         */
        boolean isItemVisible( int position ) {
            LinearLayoutManager lln = (LinearLayoutManager) binding.rcvlistDevImgs.getLayoutManager( );
            int first = lln.findFirstVisibleItemPosition( );
            int last = lln.findLastVisibleItemPosition( );
            if ( position >= first && last >= position )
                return true;
            return false;
        }

        /**
         * Replaces the device and rebinds every row, so row contents follow the new device's image
         * info.
         */
        void setList( Device dev ) {
            this.dev = dev;
            notifyDataSetChanged();
        }

        /**
         * Caches the row's position, id, info and fields on each bind. Tapping the image opens the
         * editor for that row, and the action button opens the popup menu.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

            UserDevImageLayoutBinding binding;
            int position;
            Device.ImageId imgId;
            Device.ImageInfo imgInfo;
            Device.ImageFlds imgfld;

            public ItemViewHolder(@NonNull UserDevImageLayoutBinding binding) {
                super(binding.getRoot( ) );

                this.binding = binding;
                imgId = null;
                imgfld = null;
                imgInfo = null;
                // Stays -1 until the first setData, so image taps on a row not yet bound are
                // ignored.
                position = -1;
                this.binding.imgbtnActions.setOnClickListener( this );
                this.binding.ivImg.setOnClickListener( new View.OnClickListener( ) {
                    @Override
                    public void onClick(View v) {
                        if ( -1 == position )
                            return;

                        // Derived again from the position; after setData it equals the cached
                        // imgId.
                        Device.ImageId imgId = Device.ImageId.getByIndex( position );
                        mViewModel.setEditImage( imgId );
                    }
                } );
            }

            /**
             * Integer percentage: sent 512 of 2048 gives 512*100/2048 = 25%. A total of zero
             * leaves it at 0%, which avoids division by zero. Nothing happens while the progress
             * label is hidden.
             */
            void setProgress( ) {
                if ( View.VISIBLE == binding.tvProgress.getVisibility() ) {
                    long s = 0;
                    if ( 0 < imgInfo.getSzSendFile( ) )
                        s = imgInfo.getSzSent() * 100 / imgInfo.getSzSendFile();
                    String msg = s+"%";
                    binding.tvProgress.setText( msg);
                }
            }

            /**
             * "Playing" is checked before "going to play", so an image that is both now and next
             * shows as playing. Any other row hides the hint. Matching rows record their id in the
             * adapter's active fields.
             */
            void setHintPlay( ) {
                int visible = View.INVISIBLE;

                Device.ImageId imgId_now = dev.getScreenInfo( ).getImgId_now( );
                boolean canVisible = true;
                if ( imgId == imgId_now ) {
                    binding.tvHintPlay.setText( R.string.playing );
                    imgId_active = this.imgId;
                } else if ( imgId == dev.getScreenInfo( ).getImgId_next( ) ) {
                    binding.tvHintPlay.setText( R.string.going_to_play );
                    imgId_next_active = this.imgId;
                } else {
                    binding.tvHintPlay.setText("");
                    LogUtil.w(TAG, "setHintPlay - not the active one - " + this.imgId );
                    canVisible = false;
                }

                if ( canVisible )
                    visible = View.VISIBLE;

                binding.llvHintPlay.setVisibility( visible);
            }

            /**
             * UpToDate clears the dimming and hides the info block. Any other state darkens the
             * image with alpha 150 black and shows the state text. Updating also shows the
             * progress, claims pos_updating and starts the poll.
             */
            void setData( int position, Device.ImageId imgId, Device.ImageFlds data, Device.ImageInfo imgInfo ) {
                this.imgId = imgId;
                this.imgfld = data;
                this.imgInfo = imgInfo;
                this.position = position;

                Device.ImageState imgState = imgInfo.getImgState( );

                if ( Device.ImageState.UpToDate == imgState ) {
                    binding.ivImg.clearColorFilter();
                    binding.llvInfo.setVisibility( View.INVISIBLE );
                    if ( DevImgAdatper.this.pos_updating == position )  {
                        DevImgAdatper.this.pos_updating = -1;
                    }
                } else {
                    binding.ivImg.setColorFilter( Color.argb(150, 0, 0, 0));
                    binding.llvInfo.setVisibility( View.VISIBLE );
                    binding.tvInfo.setText( getString( imgState.getStrResId( ) ) );
                    if ( Device.ImageState.Updating != imgState ) {
                        binding.tvProgress.setVisibility( View.GONE);
                        // The claim is released only when this row holds it, so rebinding a
                        // different row never clears another row's upload.
                        if ( DevImgAdatper.this.pos_updating == position )  {
                            DevImgAdatper.this.pos_updating = -1;
                        }
                    } else {
                        binding.tvProgress.setVisibility( View.VISIBLE);
                        DevImgAdatper.this.pos_updating = position;
                        setProgress();
                        // Starts the handler loop, which reposts every two seconds while a row is
                        // updating.
                        mH.sendMessage( mH.obtainMessage(MSG.update_progress.what) );
                    }
                }

                uiUpdate( );
                setHintPlay( );
            }

            /**
             * Loads the row's png data file for this position, if present, and sets the number
             * badge. A missing field set or an out-of-range position aborts before any view
             * changes.
             */
            void uiUpdate( ) {
                if ( null == imgfld ) {
                    LogUtil.e(TAG, "VH:uiUpdate: data==null !");
                    return;
                }
                if ( aryNumResId.size() <= position ) {
                    LogUtil.e(TAG, "VH:uiUpdate: 4<=position  !");
                    return;
                }
                // Uses the shared active device rather than the adapter's dev to find the file.
                Device dev= mSharedViewModel.getActiveDevice( );
                if ( null == dev ) {
                    LogUtil.i(TAG, "no active device (" + mSharedViewModel.getAccount().getMac() + ")"  );
                    return;
                }

                FileUtility.AppFolderFile appfile = dev.getDataFile(Device.ImageId.getByIndex(position),Device.DeviceDataFileExt.png );
                boolean fileExist = appfile.isFileExist( getContext() );
                // When the file is absent the ImageView is left as it was.
                if ( fileExist ) {
                    // Clearing the drawable first makes setImageURI reload even when the URI is
                    // unchanged from the previous bind.
                    binding.ivImg.setImageDrawable( null );
                    Uri uri = Uri.fromFile(appfile.getFile( getContext(), false));
                    binding.ivImg.setImageURI(uri);
                }
                binding.ivNum.setImageDrawable(getResources().getDrawable(aryNumResId.get(position)) );
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.imgbtn_actions) {

                    LogUtil.i(TAG, "onClick : imgbtn_actions");
                    PopupMenu popup = new PopupMenu(getContext(),v);
                    popup.inflate(R.menu.dev_img_setup_menu);

                    // The active device is dereferenced without a check, so the popup requires
                    // one.
                    Device.ScreenInfo screenInfo = mSharedViewModel.getActiveDevice( ).getScreenInfo( );
                    // The play item is also hidden while a set-active-image step is running.
                    boolean running_activeImg = false;
                    if (screenInfo.getActStep_setActiveImage() == Device.ActStep.running)
                        running_activeImg = true;
                    boolean visible = false;
                    if ( running_activeImg == false )
                        visible = true;
                    if (false == visible || imgId == screenInfo.getImgId_now() )
                        visible = false;
                    // the "play" item is only offered for an image that is not already playing
                    popup.getMenu().getItem( 1 ).setVisible( visible );
                    popup.setOnMenuItemClickListener(this);
                    popup.show();
                }
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean ret = false;
                // Edit routes the same way as tapping the image, through the view model's
                // edit-image LiveData.
                if ( item.getItemId() == R.id.mi_edit ) {
                    LogUtil.i(TAG, "edit : " + position + " click !");
                    Device.ImageId imgId = Device.ImageId.getByIndex(position);

                    mViewModel.setEditImage(imgId);

                }
                // Play hands the cached imgId to the handler as the message object. Only play
                // returns true; edit returns false.
                switch (item.getItemId()) {
                    case R.id.mi_play:
                        LogUtil.i(TAG, "play : " + position + " click !");
                        mH.sendMessage( mH.obtainMessage(MSG.set_active_image.what,0,0,imgId ));
                        ret = true;
                        break;
                }
                return ret;
            }
        }
    }

}
