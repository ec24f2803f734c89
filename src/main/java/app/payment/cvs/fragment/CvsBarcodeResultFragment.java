/*
 * Shows the outcome of a convenience-store barcode payment: three scannable barcodes, their text
 * and a note. onCreateView builds a BarcodeBackConfirm presenter around a new
 * CvsBarcodeResultModel and fills the model from the fragment arguments. It then draws each
 * barcode string as a CODE_39 bitmap, pushes the strings into the model's observable fields for
 * the layout and loads an HTML note. onResume raises the window to full brightness and keeps the
 * screen on while the page is visible. Back asks the presenter to confirm a return to the store
 * instead of closing directly.
 */
package app.payment.cvs.fragment;

import app.model.bank.CvsBarcodeResult;
import app.model.bank.OrderResult;
import app.payment.callback.BarcodeBackConfirm;
import app.payment.callback.CvsBarcodeResultClickListener;
import app.payment.cvs.model.CvsBarcodeResultModel;
import app.payment.gateway.PaymentHelper;
import app.payment.gateway.PaymentResultMapper;
import app.link.LinkLoader;
import app.presenter.bank.BaseFragment;
import app.util.ScreenBrightnessManager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.google.zxing.BarcodeFormat;

import java.io.Serializable;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.cvscode.CVSPaymentActivity;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentCvsBarcodeResultBinding;

public class CvsBarcodeResultFragment extends BaseFragment {
    public static final String TAG = "a.a.a.a.a.g.a.b";
    public PgSdkFragmentCvsBarcodeResultBinding binding;
    public CvsBarcodeResultModel model;
    public BarcodeBackConfirm presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.pg_sdk_fragment_cvs_barcode_result, container, false);
        this.model = new CvsBarcodeResultModel();
        this.presenter = new BarcodeBackConfirm((CVSPaymentActivity)getActivity(), this, this.model);

        binding.setMModel(this.model);
        binding.setMPresenter(this.presenter);
        View rootView = binding.getRoot();

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            Serializable orderResult = arguments.getSerializable("OrderResult");
            if (orderResult != null) {
                this.presenter.model.orderResult = (OrderResult) orderResult;
            }
            Serializable barcodeResult = arguments.getSerializable("CVSBarcodeResult");
            // CVSBarcodeResult is needed in practice: every step after the argument block reads
            // barcodeResult without a null check.
            if (barcodeResult != null) {
                this.presenter.model.barcodeResult = (CvsBarcodeResult) barcodeResult;
            }
            Serializable sdkCallBack = arguments.getSerializable("SDKCallBack");
            if (sdkCallBack != null) {
                this.presenter.model.callback = (PaymentResultMapper) sdkCallBack;
            }
        }

        BarcodeBackConfirm initPresenter = this.presenter;
        initPresenter.activity.toolbar.setLeftImageOnClickListener(new CvsBarcodeResultClickListener(initPresenter));
        // Each barcode is drawn on its own. A null bitmap leaves that image view as the layout
        // defined it, and the other two still render.
        Bitmap firstBarcode = PaymentHelper.createBarcodeBitmap(initPresenter.activity, BarcodeFormat.CODE_39,
                initPresenter.model.barcodeResult.barcode1);
        if (firstBarcode != null) {
            initPresenter.fragment.binding.barcodeImg1.setImageBitmap(firstBarcode);
        }
        Bitmap secondBarcode = PaymentHelper.createBarcodeBitmap(initPresenter.activity, BarcodeFormat.CODE_39,
                initPresenter.model.barcodeResult.barcode2);
        if (secondBarcode != null) {
            initPresenter.fragment.binding.barcodeImg2.setImageBitmap(secondBarcode);
        }
        Bitmap thirdBarcode = PaymentHelper.createBarcodeBitmap(initPresenter.activity, BarcodeFormat.CODE_39,
                initPresenter.model.barcodeResult.barcode3);
        if (thirdBarcode != null) {
            initPresenter.fragment.binding.barcodeImg3.setImageBitmap(thirdBarcode);
        }

        // These observable fields carry the raw barcode strings and info text to the layout
        // through the binding, alongside the images drawn above.
        CvsBarcodeResultModel resultModel = initPresenter.model;
        resultModel.barcode1.set(resultModel.barcodeResult.barcode1);
        resultModel.barcode2.set(resultModel.barcodeResult.barcode2);
        resultModel.barcode3.set(resultModel.barcodeResult.barcode3);
        resultModel.barcodeInfo.set(resultModel.barcodeResult.barcodeInfo);

        CvsBarcodeResultFragment fragment = initPresenter.fragment;
        int noteValue = resultModel.barcodeResult.noteValue;
        // As on the confirm screen, noteValue is formatted into the loaded template; for example,
        // a %d placeholder with a noteValue of 2 shows 2.
        PaymentHelper.loadHtml(fragment.binding.wvNote,
                String.format(LinkLoader.load(fragment.getContext(), "TextCvsBarcodePaymentResultNote"),
                        Integer.valueOf(noteValue)));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        BarcodeBackConfirm resumePresenter = this.presenter;
        CVSPaymentActivity activity = resumePresenter.activity;
        // The brightness manager is a lazily created shared instance. It is built once with the
        // first activity seen here and reused on later resumes.
        if (ScreenBrightnessManager.instance == null) {
            ScreenBrightnessManager.instance = new ScreenBrightnessManager(activity);
        }

        // Full brightness and screen kept on so the barcode can be scanned.
        Activity brightnessActivity = resumePresenter.activity;
        if (brightnessActivity != null) {
            WindowManager.LayoutParams attributes = brightnessActivity.getWindow().getAttributes();
            // 255 / 255.0F evaluates to 1.0F, the top of the window brightness range from 0 to 1,
            // which overrides the system setting for this window only.
            attributes.screenBrightness = 255 / 255.0F;
            brightnessActivity.getWindow().setAttributes(attributes);
        }
        if (brightnessActivity != null) {
            brightnessActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The flag is added again here under a catch-all. Log.getStackTraceString only builds a
        // string, so a failure is swallowed and onResume still completes.
        try {
            resumePresenter.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Activity brightnessActivity = this.presenter.activity;
        if (brightnessActivity != null) {
            WindowManager.LayoutParams attributes = brightnessActivity.getWindow().getAttributes();
            attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            brightnessActivity.getWindow().setAttributes(attributes);
            brightnessActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onBack() {
        this.presenter.confirmBackToStore();
    }
}
