/*
 * Hands a result back to the host without showing anything: EmptyCallbackFragment returns the
 * "CallBackData" it is given and closes this activity. The payment flow ends here on an error or a
 * refused request.
 */
package tw.com.lanrifen.paymentgatewaykit.core.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

import app.certificate.fragment.EmptyCallbackFragment;

/**
 * There is no layout resource: the container is a plain FrameLayout made in onCreate, so the
 * activity draws nothing of its own.
 */
public class BackActivity extends AppCompatActivity {

    /**
     * data must be Serializable. Anything else throws ClassCastException in the caller before the
     * start is queued, while null passes the cast and arrives as a null CallBackData. The start
     * runs on the UI thread, so a worker thread may call this, and the result returns to activity
     * under requestCode.
     */
    public static void start(Activity activity, int requestCode, Object data) {
        Intent intent = new Intent(activity, BackActivity.class);
        intent.putExtra("CallBackData", (Serializable) data);
        activity.runOnUiThread(() -> {
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(0, 0);
        });
    }

    /**
     * Works like start, except that fragment's onActivityResult receives the result.
     */
    public static void startForResult(Activity activity, Fragment fragment, int requestCode, Object data) {
        Intent intent = new Intent(activity, BackActivity.class);
        intent.putExtra("CallBackData", (Serializable) data);
        activity.runOnUiThread(() -> {
            fragment.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(0, 0);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A fragment transaction needs a container with an id, and no XML supplies one here, so an
        // id is generated.
        container.setId(View.generateViewId());
        setContentView(container);
        // This runs only on first creation; on recreation the fragment manager restores
        // EmptyCallbackFragment itself.
        if (savedInstanceState == null) {
            Fragment fragment = new EmptyCallbackFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("CallBackData", getIntent().getSerializableExtra("CallBackData"));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), fragment, EmptyCallbackFragment.TAG).commit();
        }
    }
}
