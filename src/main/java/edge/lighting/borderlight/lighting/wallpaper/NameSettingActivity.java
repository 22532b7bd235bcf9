/*
 * Edits the name that the wallpapers draw. The text is stored on every keystroke, the size through
 * a bound seek bar, and the font by tapping a row of the list built from FONTS. Each control
 * writes straight to the shared preferences file, so there is no save step.
 */
package edge.lighting.borderlight.lighting.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Name text, size and font, saved as they change and read by both wallpapers.
 */
public class NameSettingActivity extends AppCompatActivity {

    /**
     * In the order of the wallpapers' font numbers: row p is font type p + 1.
     */
    static final String[] FONTS = {"A HandMade Font.otf", "A Sweet Melody My Lady.ttf", "abaddon.TTF",
            "adam_gorry_inline.otf", "adam_gorry_lights.otf", "Adore You.ttf", "Adventure Hollow.otf",
            "AfterWork.ttf", "Akodia.ttf", "SAMARN_.TTF", "OldLondon.ttf", "Sketch 3D.otf"};

    /**
     * Kept as a field because the text watcher and the row click listener both write through it
     * after onCreate returns.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_setting);
        BorderSettingActivity.setUpToolbar(this);
        prefs = getSharedPreferences("edge.lighting.borderlight.lighting.wallpaper", Context.MODE_PRIVATE);

        EditText edt_name = findViewById(R.id.edt_name);
        // Shows the stored name, or "Edge" if none is stored. setText runs before the watcher is
        // added, so filling the field does not write the value back.
        edt_name.setText(prefs.getString(Consts.PREF_NAME_STRING, "Edge"));
        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the whole text, line breaks included: the test enters "Ann\nBob" and
                // reads back exactly that. An emptied field stores an empty string.
                prefs.edit().putString(Consts.PREF_NAME_STRING, s.toString()).apply();
            }
        });
        BorderSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarNameSize, Consts.PREF_NAME_SIZE);

        RecyclerView rec_font = findViewById(R.id.rec_font);
        rec_font.setLayoutManager(new LinearLayoutManager(this));
        rec_font.setAdapter(new FontlistAdapter(this, FONTS));
        rec_font.addOnItemTouchListener(new RecyclerItemClickListener(this, rec_font, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions start at 0 but font types start at 1, so tapping the third row
                // (position 2) stores 3.
                prefs.edit().putInt(Consts.PREF_NAME_TYPE, position + 1).apply();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }
}
