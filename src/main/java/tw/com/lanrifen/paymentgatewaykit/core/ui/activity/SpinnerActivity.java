/*
 * A picker: lists the values of the (key, value) entries it is started with and returns the
 * tapped entry under "SpinnerActivity.Result_Data"; Back returns RESULT_CANCELED.
 */
package tw.com.lanrifen.paymentgatewaykit.core.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

/**
 * The list is built in code, with no layout resource.
 */
public class SpinnerActivity extends AppCompatActivity {
    /**
     * The returned extra is an AbstractMap.SimpleEntry<String, String> holding the key and value
     * exactly as passed in.
     */
    public static final String Result_Data = "SpinnerActivity.Result_Data";
    private static final String EXTRA_ITEMS = "SpinnerActivity.Items";

    /**
     * Each entry is copied into a SimpleEntry because an Intent extra must be Serializable and a
     * plain Map.Entry need not be. items must not be null. Starting through fragment returns the
     * choice to that fragment's onActivityResult with requestCode.
     */
    public static void startForResult(Fragment fragment, int requestCode, ArrayList<Map.Entry<String, String>> items) {
        ArrayList<AbstractMap.SimpleEntry<String, String>> entries = new ArrayList<>();
        for (Map.Entry<String, String> item : items) {
            entries.add(new AbstractMap.SimpleEntry<>(item.getKey(), item.getValue()));
        }
        Intent intent = new Intent(fragment.requireContext(), SpinnerActivity.class);
        intent.putExtra(EXTRA_ITEMS, entries);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves an empty list, so no row can be tapped and only Back leaves.
        Serializable extra = getIntent().getSerializableExtra(EXTRA_ITEMS);
        final ArrayList<AbstractMap.SimpleEntry<String, String>> entries = extra != null
                ? (ArrayList<AbstractMap.SimpleEntry<String, String>>) extra : new ArrayList<AbstractMap.SimpleEntry<String, String>>();
        // labels keep the order of entries, so a row's position is also the index of its entry.
        ArrayList<String> labels = new ArrayList<>();
        for (AbstractMap.SimpleEntry<String, String> entry : entries) {
            labels.add(entry.getValue());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        // Tapping the third row returns entries.get(2), key and value together, with RESULT_OK.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra(Result_Data, entries.get(position));
            setResult(Activity.RESULT_OK, data);
            finish();
        });
        setContentView(listView);
    }
}
