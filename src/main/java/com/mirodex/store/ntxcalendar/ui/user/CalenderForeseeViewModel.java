/*
 * Holds the state behind the preview screen. Three LiveData channels carry the calendar entry
 * response, the preview response and the active entry, and the fragment's observers chain them in
 * that order. Four Boolean LiveData flags tell which preview areas are shown. The ForeseeData
 * derived from the preview response sits in mSelfData, not in LiveData, so storing it notifies no
 * one. All setters use setValue, so they must be called on the main thread.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.rest.CalendarByPid;
import com.mirodex.store.ntxcalendar.rest.CalendarPreviewByPid;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class CalenderForeseeViewModel extends FragmentViewModel<CalendarForeseeData> {
  private static final String TAG = "CalenderForeseeViewModel";

  private MutableLiveData<CalendarByPid.Response> calendarByPidResponse;
  private MutableLiveData<CalendarByPid.Datum> activeCalendarData;
  private MutableLiveData<CalendarPreviewByPid.Response> calendarPreviewByPidResponse;
  private MutableLiveData<Boolean> hasYearArea;
  private MutableLiveData<Boolean> hasMonthArea;
  private MutableLiveData<Boolean> hasDayArea;
  private MutableLiveData<Boolean> hasCustomArea;

  public CalenderForeseeViewModel() {
    super();
    calendarByPidResponse = new MutableLiveData<>();
    activeCalendarData = new MutableLiveData<>();
    calendarPreviewByPidResponse = new MutableLiveData<>();
    // Replaces the inherited mSelfData with a CalendarForeseeData, which holds the ForeseeData
    // read by getForseeData.
    mSelfData = new CalendarForeseeData();
    // The area flags start with no value. getValue() returns null until the active-entry observer
    // sets all four.
    hasYearArea = new MutableLiveData<>();
    hasMonthArea = new MutableLiveData<>();
    hasDayArea = new MutableLiveData<>();
    hasCustomArea = new MutableLiveData<>();
  }

  public LiveData<CalendarByPid.Response> getCalendarByPidResponse() {
    return calendarByPidResponse;
  }

  public void setCalendarByPidResponse(CalendarByPid.Response calendarByPidResponse) {
    this.calendarByPidResponse.setValue(calendarByPidResponse);
  }

  public LiveData<CalendarByPid.Datum> getActiveCalendarData() {
    return activeCalendarData;
  }

  /**
   * Calling this again with the same entry still notifies observers, which re-draws the area.
   */
  public void setActiveCalendarData(CalendarByPid.Datum activeCalendarData) {
    this.activeCalendarData.setValue(activeCalendarData);
  }

  public LiveData<CalendarPreviewByPid.Response> getCalendarPreviewByPidResponse() {
    return calendarPreviewByPidResponse;
  }

  public void setCalendarPreviewByPidResponse(CalendarPreviewByPid.Response calendarPreviewByPidResponse) {
    this.calendarPreviewByPidResponse.setValue(calendarPreviewByPidResponse);
  }

  /**
   * Null until the first preview response has been handled.
   */
  public CalendarPreviewByPid.ForeseeData getForseeData(){
    return mSelfData.getForeseeData();
  }

  public void setForseeData(CalendarPreviewByPid.ForeseeData forseeData){
    mSelfData.setForeseeData(forseeData);
  }

  public LiveData<Boolean> getHasYearArea() {
    return hasYearArea;
  }

  public void setHasYearArea(Boolean hasYearArea) {
    this.hasYearArea.setValue(hasYearArea);
  }

  public LiveData<Boolean> getHasMonthArea() {
    return hasMonthArea;
  }

  public void setHasMonthArea(Boolean hasMonthArea) {
    this.hasMonthArea.setValue(hasMonthArea);
  }

  public LiveData<Boolean> getHasDayArea() {
    return hasDayArea;
  }

  public void setHasDayArea(Boolean hasDayArea) {
    this.hasDayArea.setValue(hasDayArea);
  }

  public LiveData<Boolean> getHasCustomArea() {
    return hasCustomArea;
  }

  public void setHasCustomArea(Boolean hasCustomArea) {
    this.hasCustomArea.setValue(hasCustomArea);
  }

  @Override
  protected void onCleared() {
    super.onCleared();
  }
}
