/*
 * Shows a preview of a calendar in three steps chained through LiveData. onStart requests the
 * calendar entries for the shared "foresee" pid. When they arrive, the first observer fills the
 * type list and requests up to COUNT_MAX_PREVIEW preview items. The second observer turns those
 * items into a ForeseeData and marks the active entry. The third observer then switches the year,
 * month/day or custom area on and loads its images, which come from a cached app file or are
 * downloaded on demand. ForeseeData must be stored before the active entry is set, because the
 * area updates read it.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.CalendarType;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.MonthInfo;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.CalenderForeseeFragmentBinding;
import com.mirodex.store.ntxcalendar.databinding.ForeseeDayLayoutBinding;
import com.mirodex.store.ntxcalendar.databinding.ForeseeTypeLayoutBinding;
import com.mirodex.store.ntxcalendar.rest.CalendarByPid;
import com.mirodex.store.ntxcalendar.rest.CalendarPreviewByPid;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunGetCalendarByPid;
import com.mirodex.store.ntxcalendar.rest.RunGetCalendarPreviewByPid;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.NetImageUpdate;
import com.mirodex.store.ntxcalendar.tool.UrlFormat;

import java.util.List;

/**
 * Owns two list adapters and reads their state from the observers, so all UI work for this screen
 * stays on the main thread.
 */
public class CalenderForeseeFragment extends Fragment {

  private static final String TAG = "CalenderForeseeFragment";

  /**
   * Row count for the single preview request, which always asks for page 1, so at most this many
   * preview items are ever shown.
   */
  private static final int COUNT_MAX_PREVIEW = 400;

  private CalenderForeseeViewModel mViewModel;
  private SharedViewModel mSharedViewModel;
  private CalenderForeseeFragmentBinding binding;
  private TypeAdapter typeAdapter;
  private DayAdapter dayAdapter;
  private CalenderForeseeFragment mSelf;

  public static CalenderForeseeFragment newInstance() {
    return new CalenderForeseeFragment();
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mSelf = this;
    // attachToRoot is false because the fragment manager adds the returned root view to the
    // container itself.
    binding = DataBindingUtil.inflate(inflater, R.layout.calender_foresee_fragment, container, false);
    return binding.getRoot();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Needed for onOptionsItemSelected to receive the action bar home button press.
    setHasOptionsMenu(true);

    // Scoped to the activity, so the repository, account token, self data and navigation target
    // are shared with the other fragments of that activity.
    mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
    mViewModel = new ViewModelProvider(this).get(CalenderForeseeViewModel.class);

    // Without a lifecycle owner, LiveData read through the bound view model would not refresh the
    // layout.
    binding.setLifecycleOwner(this);
    binding.setViewModel(mViewModel);

    typeAdapter = new TypeAdapter();
    binding.rcvlistType.setAdapter(typeAdapter);

    dayAdapter = new DayAdapter();
    binding.rcvlistDay.setAdapter(dayAdapter);

    // subscribe runs after both adapters exist because its observers call typeAdapter directly.
    setupUiListeners();
    subscribe();
  }

  /**
   * Registers the three observers of the request chain, all tied to the view lifecycle so they are
   * dropped when the view is destroyed.
   */
  void subscribe(){
    Observer o;

    o = new Observer<CalendarByPid.Response>() {
      @Override
      public void onChanged(CalendarByPid.Response response) {
        // Each new entry list triggers a fresh preview request for the same pid, asking for page 1
        // and COUNT_MAX_PREVIEW rows.
        startNetCalenderPreviewByPid(
            mSharedViewModel.getNetRepo(),
            mSharedViewModel.getAccount().getToken(),
            mSharedViewModel.getSelfData().getPidCalendarForesee(),
            1,
            COUNT_MAX_PREVIEW);
        CalendarByPid.Datum data = response.getData().get(0);
        binding.tvPname.setText(data.getPName());
        binding.tvMemo.setText(data.getMemo());
        // setList resets the active index to 0, so the preview observer that runs next selects the
        // first entry.
        typeAdapter.setList(response);
      }
    };
    mViewModel.getCalendarByPidResponse().observe(getViewLifecycleOwner(), o);

    o = new Observer<CalendarPreviewByPid.Response>() {
      @Override
      public void onChanged(CalendarPreviewByPid.Response response) {
        CalendarPreviewByPid.ForeseeData forseeData = CalendarPreviewByPid.createForeseeData(response);
        // Stored before the active entry is set, because setting the entry runs the third
        // observer, and the area updates read this data.
        mViewModel.setForseeData(forseeData);

        // After a fresh list this is entry 0. Setting it fires the area observer even when the
        // same entry is chosen again.
        CalendarByPid.Datum data = typeAdapter.getActiveItemData();
        mViewModel.setActiveCalendarData(data);
      }
    };
    mViewModel.getCalendarPreviewByPidResponse().observe(getViewLifecycleOwner(), o);

    o = new Observer<CalendarByPid.Datum>() {
      @Override
      public void onChanged(CalendarByPid.Datum datum) {
        // Only Y, M and F are handled. Any other type, including a null lookup result, leaves the
        // area flags and images as they were.
        CalendarType ct = CalendarType.getInstance(datum.getCalendarType());
        if(CalendarType.Y == ct){
          mViewModel.setHasYearArea(true);
          mViewModel.setHasMonthArea(false);
          mViewModel.setHasDayArea(false);
          mViewModel.setHasCustomArea(false);

          updateYearArea();
        }else if(CalendarType.M == ct){
          mViewModel.setHasYearArea(false);
          mViewModel.setHasMonthArea(true);
          mViewModel.setHasDayArea(true);
          mViewModel.setHasCustomArea(false);

          LogUtil.i(TAG, "active month change to : "+datum.getMonthID());
          // For M entries the MonthInfo drives the month label, the month image and the list of
          // day previews.
          MonthInfo mi = MonthInfo.getInstanceByMonthID(datum.getMonthID());
          updateMonthArea(mi);
        }else if(CalendarType.F == ct){
          mViewModel.setHasYearArea(false);
          mViewModel.setHasMonthArea(false);
          mViewModel.setHasDayArea(false);
          mViewModel.setHasCustomArea(true);

          updateCustomArea();
        }
      }
    };
    mViewModel.getActiveCalendarData().observe(getViewLifecycleOwner(), o);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Publishes this fragment's entry identifier to the shared view model each time the fragment
    // becomes visible.
    mSharedViewModel.setEntryFragment(mViewModel.getEntryFragment());

    // Runs on every onStart, so returning to this screen reloads the whole chain from the first
    // request.
    startNetCalendarByPid(
        mSharedViewModel.getNetRepo(),
        mSharedViewModel.getAccount().getToken(),
        mSharedViewModel.getSelfData().getPidCalendarForesee());
  }

  /**
   * A null or failed response is only logged, so the chain stops there and the screen keeps its
   * previous content.
   */
  void startNetCalendarByPid(RestRepository repo, String token, int pid){
    RunGetCalendarByPid.createInstance(new RunAction.ResultCallback<RestRepository.NetCalendarByPid, CalendarByPid.Response>(){
      @Override
      public void onNotifyResult(RestRepository.NetCalendarByPid net, CalendarByPid.Response resp) {
        if(null == resp || 1 != resp.getResult()){
          LogUtil.e(TAG, "startNetCalendarByPid - onNotifyResult : null response arrived !");
        }else{
          mViewModel.setCalendarByPidResponse(resp);
        }
      }
    }, repo, token, pid)
    .start(getViewLifecycleOwner());
  }

  /**
   * As with the entry request, only a non-null response reaches the view model and continues the
   * chain.
   */
  void startNetCalenderPreviewByPid(RestRepository repo, String token, int pid, int page, int row){
    RunGetCalendarPreviewByPid.createInstance(new RunAction.ResultCallback<RestRepository.NetCalendarPreviewByPid, CalendarPreviewByPid.Response>(){
      @Override
      public void onNotifyResult(RestRepository.NetCalendarPreviewByPid net, CalendarPreviewByPid.Response resp) {
        if(null == resp){
          LogUtil.e(TAG, "startNetCalenderPreviewByPid - onNotifyResult : null response arrived !");
        }else{
          mViewModel.setCalendarPreviewByPidResponse(resp);
        }
      }
    }, repo, token, pid, row, page)
    .start(getViewLifecycleOwner());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home button asks the shared view model to switch to MyCalendar and consumes the event.
    // Any other item returns false so it can be handled elsewhere.
    if(item.getItemId() == android.R.id.home){
      LogUtil.i(TAG, "onOptionsItemSelected : action bar navigate icon pressed !");
      mSharedViewModel.setEntryFragmentNext(EntryFragment.MyCalendar);
      return true;
    }
    return false;
  }

  /**
   * If the preview data is not loaded yet, the whole fetch is started again instead of drawing.
   * The new preview response then sets the active entry again and returns here with data present.
   */
  void updateYearArea(){
    CalendarPreviewByPid.ForeseeData forseeData = mViewModel.getForseeData();

    if(null == forseeData){
      startNetCalendarByPid(
          mSharedViewModel.getNetRepo(),
          mSharedViewModel.getAccount().getToken(),
          mSharedViewModel.getSelfData().getPidCalendarForesee());
      return;
    }
    updateImage(forseeData.getYearData(), binding.ivImgYear);
  }

  /**
   * Reads ForeseeData without a null check, so it relies on the preview observer having stored it
   * before the active entry changed.
   */
  void updateMonthArea(MonthInfo mi){
    binding.tvMonth.setText(mi.getStrResId());
    updateImage(mViewModel.getForseeData().getMonthData(mi), binding.ivImgMonth);
    updateDayArea(mi);
  }

  /**
   * The SparseArray is handed to the day adapter unchanged. Its size sets the row count.
   */
  void updateDayArea(MonthInfo mi){
    SparseArray<CalendarPreviewByPid.Datum> sa = mViewModel.getForseeData().getDaysDataByMonth(mi);
    dayAdapter.setList(sa);
  }

  void updateCustomArea(){
    updateImage(mViewModel.getForseeData().getCustomData(), binding.ivImgCustom);
  }

  void setupUiListeners(){

  }

  /**
   * Uses the cached app file for the preview image path if it exists. Otherwise it downloads the
   * file and draws it in the callback, which may run after the user has switched to another area.
   */
  void updateImage(CalendarPreviewByPid.Datum data, ImageView iv){
    iv.setTag(data.getPreviewImage());
    UrlFormat uf = UrlFormat.createInstance(com.mirodex.store.ntxcalendar.Constant.SERVER_BASE_URL, data.getPreviewImage());
    FileUtility.AppFolderFile af = uf.getCalendarImageAppFile();
    if(af.isFileExist(getContext())){
      iv.setImageDrawable(af.getDrawable(getContext()));
      iv.setAdjustViewBounds(true);
    }else{
      NetImageUpdate.createUpdater_previewImage(uf, new NetImageUpdate.ResultCallback() {
        @Override
        public void onNotifyResult(NetImageUpdate net, FileUtility.AppFolderFile afSaved) {
          // A null saved file means nothing was stored, so the view keeps its current image.
          if(null == afSaved){
            return;
          }

          // skip if the area for this image type is no longer shown
          if(UrlFormat.Type.Year == uf.getCalendarImageUrlType()){
            if(!mViewModel.getHasYearArea().getValue()) return;
          }else if(UrlFormat.Type.Month == uf.getCalendarImageUrlType()){
            if(!mViewModel.getHasMonthArea().getValue()) return;
          }else if(UrlFormat.Type.Day == uf.getCalendarImageUrlType()){
            if(!mViewModel.getHasDayArea().getValue()) return;
          }else if(UrlFormat.Type.Custom == uf.getCalendarImageUrlType()){
            if(!mViewModel.getHasCustomArea().getValue()) return;
          }

          // skip if the view has since been given another image
          if(!data.getPreviewImage().equals(iv.getTag())) return;

          // adjustViewBounds lets the ImageView resize to the drawable's aspect ratio.
          Drawable d = afSaved.getDrawable(getContext());
          iv.setImageDrawable(d);
          iv.setAdjustViewBounds(true);
        }
      }).run(getContext(), getViewLifecycleOwner(), mSharedViewModel.getNetRepo());
    }
  }

  /**
   * One toggle button per calendar entry. activeIdx is the single checked position and selects
   * which entry the preview observer reports.
   */
  class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.TypeViewHolder>{
    CalendarByPid.Response resp;
    List<CalendarByPid.Datum> datas;
    int activeIdx;

    TypeAdapter(){
      resp = null;
      activeIdx = 0;
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      ForeseeTypeLayoutBinding binding = DataBindingUtil.inflate(
          getLayoutInflater(), R.layout.foresee_type_layout, parent, false);
      return new TypeViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull TypeAdapter.TypeViewHolder holder, int position) {
      holder.bind(position, datas.get(position));
    }

    @Override
    public int getItemCount() {
      // Reports no rows until setList has supplied a response.
      return (null == resp)? 0 : datas.size();
    }

    /**
     * Indexes datas directly, so setList must have run first.
     */
    public CalendarByPid.Datum getActiveItemData(){
      LogUtil.i(TAG, "getActiveItemData : active idx="+activeIdx);
      return datas.get(activeIdx);
    }

    /**
     * Each new response resets the selection to the first entry and redraws every row.
     */
    public void setList(CalendarByPid.Response resp){
      this.resp = resp;
      this.datas = resp.getData();
      activeIdx = 0;
      notifyDataSetChanged();
    }

    class TypeViewHolder extends RecyclerView.ViewHolder{
      CalendarByPid.Datum data;
      ForeseeTypeLayoutBinding binding;
      CalendarType ct;
      MonthInfo mi;
      int position;
      int strResId;

      public TypeViewHolder(ForeseeTypeLayoutBinding binding) {
        super(binding.getRoot());
        this.data = null;
        this.binding = binding;

        // A click on a different row publishes its entry, which switches the visible area. Every
        // click then redraws all rows so only the clicked button stays checked.
        binding.btnType.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if(activeIdx != position){
              LogUtil.i(TAG, "active index change ! Month="+data.getMonthID());
              mViewModel.setActiveCalendarData(data);
            }
            activeIdx = position;
            notifyDataSetChanged();
          }
        });
      }

      /**
       * Caches the entry and position for the click listener. M entries are labelled with their
       * month name and other types with the type's own label. An unknown type logs and returns
       * before uiUpdate, so the row keeps its earlier text and check state.
       */
      public void bind(int position, CalendarByPid.Datum data){
        this.data = data;
        this.position = position;
        ct = CalendarType.getInstance(data.getCalendarType());

        if(null == ct){
          LogUtil.e(TAG, "bind: CalendarType.getInstance() return null !!");
          return;
        }

        if(ct == CalendarType.M){
          mi = MonthInfo.getInstanceByMonthID(data.getMonthID());
          strResId = mi.getStrResId();
        }else{
          mi = null;
          strResId = ct.getStrResId();
        }
        uiUpdate();
      }

      public CalendarByPid.Datum getData(){
        return this.data;
      }

      /**
       * Checked state is recomputed from activeIdx on every bind, which keeps recycled rows
       * consistent.
       */
      public void uiUpdate(){
        binding.btnType.setText(getString(strResId));
        if(position == activeIdx){
          binding.btnType.setChecked(true);
        }else{
          binding.btnType.setChecked(false);
        }
      }
    }
  }

  /**
   * Shows one day preview image per SparseArray entry.
   */
  class DayAdapter extends RecyclerView.Adapter<DayAdapter.DayViewHoder> {
    SparseArray<CalendarPreviewByPid.Datum> saDay;

    @NonNull
    @Override
    public DayViewHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      ForeseeDayLayoutBinding binding = DataBindingUtil.inflate(
          getLayoutInflater(), R.layout.foresee_day_layout, parent, false);
      return new DayViewHoder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull DayAdapter.DayViewHoder holder, int position) {
      LogUtil.i(TAG, "onBindViewHolder : position="+position);
      // valueAt follows the SparseArray's ascending key order, so row 0 is the entry with the
      // smallest key.
      holder.setData(saDay.valueAt(position), position);
      holder.uiUpdate();
    }

    @Override
    public int getItemCount() {
      return (null == saDay)? 0 : saDay.size();
    }

    public void setList(SparseArray<CalendarPreviewByPid.Datum> saDay){
      this.saDay = saDay;
      notifyDataSetChanged();
    }

    class DayViewHoder extends RecyclerView.ViewHolder {
      CalendarPreviewByPid.Datum data;
      ForeseeDayLayoutBinding binding;
      int position;

      public DayViewHoder(ForeseeDayLayoutBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
      }

      public void setData(CalendarPreviewByPid.Datum data, int position){
        this.data = data;
        this.position = position;
      }

      public void uiUpdate(){
        // A null entry skips image loading.
        if(null == this.data) return;
        updateImage(this.data, binding.ivImgDay);
      }
    }
  }

}
