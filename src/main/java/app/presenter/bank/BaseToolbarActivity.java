/*
 * Base activity that runs its base context through LocaleHelper.wrapContext before attaching it.
 * On API 21 to 25 it also replaces any override configuration with the base context's, and it
 * gives subclasses the shared toolbar view.
 */
package app.presenter.bank;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.locale.LocaleHelper;
import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.ui.ToolbarLayout;

public class BaseToolbarActivity extends AppCompatActivity {
  public ToolbarLayout toolbar;

  public BaseToolbarActivity() {
    String tag = getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
  }

  /**
   * Call only after setContentView with a layout that contains toolbarLayout; before that,
   * findViewById finds nothing and toolbar stays null.
   */
  public void initToolbar() {
    toolbar = findViewById(R.id.toolbarLayout);
  }

  @Override public void applyOverrideConfiguration(Configuration overrideConfiguration) {
    // Android 5.0~7.1（API 21~25）上，以base context的Configuration覆蓋傳入的Configuration
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1
        && overrideConfiguration != null) {
      // 获取base context当前的Configuration
      Configuration applicationConfiguration = getBaseContext().getResources().getConfiguration();
      // 将其赋值给传过来的Configuration
      overrideConfiguration.setTo(applicationConfiguration);
    }
    super.applyOverrideConfiguration(overrideConfiguration);
  }

  @Override public void attachBaseContext(Context base) {
    // Wrapping before super means every later resource lookup in the activity uses the context
    // that LocaleHelper returns.
    super.attachBaseContext(LocaleHelper.wrapContext(base));
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
