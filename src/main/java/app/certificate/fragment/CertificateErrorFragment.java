/*
 * Shows the certificate error description and routes the results of screens it launches.
 * onCreateView builds the model and presenter, binds both to the layout, copies any
 * CertificateErrorData argument into the model and gives the host toolbar a close icon. The close
 * icon and the back key both call presenter.close(). onActivityResult either releases the fragment
 * lock or passes a result up through the host activity.
 */
package app.certificate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import java.io.Serializable;

import app.certificate.CertificateErrorData;
import app.certificate.model.CertificateErrorModel;
import app.certificate.presenter.BackClickListener;
import app.certificate.presenter.CertificateErrorPresenter;
import app.payment.gateway.PaymentHelper;
import app.presenter.bank.BaseFragment;
import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.other.CertificateErrorActivity;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentCertificateErrorDescriptionBinding;

public class CertificateErrorFragment extends BaseFragment {
    public static final String TAG = "a.a.a.a.a.i.b.a";
    public PgSdkFragmentCertificateErrorDescriptionBinding binding;

    public CertificateErrorModel model;
    public CertificateErrorPresenter presenter;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is logged before branching, including code and result pairs that none of
        // the branches below handle.
        PaymentHelper.logActivityResult(presenter.fragment, requestCode, resultCode, data);

        // 在OnActivityResult取消Lock
        if (requestCode == 13000 && resultCode == Activity.RESULT_OK) {
            // For request code 13000 with RESULT_OK, the lock is cleared before onInsertConfirmed
            // runs, so that method starts with the fragment unlocked. With RESULT_CANCELED only
            // the lock is cleared.
            presenter.fragment.lock.isLocked = false;
            presenter.onInsertConfirmed();
        } else if (requestCode == 13000 && resultCode == Activity.RESULT_CANCELED) {
            presenter.fragment.lock.isLocked = false;
        } else if (requestCode == 13001 && resultCode == Activity.RESULT_OK) {
            // For request code 13001 with RESULT_OK, the launched screen's CallBackData is
            // forwarded unchanged as this activity's own result, so the payload reaches the
            // original caller.
            Serializable authData = data.getSerializableExtra("CallBackData");


            Intent finish = new Intent();
            finish.putExtra("CallBackData", authData);
            presenter.activity.setResult(Activity.RESULT_OK, finish);
            presenter.activity.finish();
        } else if (requestCode == 13001 && resultCode == Activity.RESULT_CANCELED) {
            // A cancelled 13001 finishes without setResult, so the caller sees any earlier result,
            // or RESULT_CANCELED if none was set. Any other pair leaves the lock and the activity
            // as they are.
            presenter.activity.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.pg_sdk_fragment_certificate_error_description, container, false);

        model = new CertificateErrorModel();
        // The host activity is cast to CertificateErrorActivity, so outside that activity this
        // line throws ClassCastException.
        presenter = new CertificateErrorPresenter((CertificateErrorActivity) getActivity(), this, model);
        binding.setMModel(model);
        binding.setMPresenter(presenter);

        // Initial Variable
        View view = binding.getRoot();
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // The model keeps its defaults when there are no arguments or no CertificateErrorData
            // entry.
            Serializable errorData = arguments.getSerializable("CertificateErrorData");
            if (errorData != null) {
                presenter.model.errorData = (CertificateErrorData) errorData;
            }
        }

        // Initial View Style
        CertificateErrorActivity activity = presenter.activity;
        activity.toolbar.setTitleText(activity.getString(R.string.pg_sdk_certificate_error_description_title));
        activity.toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.pg_sdk_white_ffffff));
        Drawable closeIcon = ContextCompat.getDrawable(activity, R.drawable.pg_sdk_close_white);
        activity.toolbar.setRightImage(closeIcon);
        activity.toolbar.setRightImageVisibility(View.VISIBLE);
        activity.toolbar.setLayoutBackgroundColor(ContextCompat.getColor(activity, R.color.pg_sdk_black_444444));
        // The close icon and onBackPressed both go through presenter.close(), so both exits behave
        // the same way.
        activity.toolbar.setRightImageOnClickListener(new BackClickListener(presenter));

        return view;
    }

    @Override
    public void onBackPressed() {
        presenter.close();
    }
}
