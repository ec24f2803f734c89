/*
 * Shows a grid of calendar backgrounds for one image slot of the active device, loads them page by
 * page from a REST query filtered by ctype, and turns the chosen tile into a sync message when the
 * fragment stops. onStart sets the slot in mVs and starts the first page request. The result
 * reaches handleReceiveResponse through the view model's LiveData, and the adapter's setList
 * merges it with local tiles: the self background (pid -4), the photo (pid -2) for Image04, and
 * the app default (pid -1) when no user is logged in. Scrolling near the end requests the next
 * page, and one flag keeps two page requests from running at once. Preview images go into a queue
 * that runs at most two downloads at a time, and each list position is queued only once.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.Account;
import com.mirodex.store.ntxcalendar.Device;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.MainActivity;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.CalendarByCtypeFragmentBinding;
import com.mirodex.store.ntxcalendar.databinding.CalendarByCtypeLayoutBinding;
import com.mirodex.store.ntxcalendar.rest.Calendar;
import com.mirodex.store.ntxcalendar.rest.CalendarAll;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunGetCalendarByCtype;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.NetImageUpdate;
import com.mirodex.store.ntxcalendar.tool.PassMsg;
import com.mirodex.store.ntxcalendar.tool.UrlFormat;
import com.mirodex.store.ntxcalendar.ui.dlg.DialogCustomText;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarByCtypeFragment extends Fragment {

    private CalendarByCtypeFragmentBinding mBinding;
    private SharedViewModel mSharedViewModel;
    private CalendarByCtypeViewModel mViewModel;

    /**
     * Rows asked for in each page request; getNextPageNo also divides by it to work out the next
     * page number.
     */
    private static final int GET_CALENDAR_PER_PAGE = 30;

    private CalendarByCtypeFragment mSelf;

    private static final String TAG = CalendarByCtypeFragment.class.getSimpleName();

    private CtypeCalendarAdapter adapter;

    /**
     * Holds the constant false and is never read in the code shown.
     */
    private final boolean SUPPORT_FILTER_DUPLICATE_CALENDAR = false;

    /**
     * Most preview downloads that may run at once; executeTask compares it with
     * mExecutingTaskCount.
     */
    private final int PARALLEL_EXECUTE_TASK_MAXIMUM = 2;

    /**
     * A new page is requested once this many items or fewer remain after the last visible one.
     */
    private final int CACHE_VISIBLE_ITEM_COUNT = 15;


    /**
     * Downloads waiting to run, in first-in first-out order; onStop empties it, so queued
     * downloads that have not started are dropped when the fragment stops.
     */
    private ArrayList<NetImageUpdate> mDownloadPreviewImageTaskList = new ArrayList<>();

    /**
     * Positions that already had a download queued, so a rebind of the same tile does not queue it
     * again; onStart clears it so downloads can be queued again after a return.
     */
    private HashMap<Integer, Boolean> mDownloadRecord = new HashMap<>();

    /**
     * Downloads that have started and not yet called back; onViewCreated resets it to zero, since
     * downloads bound to an earlier view no longer call back.
     */
    private int mExecutingTaskCount = 0;

    /**
     * Set when a page request starts and cleared by the LiveData observer when the response
     * arrives, so at most one page request is in flight.
     */
    private boolean mGetNextPageExecuting = false;

    /**
     * True only when the slot's ctype is "F"; setActivePosition changes the edit button's
     * visibility only then.
     */
    private boolean mFabEditVisiblity = false;
    public static CalendarByCtypeFragment newInstance() {
        return new CalendarByCtypeFragment();
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull @org.jetbrains.annotations.NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // Kept so the adapter's isItemVisible can reach the binding through mSelf.
        mSelf = this;
        mBinding = DataBindingUtil.inflate(inflater , R.layout.calendar_by_ctype_fragment,container,false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull @org.jetbrains.annotations.NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view takes focus so the key listener below receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of the back key is consumed, so its key-up and every other key
                // pass through.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    goBack();
                    return true;
                }
                return false;
            }
        });
        setHasOptionsMenu(true);
        // The shared view model is scoped to the activity so device, account and navigation state
        // survive fragment changes; the page view model belongs to this fragment.
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mViewModel = new ViewModelProvider(this).get(CalendarByCtypeViewModel.class);
        adapter = new CtypeCalendarAdapter();
        mBinding.rcvlistCalendars.setAdapter(adapter);
        mExecutingTaskCount = 0;

        setupUiListeners();
        // Subscribing after the adapter exists means a LiveData value delivered at once already
        // has a list to fill.
        subscribe();


        //restore state.
        if (savedInstanceState != null) {
            // Restoring is skipped when no image index was saved, -1 being the default here.
            int img_index = savedInstanceState.getInt("imageIndex", -1);
            if (img_index == -1) {
                return;
            }
            // After the process is recreated the device map and active device are rebuilt before
            // the saved slot is set, because onStart reads both.
            mSharedViewModel.initalDeviceMap(requireContext());
            mSharedViewModel.setActiveDevice(requireContext());
            Device.ImageId imgId = Device.ImageId.getByIndex(img_index);
            mSharedViewModel.getSelfData().setDeviceImageId(imgId);
            mVs.imgId = imgId;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull @org.jetbrains.annotations.NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.e(TAG, "onSaveInstanceState");
        // Saves the index of the current slot so onViewCreated can rebuild the image id with
        // ImageId.getByIndex.
        outState.putInt("imageIndex", mSharedViewModel.getSelfData().getDeviceImageId().getIndex());
        outState.putInt("activePosition", adapter.active_position);
    }

    /**
     * handle return button pressed !!!
     */
    private void goBack() {
        // Back goes to whatever getDefaultParentFragment gives for this page's entry fragment and,
        // like the action-bar home button, clears the slot's template-svg flag.
        Device dev = mSharedViewModel.getActiveDevice();
        if (dev != null) dev.getImageFlds(mSharedViewModel.getSelfData().getDeviceImageId()).setIs_template_svg(false);
        mSharedViewModel.setEntryFragmentNext(mViewModel.getEntryFragment().getDefaultParentFragment());
    }

    private void setupUiListeners() {
        mBinding.rcvlistCalendars.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull @org.jetbrains.annotations.NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Account account = mSharedViewModel.getAccount();
                // Nothing happens while no user is logged in; the canScrollHorizontally result
                // below is not used.
                if (!account.isUserLogin()) {
                    LogUtil.i(TAG, "onScrollStateChanged - skip - due to user not login !");
                    return;
                }
                recyclerView.canScrollHorizontally(1);
            }

            @Override
            public void onScrolled(@NonNull @org.jetbrains.annotations.NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: 60 items with the last visible at 46 leaves 14, which is not above 15,
                // so tryGetNextPage runs. If there is no layout manager, the last position is
                // NO_POSITION (-1), so any list of 15 items or more returns here.
                if (adapter.getItemCount() - adapter.getLastVisibleItemPosition() > CACHE_VISIBLE_ITEM_COUNT) {
                    return;
                }
                tryGetNextPage();
            }
        });


        mBinding.fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog starts from the active device's current user text.
                Device.CustomText ctext = mSharedViewModel.getActiveDevice().getCustomText();
                String userText = ctext.getText();
                DialogCustomText
                    .newInstance(new DialogCustomText.Callback() {
                        @Override
                        public void onNotifyResult(DialogCustomText dlg, String text) {
                            LogUtil.i(TAG, "DialogCustomText.onNotifyResult : " + text);
                            // A cancelled or empty result is stored as an empty string, never
                            // null.
                            if (text == null) text = "";
                            LogUtil.i(TAG, "save user text.");
                            mViewModel.setUserText(text);
                            Device dev = mSharedViewModel.getActiveDevice();
                            // A new CustomText replaces the device's one: it keeps the old default
                            // text and takes the edited user text, and setCustomText receives the
                            // context.
                            Device.CustomText ct = new Device.CustomText();
                            ct.setDefaultText(dev.getCustomText().getDefaultText());
                            ct.setText(text);
                            dev.setCustomText(ct, getContext());
                        }
                    }, userText)
                            .show(getParentFragmentManager(), "CustomTextEditor");
            }
        });
    }

    private void subscribe() {
        // Clearing mGetNextPageExecuting after the response is handled lets the next scroll ask
        // for another page.
        Observer<CalendarAll.Response> observer = new Observer<CalendarAll.Response>() {
            @Override
            public void onChanged(CalendarAll.Response response) {
                handleReceiveResponse(response);
                mGetNextPageExecuting = false;
            }
        };
        // Observing with the view lifecycle owner stops callbacks once the view is destroyed while
        // the fragment itself lives on.
        mViewModel.getCalendarAllResp().observe(getViewLifecycleOwner(), observer);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The download record starts again on every start, so tiles that still lack a preview can
        // queue their downloads once more.
        mDownloadRecord.clear();

        mSharedViewModel.setEntryFragment(mViewModel.getEntryFragment());
        RestRepository net = mSharedViewModel.getNetRepo();
        Account account = mSharedViewModel.getAccount();
        Device.ImageId imgId = mSharedViewModel.getSelfData().getDeviceImageId();

        // Without an image id this page has no slot to show, so navigation goes back to the logo
        // page.
        if (imgId == null) {
            LogUtil.e(TAG, "ImageId is missing go to logo fragment");
            mSharedViewModel.setEntryFragmentNext(EntryFragment.Logo);
            return;
        }
        String imgInfoString = Device.ImageId.getImageInfoString(imgId, getContext());
        mBinding.tvCtypeTitle.setText(imgInfoString);
        // The edit button is only managed for ctype "F"; see setActivePosition.
        mFabEditVisiblity = imgId.getCtypeString().equals("F");
        Device dev = mSharedViewModel.getActiveDevice();
        // Returning here leaves mVs.imgId at its previous value and no request is started.
        if (dev == null) {
            LogUtil.e(TAG, "Device is null");
            return;
        }
        Device.ImageFlds flds = dev.getImageFlds(imgId);
        // The pid stored on the device for this slot; setList uses it to pre-select a tile when
        // none is active, and onStop falls back to it.
        mVs.pid_cur = flds.getPid();
        // A non-null t_photo means the user went away to take or pick a photo. Tile 0, and tile 1
        // when the index is 3, are rebound so they load the newly saved image file.
        if (mVs.t_photo != null) {
            adapter.notifyItemChanged(0);
            if (imgId.getIndex() == 3) {
                adapter.notifyItemChanged(1);
            }
        }
        // t_photo is cleared and imgId set before any list work, because setList and uiUpdate read
        // mVs.imgId.
        mVs.t_photo = null;
        mVs.imgId = imgId;
        if (mSharedViewModel.getAccount().isUserLogin()) {
            // Only an empty list starts at page 1; an existing list keeps its pages and only its
            // last item is rebound.
            if (adapter.getItemCount() == 0) {
                startNetGetCalendarByCtype(net
                        , account.getToken()
                        , imgId.getCtypeString()
                        , imgId.getAddUnit()
                        , ""
                        , 1
                        , GET_CALENDAR_PER_PAGE
                        , ""
                );
            } else {
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
        } else {
            // Passing null clears the list; setList then adds the app default tile because no user
            // is logged in.
            adapter.setList(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Queued downloads are dropped here even when leaving for photo selection.
        mDownloadPreviewImageTaskList.clear();
        // Leaving to pick a photo must not sync anything; the choice is applied after the return.
        if (mVs.t_photo != null) {
            LogUtil.i(TAG, "onStop - leaving this fragment to select photo images ~");
            return;
        }
        LogUtil.i(TAG, "onStop");
        Device dev = mSharedViewModel.getActiveDevice();


        if (dev == null) {
            LogUtil.i(TAG, "onStop - device is null");
            return;
        }


        // Which message is posted depends on the active tile's pid: -2 photo, -4 self background,
        // -1 app default, anything else a server calendar.
        CalendarAll.Datum data = adapter.getActiveItemData();
        if (data != null) {
            // For the photo tile only an applyPhoto trigger is posted, and nothing is synced here.
            if (-2 == data.getPID()) {
                LogUtil.i(TAG, "onStop - active data is photo !");
                mSharedViewModel.setFlagRunGetPhoto(new SharedViewModel.Trigger(SharedViewModel.TriggerType.applyPhoto));
                return;
            } else if (-4 == data.getPID()) {
                // Each slot has its own self-background file named after its sort value; for sort
                // 2 the name becomes "default_self_background_2.png".
                String file_name = "default_self_background_x.png".replace("x", String.valueOf(mVs.imgId.getSort()));
                FileUtility.AppFolderFile af = new FileUtility.AppFolderFile(file_name);
                af.getFile(getContext(), false);
                // The bitmap is passed on with the slot's sort only when the file exists. Unlike
                // the photo case this does not return, so the general sync message below is posted
                // as well, with pid -4.
                if (af.isFileExist(getContext())) {
                    Bitmap bg = af.getBitmap(getContext());
                    PassMsg msg = new PassMsg(MainActivity.MSG.photo_applySelfBackground.getWhat(), mSharedViewModel.getSelfData().getDeviceImageId().getSort(), 0, bg);
                    mSharedViewModel.setPassMsg(msg);
                }
            }
            Device.ImageId imgId = mVs.imgId;
            if (-1 == data.getPID()) {
                LogUtil.i(TAG, "onStop - active data is the app default !");
                // The app default carries no payload, only the sort and pid -1.
                PassMsg msg = new PassMsg(MainActivity.MSG.job_sync_change_image.getWhat(), imgId.getSort(), data.getPID(), null);
                mSharedViewModel.setPassMsg(msg);
                return;
            }
            LogUtil.i(TAG, "onStop - active data exist ! pid=" + data.getPID());
            ArrayList<Calendar.PJson> json_array = new ArrayList<>();
            Calendar.PJson json = new Calendar.PJson();
            json.setCtype(imgId.getCtypeString());
            // The payload's sort is the slot index plus one: index 3 sends sort 4.
            json.setSort(imgId.getIndex() + 1);
            json.setPid(data.getPid());
            json.setAddunit(imgId.getAddUnit());
            json.setFixdate("");
            Device.CustomText dev_ctext = dev.getCustomText();
            Device.CustomText ctext = new Device.CustomText();
            String user_text = dev_ctext.getText();
            // For index 3 the device's custom text takes the calendar's PName as its default text
            // and keeps the user's own text.
            if (imgId.getIndex() == 3) {
                ctext.setDefaultText(data.getPName());
                ctext.setText(user_text);
                dev.setCustomText(ctext, requireContext());
            }
            // The user's custom text goes into the memo for every slot, not only index 3.
            json.setMemo(user_text);
            json_array.add(json);
            PassMsg msg = new PassMsg(MainActivity.MSG.job_sync_change_image.getWhat(), imgId.getSort(), data.getPID(), json);
            mSharedViewModel.setPassMsg(msg);
        } else {
            Device.ImageId imgId = mVs.imgId;
            ArrayList<Calendar.PJson> json_array = new ArrayList<>();
            Calendar.PJson json = new Calendar.PJson();
            int pid = 0;
            // -3 means no pid is stored for the slot (the value Vars starts with), and it is sent
            // as -1, the app default.
            if (mVs.pid_cur == -3) {
                pid = -1;
            } else {
                pid = mVs.pid_cur;
            }
            json.setCtype(imgId.getCtypeString());
            json.setSort(imgId.getIndex() + 1);
            json.setPid(pid);
            json.setAddunit(imgId.getAddUnit());
            json.setFixdate("");
            Device.CustomText dev_ctext = dev.getCustomText();
            String text = dev_ctext.getText();
            json.setMemo(text);
            json_array.add(json);
            PassMsg msg = new PassMsg(MainActivity.MSG.job_sync_change_image.getWhat(), imgId.getSort(), pid, json);
            mSharedViewModel.setPassMsg(msg);
        }
    }

    private void handleReceiveResponse(CalendarAll.Response response) {
        // setList runs even for a null response, which clears the list.
        adapter.setList(response);
        if (response == null) {
            return;
        }

        List<CalendarAll.Datum> data = response.getData();
        // A page with null or empty data brings up the no-data dialog, on any page, not only the
        // first.
        if (data == null || data.size() == 0) {
            MsgDialog dlg = new MsgDialog(getContext(), getLayoutInflater());
            dlg.setAlertMsg(getString(R.string.no_data));
            dlg.setCancelable(true);
            dlg.show();
        }
    }

    /**
     * Synchronized, and together with mGetNextPageExecuting it keeps repeated onScrolled calls
     * from starting more than one request.
     */
    private synchronized void tryGetNextPage() {
        Account account = mSharedViewModel.getAccount();
        int nextPage = adapter.getNextPageNo();
        LogUtil.i(TAG, "Try get next page - nextPage=" + nextPage);
        // -1 means no response with a total yet, or every row is loaded.
        if (-1 == nextPage || mGetNextPageExecuting || !account.isUserLogin()) {
            return;
        }
        mGetNextPageExecuting = true;
        RestRepository net = mSharedViewModel.getNetRepo();
        // The slot comes from the shared self data at call time, not from mVs.
        Device.ImageId imgId = mSharedViewModel.getSelfData().getDeviceImageId();
        startNetGetCalendarByCtype(net
                , account.getToken()
                , imgId.getCtypeString()
                , imgId.getAddUnit()
                , ""
                , nextPage
                , GET_CALENDAR_PER_PAGE
                , "");
    }

    void startNetGetCalendarByCtype(RestRepository net
            , String auth
            , String ctype
            , Integer addunit
            , String fixdate
            , Integer page
            , Integer row
            , String keywords) {
        // Starts the request bound to the view lifecycle; the callback only places the response in
        // the view model, and the observer set in subscribe handles it on the main thread.
        LogUtil.e(TAG, "Run get page data :" + page);
        RunGetCalendarByCtype.createInstance(new RunAction.ResultCallback<RestRepository.NetCalendarByCtype, CalendarAll.Response>() {
            @Override
            public void onNotifyResult(RestRepository.NetCalendarByCtype net, CalendarAll.Response resp) {
                mViewModel.setCalendarAllResp(resp);
            }
        }, net, auth, ctype, addunit, fixdate, page, row, keywords).start(getViewLifecycleOwner());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull @org.jetbrains.annotations.NotNull MenuItem item) {
        // The action-bar home button clears the slot's template-svg flag and goes to the device
        // images page, unlike the back key, which uses the default parent.
        if (item.getItemId() == android.R.id.home) {
            LogUtil.i(TAG, "onOptionsItemSelected : action bar navigate icon pressed !");
            Device dev = mSharedViewModel.getActiveDevice();
            Device.ImageId id = mSharedViewModel.getSelfData().getDeviceImageId();
            if (dev != null) {
                Device.ImageFlds flds = dev.getImageFlds(id);
                flds.setIs_template_svg(false);
            }
            mSharedViewModel.setEntryFragmentNext(EntryFragment.UserDevImages);
            return true;
        }
        return false;
    }

    /**
     * Holds the server pages plus the local tiles (self background, photo, app default) in one
     * list, with map_by_pid keeping one local instance for each negative pid across page merges.
     */
    class CtypeCalendarAdapter extends RecyclerView.Adapter<CtypeCalendarAdapter.CtypeCalendarVH> {

        class CtypeCalendarVH extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

            CalendarAll.Datum data = null;
            CalendarByCtypeLayoutBinding binding;
            /**
             * The adapter position at bind time; the click handlers and the download callback use
             * it instead of asking the holder again.
             */
            int position;

            public CtypeCalendarVH(CalendarByCtypeLayoutBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                binding.ivImg.setOnClickListener(this);
            }

            /**
             * inform view holder : your data is set to this !
             *
             * @param data
             * @param pos
             */
            public void setData(CalendarAll.Datum data, int pos) {
                this.data = data;
                this.position = pos;
            }

            void uiUpdate() {
                if (data == null) {
                    return;
                }
                // Only the active tile gets the highlight frame and the check mark; all others get
                // the plain background.
                int resid = position == active_position ? R.color.ctype_calendar_img_active_frame : R.color.ctype_calendar_bg;
                binding.ivImg.setBackgroundColor(ContextCompat.getColor(getContext(), resid));
                binding.ivActive.setVisibility(position == active_position ? View.VISIBLE : View.INVISIBLE);
                // The self-background tile shows the slot's saved file when present, otherwise a
                // customize icon.
                if (-4 == data.getPID()) {
                    binding.ivHintPhoto.setVisibility(View.INVISIBLE);
                    binding.tvPname.setText(R.string.custom_background);

                    String file_name = "default_self_background_x.png".replace("x", String.valueOf(mVs.imgId.getSort()));
                    FileUtility.AppFolderFile af = new FileUtility.AppFolderFile(file_name);
                    af.getFile(getContext(), false);
                    if (af.isFileExist(getContext())) {
                        Drawable bg = af.getDrawable(getContext());
                        binding.ivImg.setImageDrawable(bg);
                    } else {
                        binding.ivImg.setImageResource(R.drawable.ic_customize);
                    }
                    binding.ivImg.setAdjustViewBounds(true);
                    return;
                }
                LogUtil.i(TAG, "uiUpdate : PName[" + data.getPName() + "]");
                // The photo tile shows the saved photo and its camera hint when the file exists,
                // otherwise a camera placeholder with the hint hidden.
                if (-2 == data.getPID()) {
                    binding.tvPname.setText(R.string.my_photo);
                    FileUtility.AppFolderFile af = new FileUtility.AppFolderFile("default_photo.png");
                    af.getFile(getContext(), false);
                    int camera_visibility = View.INVISIBLE;
                    if (af.isFileExist(getContext())) {
                        Drawable bg = af.getDrawable(getContext());
                        binding.ivImg.setImageDrawable(bg);
                        camera_visibility = View.VISIBLE;
                    } else {
                        binding.ivImg.setImageResource(R.drawable.img_camera);
                    }
                    binding.ivImg.setAdjustViewBounds(true);
                    binding.ivHintPhoto.setVisibility(camera_visibility);
                    return;
                }
                binding.ivHintPhoto.setVisibility(View.INVISIBLE);
                if (-1 == data.getPID()) {
                    binding.tvPname.setText(R.string.default_image);
                    String file_name = mVs.imgId.getDefaultBackgroundFilename();
                    FileUtility.AppFolderFile af = new FileUtility.AppFolderFile(file_name);
                    // The default background file is fetched with true, unlike the other local
                    // files, and its drawable is set without checking that the file exists.
                    af.getFile(getContext(), true);
                    LogUtil.i(TAG, "uiUpdate : PID_DEFAULT [" + file_name + "] bgFileExist=" + af.isFileExist(getContext()));
                    binding.ivImg.setImageDrawable(af.getDrawable(getContext()));
                    binding.ivImg.setAdjustViewBounds(true);
                } else {
                    binding.tvPname.setText(data.getPName());
                    // Copied into a final local so the download callback can rebind the position
                    // this holder had when it asked.
                    final int cache_position = position;
                    // A null UrlFormat means no preview can be shown, and the tile keeps whatever
                    // image it had.
                    UrlFormat url = UrlFormat.createInstance(com.mirodex.store.ntxcalendar.Constant.SERVER_BASE_URL, data.getPreviewImage());
                    if (url != null) {
                        FileUtility.AppFolderFile af = url.getPreviewImageAppFile();
                        if (af.isFileExist(getContext())) {
                            LogUtil.i(TAG, "uiUpdate : apply previous download image.");
                            Drawable bg = af.getDrawable(getContext());
                            binding.ivImg.setImageDrawable(bg);
                            binding.ivImg.setAdjustViewBounds(true);
                            binding.ivImg.setImageDrawable(af.getDrawable(getContext()));
                            binding.ivImg.setAdjustViewBounds(true);
                        } else {
                            // A placeholder shows while the preview downloads; the finished
                            // download rebinds the position, and since the file then exists the
                            // cached branch draws it.
                            binding.ivImg.setImageResource(R.drawable.img_calendar_default);
                            NetImageUpdate task = NetImageUpdate.createUpdater_previewImage(url, new NetImageUpdate.ResultCallback() {
                                @Override
                                public void onNotifyResult(NetImageUpdate net, FileUtility.AppFolderFile af) {
                                    // The count goes down and the next queued task starts before
                                    // the result is checked, so a failed download also frees its
                                    // slot.
                                    minusExecutingTaskCount();
                                    executeTask();//try run next task ...

                                    if (af == null) {
                                        return;
                                    }
                                    CtypeCalendarAdapter.this.notifyItemChanged(cache_position);
                                }
                            });

                            addDownloadTask(cache_position, task);
                        }
                    }

                }

            }

            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }
                LogUtil.i(TAG, "onClick : pid=" + data.getPID() + " click !");
                // Photo and self-background tiles open a menu to apply, take or pick an image;
                // other tiles become active at once.
                if (-2 == data.getPID() || -4 == data.getPID()) {
                    FileUtility.AppFolderFile photo_af = null;
                    if (-2 == data.getPID()){
                        photo_af = new FileUtility.AppFolderFile("default_photo.png");
                    }else if (-4 == data.getPID()) {
                        String file_name = "default_self_background_x.png".replace("x", String.valueOf(mVs.imgId.getSort()));
                        photo_af = new FileUtility.AppFolderFile(file_name);
                    }
                    boolean photo_exist = photo_af.isFileExist(getContext());

                    boolean is_clicked_active = position == active_position;
                    // Apply is offered only when the tile is not already active and its image file
                    // exists.
                    boolean taken_file_exist = !is_clicked_active;

                    PopupMenu menu = new PopupMenu(getContext(), v);
                    menu.inflate(R.menu.photo_menu);
                    Menu m = menu.getMenu();
                    MenuItem apply_item = m.getItem(0);
                    apply_item.setVisible(taken_file_exist && photo_exist);
                    menu.setOnMenuItemClickListener(this);
                    menu.show();
                } else {
                    if (active_position != position) {
                        setActivePosition(position);
                        // A full refresh is needed because both the old and the new active tiles
                        // change their frame.
                        notifyDataSetChanged();
                    }
                }

            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.mi_apply) {
                    setActivePosition(position);
                    notifyDataSetChanged();
                    return true;
                } else if (item.getItemId() == R.id.mi_take_photo) {
                    setActivePosition(position);
                    // The tile at adapter position 0 asks for a self background, any other tile
                    // for a photo. Setting t_photo makes onStop skip syncing and onStart rebind
                    // the tiles on return.
                    if (getBindingAdapterPosition() == 0) {
                            mVs.t_photo = new SharedViewModel.Trigger(SharedViewModel.TriggerType.takeSelfBackground);
                            mSharedViewModel.setFlagRunGetPhoto(mVs.t_photo);
                    } else {
                        mVs.t_photo = new SharedViewModel.Trigger(SharedViewModel.TriggerType.takePhoto);
                        mSharedViewModel.setFlagRunGetPhoto(mVs.t_photo);
                    }

                    return true;
                } else if (item.getItemId() == R.id.mi_get_photo) {
                    setActivePosition(position);
                    if (getBindingAdapterPosition() == 0) {

                        mVs.t_photo = new SharedViewModel.Trigger(SharedViewModel.TriggerType.getSelfBackground);
                        mSharedViewModel.setFlagRunGetPhoto(mVs.t_photo);
                    } else {
                        mVs.t_photo = new SharedViewModel.Trigger(SharedViewModel.TriggerType.getPhoto);

                        mSharedViewModel.setFlagRunGetPhoto(mVs.t_photo);
                    }
                    return true;
                }
                return false;
            }
        }

        /**
         * The latest response; getNextPageNo reads its total row count.
         */
        CalendarAll.Response resp = null;

        ArrayList<CalendarAll.Datum> datas = new ArrayList<>();
        Map<Integer, CalendarAll.Datum> map_by_pid = new HashMap<>();
        /**
         * Index into datas of the selected tile, or -1 when none is selected.
         */
        int active_position = -1;

        @NonNull
        @org.jetbrains.annotations.NotNull
        @Override
        public CtypeCalendarVH onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            CalendarByCtypeLayoutBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.calendar_by_ctype_layout, parent, false);
            CtypeCalendarVH vh = new CtypeCalendarVH(binding);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull @NotNull CtypeCalendarVH holder, int position) {
            LogUtil.i(TAG, "onBindViewHolder : position=" + position);
            // The holder keeps both the datum and the position, since uiUpdate compares the
            // position with active_position.
            holder.setData(datas.get(position), position);
            holder.uiUpdate();
        }

        @Override
        public int getItemCount() {
            if (datas == null) {
                return 0;
            }
            return datas.size();
        }

        /**
         * get data size of real : excludes the items added locally to the data list
         *
         * @return
         */
        public int getRealSize() {
            // Example: Image04 with a user logged in and 32 items gives 32 - 1 (self background) -
            // 1 (photo) = 30 server rows.
            int n = datas == null ? 0 : datas.size();
            if (!mSharedViewModel.getAccount().isUserLogin()) {
                n--;//default item
            }
            n--;//self background item

            if (mVs.imgId == Device.ImageId.Image04) {
                n--;//photo item
            }
            return n;
        }


        public CalendarAll.Datum getActiveItemData() {
            // Returns null for -1 or any index outside the list.
            if (datas == null || active_position < 0 || active_position >= datas.size()) {
                return null;
            }
            return datas.get(active_position);
        }

        public int getLastVisibleItemPosition() {
            // Casts to GridLayoutManager, so the list needs a grid layout manager.
            GridLayoutManager lm = (GridLayoutManager) mBinding.rcvlistCalendars.getLayoutManager();
            if (lm == null) {
                return RecyclerView.NO_POSITION;
            }
            return lm.findLastVisibleItemPosition();
        }

        /**
         * function : return true if view visible on screen
         *
         * @param position
         * @return true if visible to user
         */
        boolean isItemVisible(int position) {
            RecyclerView rv = mSelf.mBinding.rcvlistCalendars;
            GridLayoutManager lm = (GridLayoutManager) rv.getLayoutManager();
            int start = lm.findFirstVisibleItemPosition();
            int end = lm.findLastVisibleItemPosition();
            // Both ends are included.
            return position >= start && end >= position;
        }

        void resetList() {
            // Drops the response, every tile and the local-tile map in one step and refreshes the
            // whole list.
            resp = null;
            this.datas.clear();
            map_by_pid.clear();
            notifyDataSetChanged();
        }

        synchronized void setList(CalendarAll.Response resp) {
            LogUtil.i(TAG, "setList");
            this.resp = resp;
            // The pid to keep selected: the active tile's pid if one is active, otherwise the pid
            // stored on the device for the slot, so the selection follows the item and not its
            // index after tiles are inserted.
            CalendarAll.Datum active_data = getActiveItemData();
            int active_pid = null == active_data ? mVs.pid_cur : active_data.getPID();
            if (resp == null || resp.getData() == null) {
                datas.clear();
                map_by_pid.clear();
            } else {
                List<CalendarAll.Datum> source_datas = resp.getData();
                CalendarAll.Datum d;
                d = null;
                // The self-background tile is taken out and put back at index 0, so it stays first
                // while each new page is appended after the items already there.
                if (map_by_pid.containsKey(-4)) {
                    d = map_by_pid.remove(-4);
                    datas.remove(d);
                } else {
                    d = CalendarAll.Datum.createInstance_self(mVs.imgId.getSort());
                }
                map_by_pid.put(-4, d);
                datas.add(0, d);

                // For Image04 the photo tile is kept at index 1 in the same way.
                if (mVs.imgId == Device.ImageId.Image04) {
                    d = null;
                    if (map_by_pid.containsKey(-2)) {
                        d = map_by_pid.remove(-2);
                        datas.remove(d);
                    } else {
                        d = CalendarAll.Datum.createInstance_photo();
                    }
                    map_by_pid.put(-2, d);
                    datas.add(1, d);
                }
                // Pages accumulate: the new page's data is appended to everything already loaded.
                datas.addAll(source_datas);
            }
            // With no user logged in the app default tile is added once at index 0, ahead of the
            // self background.
            if (!map_by_pid.containsKey(-1) && !mSharedViewModel.getAccount().isUserLogin()) {
                CalendarAll.Datum dft = CalendarAll.Datum.createInstance_default(mVs.imgId.getSort());
                map_by_pid.put(-1, dft);
                datas.add(0, dft);
            }
            // Finds the index of the kept pid in the rebuilt list; if several match, the last one
            // wins, and if none matches active_position is left as it was.
            for (int i = 0; i < datas.size(); i++) {
                CalendarAll.Datum cd = datas.get(i);
                if (cd.getPID() == active_pid) {
                    setActivePosition(i);
                }
            }
            notifyDataSetChanged();
        }

        void setActivePosition(int pos) {
            active_position = pos;
            if (mFabEditVisiblity ) {
                // For ctype "F" the edit button is hidden on the photo tile and shown on every
                // other tile.
                if (-2 == datas.get(pos).getPID()){
                    mBinding.fabEdit.setVisibility(View.INVISIBLE);
                }else{
                    mBinding.fabEdit.setVisibility(View.VISIBLE);
                }
            }
        }

        int getNextPageNo() {

            // With no response or no total yet, no next page is asked for.
            if (resp == null || resp.getTotalRow() == null) {
                LogUtil.e(TAG, "Respons is null, cannot get total row");
                return -1;
            }
            int totalRow = Integer.parseInt(resp.getTotalRow());
            int realSize = getRealSize();
            if (realSize == totalRow) {
                return -1;
            }
            // Example: 45 server rows loaded and a total of 90 gives 45 / 30 + 1 = 2.
            int next = realSize / GET_CALENDAR_PER_PAGE + 1;
            return next;
        }

    }

    private void addDownloadTask(final int pos, final NetImageUpdate task) {
        // Each position is queued only once until onStart clears the record; later binds of that
        // position queue nothing.
        if (mDownloadRecord.containsKey(pos)) {
            return;
        }
        mDownloadRecord.put(pos, true);
        mDownloadPreviewImageTaskList.add(task);
        executeTask();
    }

    private boolean allowExecuteTask() {
        return mExecutingTaskCount < PARALLEL_EXECUTE_TASK_MAXIMUM;
    }

    private void addExecutingTaskCount() {
        mExecutingTaskCount++;
    }

    private void minusExecutingTaskCount() {
        mExecutingTaskCount--;
    }

    /**
     * run the next queued download task when the parallel limit allows it.
     */
    private void executeTask() {

        // Called after each queue and after each finished download, so queued tasks start as
        // running ones finish.
        if (mDownloadPreviewImageTaskList.isEmpty()) {
            return;
        }

        if (!allowExecuteTask()) {
            return;
        }

        // Takes the oldest queued task; the counter goes up before the task runs.
        NetImageUpdate net = mDownloadPreviewImageTaskList.remove(0);
        _executeTask(net);
    }


    private void _executeTask(final NetImageUpdate task) {
        addExecutingTaskCount();
        task.run(getContext(), getViewLifecycleOwner(), mSharedViewModel.getNetRepo());
    }


    Vars mVs = new Vars();

    class Vars {
        Device.ImageId imgId = null;
        /**
         * -3 means no pid is known for the slot; onStop sends it as -1.
         */
        int pid_cur = -3;
        int pid_next = -3;
        /**
         * Non-null only while away taking or picking a photo; onStart clears it.
         */
        SharedViewModel.Trigger t_photo = null;
    }
}
