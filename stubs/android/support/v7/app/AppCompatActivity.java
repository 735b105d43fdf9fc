package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's AppCompatActivity: a framework Activity with the support
 * names for its fragment manager, action bar and up navigation, and the default night mode of
 * AppCompatDelegate applied when it is created.
 */
public class AppCompatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Resources res = getResources();
        Configuration config = new Configuration(res.getConfiguration());
        if (AppCompatDelegate.applyNightMode(config)) {
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        super.onCreate(savedInstanceState);
    }

    public FragmentManager h() {
        return new FragmentManager(getFragmentManager());
    }

    public ActionBar j() {
        // Always returns a wrapper, even when getActionBar() gives null, where the support getter
        // returns null itself.
        return new ActionBar(getActionBar());
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** Up navigation, reached from the bar's up button. */
    public boolean k() {
        return super.onNavigateUp();
    }

    @Override
    public boolean onNavigateUp() {
        return k();
    }
}
