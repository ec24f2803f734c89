/*
 * View binding for feedback_fragment, a plain layout without data binding: the four text inputs
 * editDetail, editEmail, editPhoneModel and editOsVersion, and the button btnSend, under a
 * ScrollView root. inflate builds the layout and bind looks every view up by id, throwing a
 * NullPointerException that names the first view it cannot find.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.mirodex.store.ntxcalendar.R;

/**
 * bind checks the five required views in field-name order: btn_send, edit_detail, edit_email,
 * edit_os_version, then edit_phone_model. It builds the binding only when all five are found. The
 * single-argument inflate forwards with a null parent. No binding component or base class is
 * involved, and getRoot simply returns the stored ScrollView.
 */
public final class FeedbackFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnSend;

  @NonNull
  public final TextInputEditText editDetail;

  @NonNull
  public final TextInputEditText editEmail;

  @NonNull
  public final TextInputEditText editOsVersion;

  @NonNull
  public final TextInputEditText editPhoneModel;

  private FeedbackFragmentBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnSend,
      @NonNull TextInputEditText editDetail, @NonNull TextInputEditText editEmail,
      @NonNull TextInputEditText editOsVersion, @NonNull TextInputEditText editPhoneModel) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.editDetail = editDetail;
    this.editEmail = editEmail;
    this.editOsVersion = editOsVersion;
    this.editPhoneModel = editPhoneModel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated detached and attached afterwards, so bind sees the same finished
    // tree either way. With attachToParent true and a null parent, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.feedback_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackFragmentBinding bind(@NonNull View rootView) {
    // id holds the last id tried, so after a break it names the view that was missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below, skipping the
    // constructor.
    missingId: {
      id = R.id.btn_send;
      // findChildViewById searches only the children of rootView, not rootView itself.
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.edit_detail;
      TextInputEditText editDetail = ViewBindings.findChildViewById(rootView, id);
      if (editDetail == null) {
        break missingId;
      }

      id = R.id.edit_email;
      TextInputEditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.edit_os_version;
      TextInputEditText editOsVersion = ViewBindings.findChildViewById(rootView, id);
      if (editOsVersion == null) {
        break missingId;
      }

      id = R.id.edit_phone_model;
      TextInputEditText editPhoneModel = ViewBindings.findChildViewById(rootView, id);
      if (editPhoneModel == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; any other root type throws a
      // ClassCastException.
      return new FeedbackFragmentBinding((ScrollView) rootView, btnSend, editDetail, editEmail,
          editOsVersion, editPhoneModel);
    }
    // getResourceName gives the package:type/entry form, so a missing email field is reported as
    // com.mirodex.store.ntxcalendar:id/edit_email.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
