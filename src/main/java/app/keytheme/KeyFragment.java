/*
 * Builds a grid of key styles for picking one. Each time the view is created it fills a list of
 * KeyItem entries, each built from a drawable resource id. It marks as selected the entry whose
 * image equals the int stored under "item" in the private "MYPREF" preferences. It then hands the
 * list to KeyAdapter, shown in a five-column RecyclerView grid. The saved value is read only in
 * onCreateView, so a value written elsewhere while the grid is on screen shows up only when the
 * view is rebuilt.
 */
package app.keytheme;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.theme.Glitter.R;

import model.KeyItem;
import adapter.KeyAdapter;

import java.util.ArrayList;

/**
 * The fields are assigned in onCreateView and stay null until the view is first created.
 */
public class KeyFragment extends Fragment {
    KeyAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Holds a saved drawable resource id, not a list position; it is compared with each entry's
     * image value.
     */
    int selectedItem;
    /**
     * Fetched again on every onCreateView, not kept from an earlier call.
     */
    SharedPreferences preferences;
    public static boolean enabled = false;

    /**
     * A raw list, so each read must cast to KeyItem, as the selection loop does; insertion order
     * is the order of the cells in the grid.
     */
    ArrayList keyItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null root returns a detached layout; the fragment framework attaches
        // the returned view to its container.
        View view = inflater.inflate(R.layout.key_fragment, null);
        // A new list is built on every call, so recreating the view rebuilds every entry with
        // selection false before the saved choice is applied again below.
        keyItems = new ArrayList();
        keyItems.clear();
        // This entry is at index 0, the top-left cell, and goes through the same matching against
        // the saved value as every other entry.
        keyItems.add(new KeyItem(2131232557, false));

        keyItems.add(new KeyItem(R.drawable.btn001, false));
        keyItems.add(new KeyItem(R.drawable.btn002, false));
        keyItems.add(new KeyItem(R.drawable.btn003, false));
        keyItems.add(new KeyItem(R.drawable.btn004, false));
        keyItems.add(new KeyItem(R.drawable.btn005, false));
        keyItems.add(new KeyItem(R.drawable.btn006, false));
        keyItems.add(new KeyItem(R.drawable.btn007, false));
        keyItems.add(new KeyItem(R.drawable.btn008, false));

        keyItems.add(new KeyItem(R.drawable.btn009, false));
        keyItems.add(new KeyItem(R.drawable.btn010, false));
        keyItems.add(new KeyItem(R.drawable.btn011, false));
        keyItems.add(new KeyItem(R.drawable.btn012, false));
        keyItems.add(new KeyItem(R.drawable.btn013, false));
        keyItems.add(new KeyItem(R.drawable.btn014, false));
        keyItems.add(new KeyItem(R.drawable.btn015, false));
        keyItems.add(new KeyItem(R.drawable.btn016, false));

        keyItems.add(new KeyItem(R.drawable.btn017, false));
        keyItems.add(new KeyItem(R.drawable.btn018, false));
        keyItems.add(new KeyItem(R.drawable.btn019, false));
        keyItems.add(new KeyItem(R.drawable.btn020, false));
        keyItems.add(new KeyItem(R.drawable.btn021, false));
        keyItems.add(new KeyItem(R.drawable.btn022, false));
        keyItems.add(new KeyItem(R.drawable.btn023, false));
        keyItems.add(new KeyItem(R.drawable.btn024, false));

        keyItems.add(new KeyItem(R.drawable.btn025, false));
        keyItems.add(new KeyItem(R.drawable.btn026, false));
        keyItems.add(new KeyItem(R.drawable.btn027, false));
        keyItems.add(new KeyItem(R.drawable.btn028, false));
        keyItems.add(new KeyItem(R.drawable.btn029, false));
        keyItems.add(new KeyItem(R.drawable.btn030, false));
        keyItems.add(new KeyItem(R.drawable.btn031, false));
        keyItems.add(new KeyItem(R.drawable.btn032, false));

        keyItems.add(new KeyItem(R.drawable.btn033, false));
        keyItems.add(new KeyItem(R.drawable.btn034, false));
        keyItems.add(new KeyItem(R.drawable.btn035, false));
        keyItems.add(new KeyItem(R.drawable.btn036, false));
        keyItems.add(new KeyItem(R.drawable.btn037, false));
        keyItems.add(new KeyItem(R.drawable.btn038, false));
        keyItems.add(new KeyItem(R.drawable.btn039, false));
        keyItems.add(new KeyItem(R.drawable.btn040, false));

        keyItems.add(new KeyItem(R.drawable.btn041, false));
        keyItems.add(new KeyItem(R.drawable.btn042, false));
        keyItems.add(new KeyItem(R.drawable.btn043, false));
        keyItems.add(new KeyItem(R.drawable.btn044, false));
        keyItems.add(new KeyItem(R.drawable.btn045, false));
        keyItems.add(new KeyItem(R.drawable.btn046, false));
        keyItems.add(new KeyItem(R.drawable.btn047, false));

        keyItems.add(new KeyItem(R.drawable.btn048, false));
        keyItems.add(new KeyItem(R.drawable.btn049, false));
        keyItems.add(new KeyItem(R.drawable.btn050, false));
        keyItems.add(new KeyItem(R.drawable.btn051, false));
        keyItems.add(new KeyItem(R.drawable.btn052, false));
        keyItems.add(new KeyItem(R.drawable.btn053, false));
        keyItems.add(new KeyItem(R.drawable.btn054, false));
        keyItems.add(new KeyItem(R.drawable.btn055, false));

        keyItems.add(new KeyItem(R.drawable.btn056, false));
        keyItems.add(new KeyItem(R.drawable.btn057, false));
        keyItems.add(new KeyItem(R.drawable.btn058, false));
        keyItems.add(new KeyItem(R.drawable.btn059, false));
        keyItems.add(new KeyItem(R.drawable.btn060, false));
        keyItems.add(new KeyItem(R.drawable.btn061, false));
        keyItems.add(new KeyItem(R.drawable.btn062, false));
        keyItems.add(new KeyItem(R.drawable.btn063, false));

        keyItems.add(new KeyItem(R.drawable.btn064, false));
        keyItems.add(new KeyItem(R.drawable.btn066, false));
        keyItems.add(new KeyItem(R.drawable.btn067, false));
        keyItems.add(new KeyItem(R.drawable.btn069, false));
        keyItems.add(new KeyItem(R.drawable.btn070, false));
        keyItems.add(new KeyItem(R.drawable.btn073, false));
        keyItems.add(new KeyItem(R.drawable.btn074, false));
        keyItems.add(new KeyItem(R.drawable.btn075, false));

        keyItems.add(new KeyItem(R.drawable.btn076, false));
        keyItems.add(new KeyItem(R.drawable.btn077, false));

        // The default_key and custom_key entries follow the btn entries in the same grid, with
        // nothing to mark where one group ends and the next begins.
        keyItems.add(new KeyItem(R.drawable.default_key_01, false));
        keyItems.add(new KeyItem(R.drawable.default_key_02, false));
        keyItems.add(new KeyItem(R.drawable.default_key_03, false));
        keyItems.add(new KeyItem(R.drawable.default_key_04, false));

        keyItems.add(new KeyItem(R.drawable.default_key_05, false));
        keyItems.add(new KeyItem(R.drawable.default_key_06, false));
        keyItems.add(new KeyItem(R.drawable.default_key_07, false));
        keyItems.add(new KeyItem(R.drawable.default_key_08, false));
        keyItems.add(new KeyItem(R.drawable.default_key_09, false));

        keyItems.add(new KeyItem(R.drawable.custom_key_01, false));
        keyItems.add(new KeyItem(R.drawable.custom_key_02, false));
        keyItems.add(new KeyItem(R.drawable.custom_key_03, false));

        keyItems.add(new KeyItem(R.drawable.custom_key_04, false));
        keyItems.add(new KeyItem(R.drawable.custom_key_05, false));
        keyItems.add(new KeyItem(R.drawable.custom_key_06, false));
        keyItems.add(new KeyItem(R.drawable.custom_key_07, false));
        keyItems.add(new KeyItem(R.drawable.custom_key_08, false));
        keyItems.add(new KeyItem(R.drawable.custom_key_09, false));

        keyItems.add(new KeyItem(R.drawable.custom_key_010, false));
        keyItems.add(new KeyItem(R.drawable.custom_key_011, false));
        keyItems.add(new KeyItem(R.drawable.custom_key_012, false));
        keyItems.add(new KeyItem(R.drawable.custom_key_013, false));
        keyItems.add(new KeyItem(R.drawable.custom_key_014, false));
        keyItems.add(new KeyItem(R.drawable.custom_key_015, false));
        keyItems.add(new KeyItem(R.drawable.custom_key_016, false));
        keyItems.add(new KeyItem(R.drawable.custom_key_017, false));
        keyItems.add(new KeyItem(R.drawable.custom_key_018, false));
        keyItems.add(new KeyItem(R.drawable.custom_key_019, false));
        keyItems.add(new KeyItem(R.drawable.custom_key_020, false));


        preferences = getContext().getSharedPreferences("MYPREF", Context.MODE_PRIVATE);
        // The default 0 applies when nothing has been saved yet; Android resource ids are never 0,
        // so in that case no cell starts selected. If the saved value equals R.drawable.btn003,
        // the loop sets true only for index 3, the fourth cell, and false for the other 102.
        selectedItem = preferences.getInt("item", 0);
        // mark the key style saved in the preferences as selected
        for (int i = 0; i < keyItems.size(); i++) {
            ((KeyItem) keyItems.get(i)).setSelected(((KeyItem) keyItems.get(i)).getImage() == selectedItem);
        }

        recyclerView = view.findViewById(R.id.recycler_key_bg);
        // The adapter receives this same list instance, so the selection flags set above are what
        // it sees on its first bind.
        adapter = new KeyAdapter(keyItems, getContext());
        // 5 columns: the 103 entries above fill 20 full rows plus 3 cells in a 21st row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // The default animator plays when the adapter reports item changes, rather than redrawing
        // the whole grid at once.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Attaching the adapter starts binding entries into the five-column grid as cells come
        // into view.
        recyclerView.setAdapter(adapter);
        // The framework places this view inside the fragment's container.
        return view;
    }

}
