/*
 * Hosts a tabbed pager and relays activity results, permission results, bottom-bar clicks and
 * album-name changes to the child fragments that TabPagerAdapter exposes. onViewCreated binds the
 * views, builds the adapter, wires the tabs to the pager and registers a receiver for
 * "action_update_image" on the activity. onDestroyView unregisters that receiver, so each view
 * lifetime has one registration. currentTab is written by the page listener and read by onClick.
 * Tab 0 sends add, delete and share to the picture fragment, and every other tab sends them to the
 * album fragment.
 */
package com.bravotia.gallery.android.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.adapter.TabPagerAdapter;
import com.bravotia.gallery.android.custom.CustomViewPager;

public class MainFragment extends Fragment implements View.OnClickListener {

    private TabLayout tabs;

    private ImageView deleteButton;
    private ImageView shareButton;
    private TextView addToButton;
    private LinearLayout bottomBar;

    private LinearLayout downloadBar;
    private TextView downloadButton;

    private CustomViewPager viewPager;

    private TabPagerAdapter pagerAdapter;
    private int currentTab = 0;
    private BroadcastReceiver imageReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frm_main, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // pagerAdapter is only created in setupViews, so a result that arrives before the view
        // exists is dropped.
        if(pagerAdapter == null) return;

        // Routes by request code: 1234 goes to the picture fragment, 1235 to the album fragment,
        // and 1236 goes to the online fragment.
        switch (requestCode) {
            case 1234:
                if (pagerAdapter.getPictureFragment() != null) {
                    pagerAdapter.getPictureFragment().onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 1235:
                if (pagerAdapter.getAlbumFragment() != null) {
                    pagerAdapter.getAlbumFragment().onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 1236:
                //noinspection ConstantConditions
                if (pagerAdapter.getOnlineFragment() != null) {
                    pagerAdapter.getOnlineFragment().onActivityResult(requestCode, resultCode, data);
                }
                break;

            // Any unlisted request code also goes to the online fragment, the same as 1236.
            default:
                //noinspection ConstantConditions
                if (pagerAdapter.getOnlineFragment() != null) {
                    pagerAdapter.getOnlineFragment().onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //noinspection ConstantConditions
        if(pagerAdapter == null) return;
        
        // Every permission result goes to both the picture and album fragments, whatever its
        // request code; the online fragment never receives one.
        if (pagerAdapter.getPictureFragment() != null) {
            pagerAdapter.getPictureFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (pagerAdapter.getAlbumFragment() != null) {
            pagerAdapter.getAlbumFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindViews must run first because setupViews uses its fields, and setupHooks runs after
        // setupViews because the receiver reads pagerAdapter.
        bindViews(view);
        setupViews();
        setupHooks();
    }

    private void setupViews() {
        // The bottom action bar starts hidden.
        bottomBar.setVisibility(View.GONE);
        addToButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        // The child fragment manager makes the pages nested fragments of this one.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabs.setupWithViewPager(viewPager);
        // Setting the limit to the page count keeps every page alive when it is swiped away, so
        // the adapter's fragment getters keep pointing at live pages.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // currentTab is a field of this fragment, so a recreated view reopens the last selected
        // page.
        viewPager.setCurrentItem(currentTab);
        tabs.setTabsFromPagerAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        // onPageSelected stores the index that onClick uses to choose between the picture and
        // album fragments.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // getTabAt returns null if there are fewer tabs, and the catch then leaves the remaining
        // tabs without icons.
        try {
            tabs.getTabAt(0).setIcon(R.drawable.selector_photo);
            tabs.getTabAt(1).setIcon(R.drawable.selector_album);
            tabs.getTabAt(2).setIcon(R.drawable.selector_cloud);
        }catch (Exception ignored) {
        }

        // CustomViewPager ignores touches until paging is enabled, so swiping stays off without
        // this call.
        viewPager.setPagingEnabled(true);

        // the second tab's view inside the tab strip; its title gets the medium font
        ViewGroup tabStrip = (ViewGroup) tabs.getChildAt(0);
        ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(1);
        View tab = tabView.getChildAt(1);
        TextView tvTitle = null;
        final Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SF-UI-Text-Medium.otf");
        // This depends on TabLayout's internal child order; if the child is not a TextView, the
        // font is not applied.
        if (tab instanceof TextView) {
            tvTitle = (TextView) tab;
            tvTitle.setTypeface(tf);
        }

    }

    private void setupHooks() {
        // MediaListener relays each scanned file as action_update_image; the Photos tab adds it.
        imageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "path" extra is the file path that MediaListener took from the scanned
                // file's Uri.
                pagerAdapter.getPictureFragment().addPictureByPath(intent.getStringExtra("path"));
            }
        };
        // The receiver is registered on the activity rather than the fragment, so it must be
        // unregistered in onDestroyView.
        getActivity().registerReceiver(imageReceiver, new IntentFilter("action_update_image"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver set up in setupHooks, so paths stop arriving after the pages'
        // views are gone.
        getActivity().unregisterReceiver(imageReceiver);
    }

    private void bindViews(final View view) {
        tabs = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (CustomViewPager) view.findViewById(R.id.viewPager);

        bottomBar = (LinearLayout) view.findViewById(R.id.ll_bot);
        addToButton = (TextView) view.findViewById(R.id.tv_add_to);
        deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
        shareButton = (ImageView) view.findViewById(R.id.iv_share);

        downloadBar = (LinearLayout) view.findViewById(R.id.ll_download);
        downloadButton = (TextView) view.findViewById(R.id.tv_download);
    }

    /**
     * Switches the pager's touch gates; false stops swipes from changing page.
     */
    public void setPagingEnabled(boolean pagingEnabled) {
        this.viewPager.setPagingEnabled(pagingEnabled);
    }

    LinearLayout getDownloadBar() {
        return downloadBar;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Does nothing before the adapter exists; otherwise both the picture and album fragments get
     * the same name.
     */
    public void dispatchAlbumName(String albumName) {
        if (pagerAdapter != null) {
            pagerAdapter.getPictureFragment().updateAlbumName(albumName);
            //noinspection ConstantConditions
            pagerAdapter.getAlbumFragment().updateAlbumName(albumName);
        }
    }

    public LinearLayout getBottomBar() {
        return bottomBar;
    }

    public TabLayout getTabLayout() {
        return tabs;
    }

    public TabPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    public void onClick(View v) {
        // For add, delete and share, tab 0 goes to the picture fragment and any other tab goes to
        // the album fragment.
        switch (v.getId()) {
            case R.id.tv_add_to:

                if (currentTab == 0)
                    pagerAdapter.getPictureFragment().addTo();
                else pagerAdapter.getAlbumFragment().addTo();
                break;

            case R.id.iv_delete:
                if (currentTab == 0)
                    pagerAdapter.getPictureFragment().delete();
                else pagerAdapter.getAlbumFragment().delete();
                break;

            case R.id.iv_share:
                if (currentTab == 0)
                    pagerAdapter.getPictureFragment().share();
                else pagerAdapter.getAlbumFragment().share();
                break;

            case R.id.tv_download:
                // Download always goes to the online fragment, whichever tab is current.
                pagerAdapter.getOnlineFragment().download();
                break;
        }

    }
}
