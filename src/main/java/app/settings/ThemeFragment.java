/*
 * Hosts a four-page ViewPager with the background, animated background, theme list and key
 * fragments under a SmartTabLayout. It also has buttons that open the DIY customizer and the
 * keyboard test screen. onCreate switches the host window to full screen. onCreateView inflates
 * the layout, registers with CallbackManager, fills a TabAdapter on the child fragment manager and
 * binds the tab strip to the pager. Page titles are looked up in tabTitles by position, so that
 * array's order must match the order in which fragments are added.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.activity.KeyboardTestActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.lantavel.theme.Glitter.keyboard.activity.DiyCustomActivity;

import callback.Callback;
import callback.CallbackManager;

import java.util.ArrayList;
import java.util.List;

import app.keytheme.AnimatedBgFragment;
import app.keytheme.BackgroundFragment;
import app.keytheme.KeyFragment;

import themes.ThemeListFragment;

public class ThemeFragment extends Fragment implements Callback {
    SmartTabLayout tabLayout;
    ViewPager viewPager;
    ImageView btn_diyView;
    ImageView btn_testView;
    ImageView diyButton;
    ImageView testButton;
    TabAdapter adapter;
    /**
     * Index i titles adapter position i: "Animation" labels AnimatedBgFragment and "Themes" labels
     * ThemeListFragment.
     */
    public String tabTitles[] = new String[]{"Background", "Animation", "Themes", "Keys"};

    private void openDiyCustom(View v) {
        Intent intent = new Intent(requireActivity(), DiyCustomActivity.class);
        intent.putExtra("NotificationFlg", false);
        // Started for a result with request code 7. The NotificationFlg extra is always false from
        // this screen.
        startActivityForResult(intent, 7);
    }

    private void requestAds() {
        CallbackManager.getInstance().forType(4).register(this, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set on the host activity's window, not just this fragment, and nothing here
        // clears it.
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_theme, container, false);


        tabLayout = (SmartTabLayout) v.findViewById(R.id.tabHostsub);
        viewPager = (ViewPager) v.findViewById(R.id.viewPagersub);
        btn_diyView = (ImageView) v.findViewById(R.id.btn_diy);
        btn_testView = (ImageView) v.findViewById(R.id.btn_test);


        requestAds();



        // The pages belong to this fragment, so they go and come back with its view.
        adapter = new TabAdapter(getChildFragmentManager());
        adapter.addFragment(new BackgroundFragment());
        adapter.addFragment(new AnimatedBgFragment());
        adapter.addFragment(new ThemeListFragment());
        adapter.addFragment(new KeyFragment());
        // An offscreen limit equal to the page count (4) keeps every page alive, so switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        // This call comes after setAdapter so that the tab strip can read the titles from the
        // adapter.
        tabLayout.setViewPager(viewPager);


        // The button fields alias the views found above.
        diyButton = btn_diyView;
        diyButton.setOnClickListener(view -> openDiyCustom(view));

        testButton = btn_testView;
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(requireActivity(), KeyboardTestActivity.class);
                startActivity(i);
            }
        });

        return v;
    }

    private class TabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList();

        public TabAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            // The count is fixed at 4, whatever the size of the list. Exactly four fragments must
            // be added before the pager requests pages, or getItem goes out of bounds.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // that position yet.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the outer fragment's array, so position 3 maps to "Keys".
            return tabTitles[position];
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
    }
}
