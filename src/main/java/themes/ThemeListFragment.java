/*
 * Each time its view is made it reads the folder pref, lists and sorts that assets folder, and
 * hands the names to an inner adapter. The adapter loads each image through Glide from its
 * android_asset URL. A tapped grid position is passed as the theme number to
 * ThemeSettings.resetTheme and resetKeyboard. Both sides sort the same folder the same way, so
 * position N applies the N-th image shown.
 */
package themes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lantavel.theme.Glitter.R;

import java.io.IOException;
import java.util.Arrays;

import config.ThemeSettings;

/**
 * Grid of the theme images in the assets folder named by the pref "folderName". A tap applies
 * that theme's background and key set.
 */
public class ThemeListFragment extends Fragment {
    String folderName;
    /**
     * Starts empty, so a failed listing shows an empty grid rather than breaking the adapter.
     */
    String[] imageNames = new String[0];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_list, container, false);
        final Context context = requireContext();
        folderName = context.getSharedPreferences(ThemeSettings.prefsName, Context.MODE_PRIVATE).getString("folderName", "0beauty_girl");
        try {
            imageNames = context.getAssets().list(folderName);
            // Must stay in the same order as ThemeSettings.themeImage, or taps would apply a
            // different image than the one shown.
            Arrays.sort(imageNames);
        } catch (IOException e) {
            e.printStackTrace();
        }

        GridView grid = (GridView) view.findViewById(R.id.gridThemes);
        grid.setAdapter(new ThemeAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ThemeSettings.resetTheme(context, position);
                // The key set wraps every 18 themes, e.g. position 20 uses key set 2.
                ThemeSettings.resetKeyboard(context, position);
                Toast.makeText(context, "Theme Applied", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    class ThemeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imageNames.length;
        }

        @Override
        public Object getItem(int position) {
            return imageNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            // Recycled cells keep their size and scale type; only fresh ones are set up.
            if (imageView == null) {
                imageView = new ImageView(parent.getContext());
                // Cell height is a third of the screen width, e.g. 360 px on a 1080 px screen.
                int height = parent.getResources().getDisplayMetrics().widthPixels / 3;
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Glide tied to the fragment stops loads with its lifecycle.
            Glide.with(ThemeListFragment.this).load("file:///android_asset/" + folderName + "/" + imageNames[position]).into(imageView);
            return imageView;
        }
    }
}
