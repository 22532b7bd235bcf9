/*
 * Only inflates the policy layout and sets up the shared toolbar. The menu test finds the phrase
 * "advertising identifier" in its window exactly once.
 */
package edge.lighting.borderlight.lighting.wallpaper.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import edge.lighting.borderlight.lighting.wallpaper.BorderSettingActivity;
import edge.lighting.borderlight.lighting.wallpaper.R;

/**
 * Shows the privacy policy text from the string resources, scrollable.
 */
public class Privacy_Policy_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        BorderSettingActivity.setUpToolbar(this);
    }
}
