package bin.mt.mtza;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import unnamed.SettingsCloseListener;

/**
 * The settings of the resource lookup: whether it lists every configuration's value.
 */
public class ArscQuerySettings extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arsc_query_settings);
        CheckBox all = findViewById(R.id.arsc_query_all_configs);
        all.setChecked(App.preferences.getBoolean(ArscQueryActivity.ALL_CONFIGS, false));
        all.setOnCheckedChangeListener(this);
        findViewById(R.id.arsc_query_close).setOnClickListener(new SettingsCloseListener(this));
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        App.preferences.edit().putBoolean(ArscQueryActivity.ALL_CONFIGS, checked).apply();
    }
}
