/*
 * Headless pass-through fragment. When its view is created, it returns any "CallBackData" argument
 * to the caller with RESULT_OK, finishes the host activity and shows nothing.
 */
package app.certificate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

import app.presenter.bank.BaseFragment;

public class EmptyCallbackFragment extends BaseFragment {
    public static final String TAG = "a.a.a.a.a.i.b.b";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Serializable cardData = null;
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getSerializable("CallBackData") != null) {
            cardData = bundle.getSerializable("CallBackData");
        }

        Activity activity = getActivity();

        // Without data no result is set, so the caller gets RESULT_CANCELED unless a result was
        // set earlier. finish() runs either way.
        if (cardData != null) {
            Intent finish = new Intent();
            finish.putExtra("CallBackData", cardData);
            activity.setResult(Activity.RESULT_OK, finish);
        }

        activity.finish();

        return null;
    }

}
