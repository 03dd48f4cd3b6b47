/*
 * Shows the user's albums and photos from two connected social networks as an album list, a
 * three-column photo grid and a full-screen pager, and saves a multi-selection into a chosen
 * folder. Network callbacks post integer codes to one Handler, and the switch in the constructor
 * runs each next step. For FACEBOOK, code 1 starts album paging (2), then 4 sends per-album cover
 * requests and 6 refreshes the list; opening an album pages photos (3), then 7 asks for each photo
 * URL and 8 refreshes the grid. GOOGLE albums and photos come through the com.c.a classes and end
 * in codes 14 and 17.
 */
package com.bravotia.gallery.android.album;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ads.admob.AppOpenAdmob;
import com.alexvasilkov.android.commons.ui.Views;
import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.commons.DepthPageTransformer;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.transition.GestureTransitions;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.SimpleTracker;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.c.a.a.f_2;
import com.c.a.a.i;
import com.melralin.ui.EditActivity;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.bravotia.gallery.android.App;
import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.activity.AlbumActivity;
import com.bravotia.gallery.android.activity.MainActivity;
import com.bravotia.gallery.android.adapter.OnlineAlbumAdapter;
import com.bravotia.gallery.android.adapter.OnlineItemAdapter;
import com.bravotia.gallery.android.dialog.ConnectDialog;
import com.bravotia.gallery.android.dialog.CopyDialog;
import com.bravotia.gallery.android.dialog.LoadingDialog;
import com.bravotia.gallery.android.iother.BrowserLauncher;
import com.bravotia.gallery.android.iother.Logger;
import com.bravotia.gallery.android.iother.PreferenceHelper;
import com.bravotia.gallery.android.model.ImageSource;
import com.bravotia.gallery.android.model.SocialAccount;
import com.bravotia.gallery.android.transition.adapter.PhotoPagerAdapter;

import io.reactivex.SingleObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for its own header buttons, as album and photo click listener for the two
 * adapters, and as login listener for ConnectDialog, so every user action and login result arrives
 * through one of these overrides.
 */
public class OnlineFragment extends Fragment implements View.OnClickListener, OnlineAlbumAdapter.OnlineAlbumClickListener,
        OnlineItemAdapter.OnlineItemClickListener, ConnectDialog.ConnectListener {

    private ImageView connectIcon;
    private TextView connectText;
    private LinearLayout listLayout;
    private LinearLayout noOnlineLayout;
    private RecyclerView albumList;
    private RecyclerView photoGrid;
    private TextView titleView;
    private LinearLayout bottomBar;
    private CardView topCard;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleText;
    private ImageView editButton;
    private ImageView downloadButton;

    /**
     * Set from getActivity() in onViewCreated; every dialog, adapter and request built afterwards
     * uses it, so nothing here may run before the view exists.
     */
    private Context context;

    /**
     * zoomInAnim plays when returning from the grid to the album list, and zoomOutAnim when the
     * grid first appears.
     */
    private Animation zoomInAnim;
    private Animation zoomOutAnim;

    /**
     * Preference key for the stored account name; checkGoogleLogin reads it to rebuild an Account,
     * and a "completed" login writes it.
     */
    private String emailAccountKey = "email_account";
    /**
     * Preference key whose default is true, so GOOGLE counts as logged out until a "completed"
     * login stores false; a "logout" stores true again.
     */
    private String logOutGoogleKey = "log_out_google";
    /**
     * Both login flags feed showOnlineList, which shows the empty "no online" layout only when
     * both are false.
     */
    private boolean facebookLoggedIn;
    private boolean googleLoggedIn;
    /**
     * Filled by handler code 1 from the "/me" response and used to build the "<userId>/albums"
     * path.
     */
    private String userId;
    /**
     * Holds the latest result of loadGoogleAlbums until handler code 12 reads it; googlePhotoPage
     * plays the same role for code 15.
     */
    private com.c.a.a.i googleAlbumPage;
    private com.c.a.a.b_2 googlePhotoPage;

    private OnlineAlbumAdapter albumAdapter;
    private OnlineItemAdapter photoAdapter;
    /**
     * googleAlbums and facebookAlbums each keep one network's albums; showAllAlbums merges them
     * into displayedAlbums, FACEBOOK entries first.
     */
    private ArrayList<SocialAccount> googleAlbums;
    private ArrayList<SocialAccount> facebookAlbums;
    /**
     * Backing list of albumAdapter; it is refilled with clear and addAll and followed by
     * notifyDataSetChanged, never reassigned after initLists.
     */
    private ArrayList<SocialAccount> displayedAlbums;
    /**
     * Shared by the grid adapter, the pager adapter and the URL callbacks, which write into it by
     * index; onAlbumClick clears it before loading a new album.
     */
    private ArrayList<ImageSource> displayedPhotos;

    /**
     * Written by each fetchGraph callback; the handler reads the response from msg.obj, not from
     * this field.
     */
    private GraphResponse graphResponse;
    private RequestQueue requestQueue;
    /**
     * Created with no explicit Looper, so it binds to the thread that constructs the fragment and
     * every code in the switch runs there.
     */
    private Handler handler;
    /**
     * Non-cancelable progress dialog used by share and single download; messages 9 and 10, or a
     * failed bitmap load, dismiss it.
     */
    private ProgressDialog loadingDialog;
    /**
     * Shown while an album's photos load and dismissed by showPhotoGrid.
     */
    private com.bravotia.gallery.android.dialog.LoadingDialog loginDialog;
    /**
     * Number of photos currently selected; message 18 compares saved results against it to know
     * when a batch is complete.
     */
    private int selectedCount;
    /**
     * For each grid position, the 1-based order in which that photo was selected, or 0 when it
     * isn't selected; ranks stay consecutive from 1 to selectedCount.
     */
    private int[] selectionOrder;
    /**
     * One flag per grid position; onActivityResult saves exactly the positions flagged true.
     */
    private boolean[] selectedFlags;
    /**
     * True while the grid is in multi-select mode; onItemClick then toggles selection instead of
     * opening the pager.
     */
    private boolean selectionMode;
    private String albumTitle;
    /**
     * Shows "n of total" during a multi-save; message 1313 dismisses it.
     */
    private CopyDialog saveProgressDialog;
    /**
     * Reset to 0 before a batch and raised by each message 18.
     */
    private int savedCount;
    /**
     * Request code for the AlbumActivity folder picker; onActivityResult forwards every other code
     * to connectDialog.
     */
    private int requestCode = 1212;
    private ConnectDialog connectDialog;
    private boolean loggedIn;
    /**
     * Holds the pager and its background, found in the activity's layout rather than the
     * fragment's.
     */
    private PhotoPagerViews pagerViews;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Links grid cells to pager pages by adapter position so opening and closing animate between
     * them.
     */
    private ViewsTransitionAnimator<Integer> positionAnimator;
    private ViewPager.OnPageChangeListener pageListener;

    /**
     * Album whose photos are shown; its network decides the save folder name and how photos are
     * loaded.
     */
    private SocialAccount currentAlbum;
    /**
     * Index of the pager page on screen, updated by onPageSelected and read by share, edit and
     * download.
     */
    private int selectedPosition;

    /**
     * Builds the Handler that runs every network step; request and load callbacks only store data
     * and post codes, so list updates and view changes happen in this switch.
     */
    public OnlineFragment() {
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                // Codes 6 and 14, 8 and 17, 12 and 13, and 15 and 16 share branches, so success
                // and failure of a GOOGLE load both end in a refresh.
                switch (msg.what) {

                    case 1: // receive user id

                        try {

                            // msg.obj is the GraphResponse passed by fetchGraph for "/me"; a
                            // missing "id" throws, is printed, and stops the album chain.
                            userId = ((GraphResponse) msg.obj).b().getString("id");
                            showOnlineList();

                            String albumPath = userId + "/albums";
                            // Cleared before paging starts again so a repeated login doesn't add
                            // every album a second time.
                            facebookAlbums.clear();
                            // Code 2 parses the first page; parseAlbumPage then follows "next"
                            // links itself and posts 4 after the last page.
                            fetchGraph(albumPath, 2);

                        } catch (Exception ex) {

                            ex.printStackTrace();

                        }

                        break;

                    case 2: // receive album page

                        try {

                            // Code 2 is only posted for the first page; later pages arrive through
                            // Volley and call parseAlbumPage directly.
                            JSONObject jsonObject = ((GraphResponse) msg.obj).b();
                            parseAlbumPage(jsonObject);

                        } catch (Exception ex) {

                            ex.printStackTrace();

                        }
                        break;

                    case 3: // receive photo page

                        try {

                            JSONObject jsonObject = ((GraphResponse) msg.obj).b();
                            parsePhotoPage(jsonObject);

                        } catch (Exception ex) {

                            ex.printStackTrace();
                            // Exceptions not caught inside parsePhotoPage still post 8 so the
                            // loading dialog is dismissed and the grid appears.
                            postMessage(8);

                        }
                        break;

                    case 4: // request media count and cover of every album

                        // One Bundle is shared by all requests, and each album's index travels
                        // with its request so the callback updates the same slot.
                        Bundle params = new Bundle();
                        params.putString("fields", "count,cover_photo");
                        for (int i = 0; i < facebookAlbums.size(); i++) {
                            String albumId = facebookAlbums.get(i).getId();
                            fetchAlbumCover(albumId, params, i);
                        }
                        break;

                    // Posted once per cover URL callback, so the list is rebuilt several times as
                    // covers arrive, once per album that has a cover.
                    case 6: // refresh album list
                    case 14:

                        showAllAlbums();
                        break;

                    case 7: // request url of every photo

                        Bundle param_photo = new Bundle();
                        param_photo.putBoolean("redirect", false);
                        // Reached when photo paging ends; one URL request per photo follows, and
                        // each answer posts 8.
                        int photoSize = displayedPhotos.size();
                        for (int j = 0; j < photoSize; j++) {
                            // The "<photoId>/picture" edge with redirect false is expected to
                            // return a data object holding url, which fetchDisplayedPhotoUrl
                            // reads.
                            String picturePath = displayedPhotos.get(j).getId() + "/picture";
                            fetchDisplayedPhotoUrl(picturePath, param_photo, j);
                        }

                        // The selection arrays are sized here to the photo count so onItemClick
                        // can index them by grid position.
                        selectionOrder = new int[photoSize];
                        selectedFlags = new boolean[photoSize];
                        break;

                    case 8: // show photo grid
                    case 17:

                        showPhotoGrid();
                        break;

                    case 9: // download photo complete

                        // The guard covers the case where the dialog is already gone before this
                        // message is handled.
                        if (loadingDialog.isShowing()) loadingDialog.dismiss();
                        // Must match the folder chosen in onClick's download thread, giving
                        // "Google/<album>" or "Facebook/<album>" under Pictures.
                        String path = currentAlbum.getNetwork() == SocialAccount.SocialNetwork.GOOGLE ? "Google" : "Facebook";
                        BrowserLauncher.getInstance(context).showMessage("Save successfully in folder " + path + "/" + albumTitle);

                        break;

                    case 10: // share photo complete

                        if (loadingDialog.isShowing()) loadingDialog.dismiss();
                        sharePhoto();

                        break;

                    case 1313:

                        // End of a multi-save: the adapter's mode is toggled, which ends selection
                        // because it was on during the batch.
                        saveProgressDialog.dismiss();
                        selectionMode = !photoAdapter.isSelectionMode();
                        photoAdapter.setSelectionMode(selectionMode);
                        updateSelectionUi(selectionMode);

                        break;

                    case 11: // google signed in, load albums

                        // Resets the view to the album list, then clears googleAlbums before
                        // loading so entries aren't duplicated.
                        showOnlineList();
                        googleAlbums.clear();
                        loadGoogleAlbums();
                        break;

                    case 12: // receive albums

                        // Builds one GOOGLE SocialAccount per entry of the stored page and appends
                        // it to googleAlbums.
                        for (com.c.a.a.a_2 item : googleAlbumPage.a()) {
                            String albumId = item.c() + "";
                            String albumTitle = item.b();
                            // Integer division by 1000, so a value of 1234567 becomes "1234".
                            String albumDate = (item.d() / 1000) + "";
                            String cover = item.a().a().get(0).a();
                            int mediaCount = item.e().a();
                            SocialAccount album = new SocialAccount(albumId, albumTitle, albumDate, cover, mediaCount);
                            album.setNetwork(SocialAccount.SocialNetwork.GOOGLE);
                            googleAlbums.add(album);
                        }

                        // fall through
                    case 13: // on error

                        // Both a received page and an error post 14, which rebuilds
                        // displayedAlbums.
                        postMessage(14);
                        break;

                    case 15: // receive photos

                        // Appends to displayedPhotos, which onAlbumClick cleared before the
                        // request.
                        for (f_2 item : googlePhotoPage.a()) {
                            String photoId = item.b() + "";
                            String cover = item.a().a().get(0).a();
                            // Same division by 1000 as for albums.
                            String photoDate = (item.c() / 1000) + "";
                            ImageSource source = new ImageSource(photoId, cover, photoDate);
                            displayedPhotos.add(source);
                        }

                        // fall through
                    case 16:

                        // Posts 17, which shows and refreshes the grid whether photos arrived or
                        // the load failed.
                        postMessage(17);
                        break;

                    case 18: // update save progress

                        // Each saved or failed photo sends one message. With 3 selected, the
                        // dialog reads "1 of 3", "2 of 3", "3 of 3", then 1313 ends the batch.
                        int copied = ++savedCount;
                        // arg2 carries selectedCount as read by the sender when the message was
                        // built.
                        int total = msg.arg2;
                        saveProgressDialog.setCopyText(copied + " of " + total);
                        if (copied == total) postMessage(1313);

                        break;
                }

                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frm_online, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // bindViews must run first, since bindClickListeners and initLists use the views it finds.
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        bindViews(view);
        bindClickListeners();
        // Creates the lists, adapters, pager and dialogs, then checks both logins.
        initLists();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The super call comes first; the rest runs for every result, so the request code decides
        // the path.
        super.onActivityResult(requestCode, resultCode, data);

        // Only the folder picker started by download uses this code.
        if (requestCode == this.requestCode) {

            if (resultCode == Activity.RESULT_OK) {

                // The picker is expected to return the folder path as the "path" extra; each
                // selected photo is written there.
                String pathUri = data.getStringExtra("path");
                saveProgressDialog = new CopyDialog(context, "0 of " + selectedCount);
                saveProgressDialog.show();
                // Reset before any save starts so message 18 counts this batch from zero.
                savedCount = 0;

                // Saves start in grid order, but results are counted as they finish, in any order.
                for (int i = 0; i < selectedFlags.length; i++) {

                    if (selectedFlags[i]) {

                        savePhotoAt(i, pathUri);

                    }
                }
            }
        } else {

            // Results for other request codes, including the editor's 1235, are passed to the
            // connect dialog.
            if (connectDialog != null) {

                connectDialog.handleActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Order matters: the lists and adapters must exist before setupPager and the login checks,
     * since both read and refresh them.
     */
    private void initLists() {

        // Not cancelable, so it stays up until a handler message or a failed bitmap load dismisses
        // it.
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loginDialog = new LoadingDialog(context);
        connectDialog = new ConnectDialog(context);
        connectDialog.setListener(this);

        // googleAlbums and facebookAlbums are created before the login checks, which clear and
        // copy them.
        googleAlbums = new ArrayList<>();
        facebookAlbums = new ArrayList<>();
        displayedAlbums = new ArrayList<>();
        albumAdapter = new OnlineAlbumAdapter(context, displayedAlbums);
        albumList.setAdapter(albumAdapter);
        albumList.setLayoutManager(new LinearLayoutManager(context));
        albumAdapter.setOnItemClickListener(this);

        displayedPhotos = new ArrayList<>();
        photoAdapter = new OnlineItemAdapter(context, displayedPhotos);
        photoGrid.setAdapter(photoAdapter);
        // Three columns; grid positions match indexes in displayedPhotos.
        photoGrid.setLayoutManager(new GridLayoutManager(context, 3));
        photoAdapter.setOnItemClickListener(this);

        // setupPager needs displayedPhotos, because the pager adapter is built on the same list.
        setupPager();
        initAnimations();

        // check login
        checkFacebookLogin();
        // The GOOGLE check may post 11 at once or after an asynchronous login completes.
        checkGoogleLogin();

        // Installs a process-wide VM policy built with no checks enabled, replacing any policy set
        // earlier.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

    }

    private void initAnimations() {

        // Loaded once and reused on every switch between list and grid.
        zoomInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_zoom_in);
        zoomOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_zoom_out);
    }

    /**
     * Groups the pager and its background; both are looked up in the activity, so the activity's
     * layout must contain these ids.
     */
    private class PhotoPagerViews {

        final ViewPager pager;
        final View background;

        /**
         * Views.find runs on the activity, so this must be created after the activity's content
         * view is set.
         */
        PhotoPagerViews(Activity activity) {
            pager = Views.find(activity, R.id.advanced_pager_photo_online);
            background = Views.find(activity, R.id.advanced_full_background_photo_online);
        }

    }

    /**
     * Order matters: the pager adapter must exist before initTransitions, whose page tracker asks
     * it for view holders.
     */
    private void setupPager() {
        pagerViews = new PhotoPagerViews(getActivity());
        initPagerAdapter();
        initTransitions();
    }

    private void initPagerAdapter() {

        // Shares displayedPhotos with the grid, so both stay in step when the list changes.
        pagerAdapter = new PhotoPagerAdapter(pagerViews.pager, displayedPhotos, context);
        // Keeps selectedPosition on the page on screen, so share, edit and download act on the
        // photo the user sees.
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
            }
        };

        pagerViews.pager.setAdapter(pagerAdapter);
        pagerViews.pager.addOnPageChangeListener(pageListener);
        // Passing true draws pages in reverse order, as the transformer's overlapping depth effect
        // expects.
        pagerViews.pager.setPageTransformer(true, new DepthPageTransformer());

    }

    private void initTransitions() {
        // Maps an adapter position to that grid cell's cover image, so the animation starts from
        // the tapped thumbnail.
        SimpleTracker spotTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                return OnlineItemAdapter.getCoverImage(photoGrid.findViewHolderForAdapterPosition(position));
            }
        };
        // Maps a position to the pager page view; returns null while that page has no view holder
        // yet.
        SimpleTracker listTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                RecyclePagerAdapter.ViewHolder holder = pagerAdapter.getViewHolder(position);
                return holder == null ? null : PhotoPagerAdapter.getPageView(holder);
            }
        };


        // Both trackers use the same position index, so grid position i animates into pager page
        // i.
        positionAnimator = GestureTransitions.from(photoGrid, spotTracker)
                .into(pagerViews.pager, listTracker);

        positionAnimator.addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float position, boolean isLeaving) {

                // position runs from 0 (grid only) to 1 (pager fully open); the background, top
                // card and bottom bar are hidden at 0.
                pagerViews.background.setVisibility(position == 0f ? View.INVISIBLE : View.VISIBLE);
                // Background alpha follows the animation, so at position 0.5 the alpha is 127.
                pagerViews.background.getBackground().setAlpha((int) (255 * position));
                topCard.setVisibility(position == 0f ? View.INVISIBLE : View.VISIBLE);
                bottomBar.setVisibility(position == 0f ? View.GONE : View.VISIBLE);

                ((MainActivity) getActivity()).getMainFragment().getTabLayout().setVisibility(position == 0f ? View.VISIBLE : View.GONE);
                ((MainActivity) getActivity()).getMainFragment().setPagingEnabled(position == 0f);

                // Disabling pager view as soon as animation is done
                if (isLeaving && position == 0f) {
                    // Only after a full exit back to the grid is the pager adapter's transition
                    // turned off; onItemClick turns it on before the next enter.
                    pagerAdapter.setTransitionActive(false);
                }
            }
        });
    }

    /**
     * Every id must exist in frm_online, since later code uses these fields without null checks.
     */
    private void bindViews(View view) {

        connectIcon = view.findViewById(R.id.iv_connect);
        connectText = view.findViewById(R.id.ctv_connect);
        listLayout = view.findViewById(R.id.ll_list_online);
        noOnlineLayout = view.findViewById(R.id.ll_no_online);
        albumList = view.findViewById(R.id.rv_online);
        photoGrid = view.findViewById(R.id.rv_photo_online);
        titleView = view.findViewById(R.id.tv_back_online);
        bottomBar = view.findViewById(R.id.ll_bot_photo_online);
        topCard = view.findViewById(R.id.cv_top_photo_online);
        backButton = view.findViewById(R.id.iv_back_photo_online);
        shareButton = view.findViewById(R.id.iv_share_photo_online);
        titleText = view.findViewById(R.id.ctv_title_online);
        downloadButton = view.findViewById(R.id.iv_download_photo_online);
        editButton = view.findViewById(R.id.iv_edit_photo_online);
    }

    /**
     * The seven clicks all go to onClick, which switches on the view id.
     */
    private void bindClickListeners() {

        connectIcon.setOnClickListener(this);
        connectText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        editButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

    }

    /**
     * Routes header clicks by view id. Share and download load the photo at selectedPosition as a
     * bitmap with Glide and do the file work on a new thread.
     */
    @Override
    public void onClick(View v) {

        // Shared by the share and download branches; each assigns its own request.
        com.bumptech.glide.BitmapTypeRequest<String> builder;

        switch (v.getId()) {

            case R.id.ctv_connect:
            case R.id.iv_connect:

                // Prevents a second show while the dialog is already visible.
                if (connectDialog != null && !connectDialog.isShowing()) {

                    connectDialog.show();
                }

                break;

            case R.id.tv_back_online:
            case R.id.iv_back_photo_online:

                handleBack();

                break;

            case R.id.iv_share_photo_online:

                // The dialog is shown before loading and dismissed by message 10 or by a failed
                // load.
                if (loadingDialog != null && !loadingDialog.isShowing()) {

                    loadingDialog.setMessage("Please wait ...");
                    loadingDialog.show();

                }

                // Uses the URL of the current pager page, set earlier by fetchDisplayedPhotoUrl or
                // by handler code 15.
                builder = Glide.with(context)
                        .load(displayedPhotos.get(selectedPosition).getUrl()).asBitmap();

                // Glide delivers the bitmap on the main thread, so the file write moves to a new
                // thread.
                builder.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {

                        // saveCacheImage must finish before 10 is posted, because sharePhoto reads
                        // the same cache file.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {

                                saveCacheImage(resource);
                                // Sends 10 to the handler, which dismisses the dialog and opens
                                // the share chooser.
                                postMessage(10);

                            }
                        }).start();
                    }

                    @Override
                    public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                        // On a failed load only the dialog closes; nothing is shared.
                        loadingDialog.dismiss();
                    }
                });

                break;

            case R.id.iv_edit_photo_online:

                openEditor(displayedPhotos.get(selectedPosition).getUrl());

                break;

            case R.id.iv_download_photo_online:

                // When the check returns false nothing is loaded and no dialog appears.
                if (((MainActivity) context).checkWritePermission()) {

                    if (loadingDialog != null && !loadingDialog.isShowing()) {

                        loadingDialog.setMessage("Saving ...");
                        loadingDialog.show();
                    }

                    // Loads the photo on the current page, as in the share branch.
                    builder = Glide.with(context)
                            .load(displayedPhotos.get(selectedPosition).getUrl()).asBitmap();

                    builder.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {

                            new Thread(new Runnable() {

                                @Override
                                public void run() {

                                    // Folder is "Google" or "Facebook" plus the album title, e.g.
                                    // "Facebook/Trip" for a FACEBOOK album named Trip.
                                    String path = currentAlbum.getNetwork() == SocialAccount.SocialNetwork.GOOGLE ? "Google" : "Facebook";
                                    saveToPictures(resource, path + "/" + albumTitle);
                                    postMessage(9);

                                }
                            }).start();
                        }

                        @Override
                        public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                            // A failed load only closes the dialog and writes no file.
                            loadingDialog.dismiss();
                        }
                    });

                }

                break;

        }
    }

    /**
     * When the logged-in check passes, the "/me" request starts the album chain through code 1;
     * otherwise FACEBOOK albums are dropped and only googleAlbums stay listed.
     */
    private void checkFacebookLogin() {

        // A non-null AccessToken.a() counts as logged in.
        facebookLoggedIn = AccessToken.a() != null;
        if (facebookLoggedIn) {

            fetchGraph("/me", 1);

        } else {
            // Rebuilds the list from googleAlbums alone, so a FACEBOOK logout removes its albums
            // at once.
            displayedAlbums.clear();
            facebookAlbums.clear();
            displayedAlbums.addAll(googleAlbums);
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the stored logout flag; when logged in, it either posts 11 at once or first signs in
     * with the stored account name and posts 11 on completion.
     */
    private void checkGoogleLogin() {

        // The default true means a fresh install counts as logged out.
        googleLoggedIn = !PreferenceHelper.getInstance(context).getBoolean(logOutGoogleKey, true);
        if (googleLoggedIn) {

            // When d() is false, an asynchronous step with the stored account runs before albums
            // are loaded.
            if (!com.c.a.a_2.a().d()) {

                // With no stored account name nothing happens, and no message is posted.
                String email = PreferenceHelper.getInstance(context).getString(emailAccountKey, null);
                if (email != null) {

                    // Builds the account from the stored name with type "com.google".
                    Account account = new Account(email, "com.google");
                    // Completion arrives on the main thread through AndroidSchedulers; errors are
                    // ignored, so a failure leaves the list as it was.
                    com.c.a.a_2.a().a(account, new String[]{}).a(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.CompletableObserver() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                        }

                        @Override
                        public void onComplete() {

                            // Code 11 shows the list and loads GOOGLE albums.
                            postMessage(11);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });

                }

            } else {

                // No account step is needed on this path, so loading starts straight away.
                postMessage(11);
            }

        } else {

            // Mirrors checkFacebookLogin: drops GOOGLE albums and keeps only facebookAlbums.
            displayedAlbums.clear();
            googleAlbums.clear();
            displayedAlbums.addAll(facebookAlbums);
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the screen to the album list, or to the empty layout when neither network is logged
     * in; it doesn't change the list's contents.
     */
    private void showOnlineList() {

        // Refreshes loggedIn from both flags before choosing which layout to show.
        loggedIn = facebookLoggedIn || googleLoggedIn;
        listLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        photoGrid.setVisibility(View.GONE);
        titleView.setText(getString(R.string.text_gallery_online));
        albumList.setVisibility(View.VISIBLE);
        noOnlineLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);

    }

    /**
     * Merges both networks into displayedAlbums, FACEBOOK first, then refreshes the adapter.
     */
    private void showAllAlbums() {

        displayedAlbums.clear();
        // Clear then addAll rebuilds the list in place, so repeated calls never duplicate entries.
        displayedAlbums.addAll(facebookAlbums);
        displayedAlbums.addAll(googleAlbums);
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Called once per photo URL callback, so the switch and animation run only on the first call
     * and later calls just refresh.
     */
    private void showPhotoGrid() {

        if (loginDialog != null && loginDialog.isShowing()) loginDialog.dismiss();
        // The GONE check keeps the zoom from replaying on every URL that arrives.
        if (photoGrid.getVisibility() == View.GONE) {

            photoGrid.setVisibility(View.VISIBLE);
            photoGrid.startAnimation(zoomOutAnim);
            albumList.setVisibility(View.GONE);

        }

        // Both adapters share displayedPhotos, so both are refreshed together.
        photoAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing is requested when f() returns null; otherwise the result comes back on the main
     * thread and posts 12 or 13.
     */
    private void loadGoogleAlbums() {

        if (com.c.a.a_2.a().f() != null) {

            com.c.a.a_2.a().f().b().a(5L).a()
                    .a(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<com.c.a.a.i>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                }

                @Override
                public void onSuccess(com.c.a.a.i albumPage) {

                    googleAlbumPage = albumPage;
                    // The page is kept in a field because the message carries only the code.
                    postMessage(12);
                }

                @Override
                public void onError(Throwable e) {

                    // An error still posts 13, which falls into 14 and rebuilds the list.
                    postMessage(13);
                }
            });
        }

    }

    /**
     * Opens the folder picker only when at least one photo is selected; the result arrives in
     * onActivityResult under requestCode.
     */
    public void download() {

        if (selectedCount > 0) {

            // startActivityForResult on the fragment, so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(new Intent(getActivity(), AlbumActivity.class), requestCode);
        }
    }

    /**
     * Shares the file saveCacheImage last wrote, through a FileProvider using the package name as
     * authority.
     */
    private void sharePhoto() {

        // Must match the folder and name used in saveCacheImage.
        File imagePath = new File(context.getCacheDir(), "images");
        File newFile = new File(imagePath, "image_cache.png");
        // The authority must match a provider declared for this package, or getUriForFile throws.
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName(), newFile);

        if (contentUri != null) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // Lets the receiving app read the content URI without storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, context.getContentResolver().getType(contentUri));
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(intent, "Choose an app"));
        }

    }

    /**
     * Fetches a later album page from a "next" URL; Volley delivers on the main thread, and
     * parseAlbumPage follows the next link in turn.
     */
    private void loadAlbumPage(String url) {

        // The "next" URL is used as given, with no extra parameters added.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        parseAlbumPage(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // On error nothing is posted, so the album chain stops and no cover requests are made.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        // The queue is created once and shared with loadPhotoPage.
        requestQueue.add(request);

    }

    /**
     * Sends a Graph GET request for the path and posts the given code with the response as
     * msg.obj; codes 1, 2 and 3 read it.
     */
    private void fetchGraph(String graphPath, int message) {

        // No parameters are passed, so only the fields the path returns by default arrive.
        GraphRequest request = new GraphRequest(AccessToken.a(), graphPath, null, HttpMethod.GET,

                new GraphRequest.Callback() {
                    @Override
                    public void a(GraphResponse response) {

                        // The message carries its response, so a later one can't replace it
                        // before the handler runs.
                        graphResponse = response;
                        // obtainMessage sets what to the code and obj to the response.
                        handler.sendMessage(handler.obtainMessage(message, response));
                    }
                });

        // j is called on each built request in this class before any response is handled.
        request.j();
    }

    /**
     * Asks for one album's photo count and cover. The count goes into mediaCount, which onAlbumClick
     * uses to skip empty albums. cover first holds the cover id, then fetchPhotoUrl replaces it
     * with the cover URL.
     */
    private void fetchAlbumCover(String graphPath, Bundle params, final int position) {

        GraphRequest request = new GraphRequest(AccessToken.a(), graphPath, params, HttpMethod.GET,

                new GraphRequest.Callback() {
                    @Override
                    public void a(GraphResponse response) {

                        JSONObject object = response.b();
                        try {
                            // Defaults stay 0 and "" when "count" or "cover_photo" is null, so an
                            // album with no count is later opened as empty.
                            int mediaCount = 0;
                            String coverId = "";
                            if (!object.isNull("count")) mediaCount = object.getInt("count");
                            // A cover id starts a second request that replaces the stored cover
                            // with a URL.
                            if (!object.isNull("cover_photo")) {

                                JSONObject cover_photo = object.getJSONObject("cover_photo");
                                coverId = cover_photo.getString("id");
                                Bundle param_cover = new Bundle();
                                param_cover.putBoolean("redirect", false);
                                // Passes the same position so the URL lands on the same album.
                                fetchPhotoUrl(coverId + "/picture", param_cover, position);

                            }

                            // position is the index assigned in code 4, so facebookAlbums must
                            // keep its order until every callback has run.
                            SocialAccount album = facebookAlbums.get(position);
                            album.setMediaCount(mediaCount);
                            album.setCover(coverId);
                            facebookAlbums.set(position, album);

                        } catch (JSONException | NullPointerException ex) {

                            ex.printStackTrace();
                        }

                    }
                });

        request.j();
    }

    /**
     * Looks up the URL for one album cover and stores it in that album's slot; 6 is posted on
     * success and failure alike.
     */
    private void fetchPhotoUrl(String graphPath, Bundle params, final int position) {

        GraphRequest request = new GraphRequest(AccessToken.a(), graphPath, params, HttpMethod.GET,

                new GraphRequest.Callback() {
                    @Override
                    public void a(GraphResponse response) {

                        try {

                            // The response is expected to contain data.url; anything else is
                            // caught and printed.
                            JSONObject json = response.b();
                            JSONObject data = json.getJSONObject("data");
                            String url = data.getString("url");
                            SocialAccount album = facebookAlbums.get(position);
                            album.setCover(url);
                            facebookAlbums.set(position, album);

                        } catch (Exception ex) {

                            ex.printStackTrace();
                        }

                        // Posting outside the try refreshes the list even when the URL could not
                        // be read.
                        postMessage(6);

                    }
                });

        request.j();
    }

    /**
     * Like fetchPhotoUrl, but writes the URL into displayedPhotos at position and posts 8 to
     * refresh the grid.
     */
    private void fetchDisplayedPhotoUrl(String graphPath, Bundle params, final int position) {

        GraphRequest request = new GraphRequest(AccessToken.a(), graphPath, params, HttpMethod.GET,

                new GraphRequest.Callback() {
                    @Override
                    public void a(GraphResponse response) {

                        try {

                            JSONObject json = response.b();
                            JSONObject data = json.getJSONObject("data");
                            String url = data.getString("url");
                            // position comes from code 7, so displayedPhotos must not be cleared
                            // before every callback returns.
                            ImageSource source = displayedPhotos.get(position);
                            source.setUrl(url);
                            displayedPhotos.set(position, source);

                        } catch (Exception ex) {

                            ex.printStackTrace();
                        }

                        // Posted for every photo, so the grid refreshes once per answer.
                        postMessage(8);

                    }
                });

        request.j();
    }

    /**
     * Appends one page of photos, then follows "next" through Volley or posts 7 after the last
     * page.
     */
    private void parsePhotoPage(JSONObject json) {

        try {

            // A response without a paging object throws here, so nothing is added from it and
            // nothing is posted.
            JSONObject paging = json.getJSONObject("paging");
            JSONArray photos = json.getJSONArray("data");

            for (int i = 0; i < photos.length(); i++) {

                JSONObject item = photos.getJSONObject(i);

                // Entries missing id or created_time are skipped and never shown.
                if (!item.isNull("id") && !item.isNull("created_time")) {

                    String photoId = item.getString("id");
                    String createdTime = item.getString("created_time");
                    ImageSource source = new ImageSource(photoId, createdTime);
                    displayedPhotos.add(source);
                }
            }

            // 7 is posted only after the last page, so URL requests start once the photo list is
            // complete.
            if (paging.isNull("next")) {

                postMessage(7);

            } else {

                String url = paging.getString("next");
                loadPhotoPage(url);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * Same lazily created queue as loadAlbumPage; an error stops the photo chain and posts
     * nothing.
     */
    private void loadPhotoPage(String url) {

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        parsePhotoPage(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // The queue is shared by album and photo paging.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(request);

    }

    /**
     * Appends one page of albums to facebookAlbums, then follows "next" or posts 4 after the last
     * page.
     */
    private void parseAlbumPage(JSONObject json) {

        try {

            JSONObject paging = json.getJSONObject("paging");
            JSONArray albums = json.getJSONArray("data");

            for (int i = 0; i < albums.length(); i++) {

                JSONObject item = albums.getJSONObject(i);

                // Albums missing id, name or created_time are skipped.
                if (!item.isNull("id") && !item.isNull("name") && !item.isNull("created_time")) {

                    String albumId = item.getString("id");
                    String albumTitle = item.getString("name");
                    String albumDate = item.getString("created_time");
                    SocialAccount album = new SocialAccount(albumId, albumTitle, albumDate);
                    album.setNetwork(SocialAccount.SocialNetwork.FACEBOOK);
                    facebookAlbums.add(album);
                }
            }

            // 4 is posted only once, after the last page, so cover requests see the complete list.
            if (paging.isNull("next")) {

                postMessage(4);

            } else {

                String url = paging.getString("next");
                loadAlbumPage(url);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * Posts a message with only what set, for codes that carry no data.
     */
    private void postMessage(int type) {

        Message msg = new Message();
        msg.what = type;
        handler.sendMessage(msg);
    }

    /**
     * Broadcasts a media-scan request for the file so it appears in other gallery apps.
     */
    private static void scanMediaFile(Context context, String path) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(scanFileIntent);
    }

    /**
     * Writes the bitmap as JPEG into Pictures/<albumName> on external storage under a time-stamped
     * name.
     */
    private void saveToPictures(Bitmap bitmap, String albumName) {

        // albumName may contain a slash, as "Facebook/Trip" does, which mkdirs creates as nested
        // folders.
        String storePath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/" + albumName + "/";
        File storeDirectory = new File(storePath);
        if (!storeDirectory.exists()) {

            boolean createPath = storeDirectory.mkdirs();

            if (!createPath) {

                Logger.getInstance().log("create folder fail");
            }
        }

        // The name has second precision, so two saves in the same second target the same file, and
        // the older one is deleted first.
        SimpleDateFormat dateFormat = new SimpleDateFormat("_HH_mm_ss_dd_MM_yyyy");
        String name = "IMG" + dateFormat.format(new Date());
        File outFile = new File(storePath, name + ".jpg");
        try {

            // A failed delete is only logged, and the write then goes to the same path.
            if (outFile.exists()) {

                boolean delete = outFile.delete();
                if (!delete) {

                    Logger.getInstance().log("delete file fail");

                }

                outFile = new File(storePath, name + ".jpg");

            }

            // Quality 100 keeps full JPEG quality; exceptions are printed and the save counts as
            // finished anyway.
            OutputStream outStream = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            scanMediaFile(App.getContext(), outFile.getPath());
            outStream.flush();
            outStream.close();

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Writes the bitmap as JPEG into the given folder, named after the photo id.
     */
    private void saveToFolder(Bitmap bitmap, File folder, String imageId) {

        if (!folder.exists()) {

            boolean createPath = folder.mkdirs();

            if (!createPath) {

                Logger.getInstance().log("create folder fail");
            }
        }

        // For id "42" the file is "IMG_42.jpg", so saving the same photo again replaces the
        // earlier file.
        String name = "IMG_" + imageId;
        File outFile = new File(folder, name + ".jpg");
        try {

            if (outFile.exists()) {

                boolean delete = outFile.delete();
                if (!delete) {

                    Logger.getInstance().log("delete file fail");

                }

                outFile = new File(folder, name + ".jpg");

            }

            OutputStream outStream = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            scanMediaFile(App.getContext(), outFile.getPath());
            outStream.flush();
            outStream.close();

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Writes the bitmap to cache/images/image_cache.png, replacing the last shared image.
     */
    private void saveCacheImage(Bitmap bitmap) {

        try {

            File path = new File(context.getCacheDir(), "images");
            // mkdirs also returns false when the folder already exists, so the log line alone
            // doesn't mean a failure.
            boolean createPath = path.mkdirs();
            if (!createPath) {

                Logger.getInstance().log("create directory fail");
            }

            String outFileName = path + "/" + "image_cache.png";

            // Must match the path sharePhoto reads.
            FileOutputStream out = new FileOutputStream(outFileName);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.close();

        } catch (IOException ex) {

            ex.printStackTrace();
        }

    }

    /**
     * Opens the editor with the photo URL as "path".
     */
    private void openEditor(String path) {

        Intent intent = new Intent(getActivity(), EditActivity.class);
        intent.putExtra("path", path);
        // Request code 1235 isn't requestCode, so its result goes to onActivityResult's else
        // branch and connectDialog.
        startActivityForResult(intent, 1235);

    }

    /**
     * Empties the grid, then loads the tapped album's photos through the path for its network.
     */
    @Override
    public void onAlbumClick(int position) {

        // The list and both adapters are cleared before new callbacks append, so photos from the
        // previous album never mix in.
        displayedPhotos.clear();
        photoAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        // Index into displayedAlbums, whose order is FACEBOOK first, then GOOGLE.
        currentAlbum = displayedAlbums.get(position);

        if (currentAlbum.getNetwork() == SocialAccount.SocialNetwork.FACEBOOK) {

            // albumTitle is also used as the save folder name and the title after selection ends.
            albumTitle = currentAlbum.getName();
            titleView.setText(albumTitle);

            // For Facebook, mediaCount holds the count from fetchAlbumCover. Zero skips the network
            // and shows an empty grid straight away.
            if (currentAlbum.getMediaCount() > 0) {

                if (loginDialog != null && !loginDialog.isShowing()) loginDialog.show();
                fetchGraph(currentAlbum.getId() + "/photos", 3);

            } else {

                postMessage(8);
            }

        } else if (currentAlbum.getNetwork() == SocialAccount.SocialNetwork.GOOGLE) {

            try {

                albumTitle = currentAlbum.getName();
                titleView.setText(albumTitle);

                // Zero skips the request and posts 17, which shows an empty grid.
                if (currentAlbum.getMediaCount() > 0) {
                    if (loginDialog != null && !loginDialog.isShowing()) loginDialog.show();
                    // The album id is parsed as a long; a non-numeric id throws and is caught
                    // below, leaving the grid empty.
                    com.c.a.a_2.a().a(Long.parseLong(currentAlbum.getId())).b().a(5L)
                            .a().a(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<com.c.a.a.b_2>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                        }

                        @Override
                        public void onSuccess(com.c.a.a.b_2 photoPage) {

                            googlePhotoPage = photoPage;
                            postMessage(15);
                        }

                        @Override
                        public void onError(Throwable e) {

                            postMessage(16);
                        }
                    });
                } else {

                    postMessage(17);
                }

            } catch (Exception ex) {

                // Also catches the NumberFormatException from parsing the id.
                ex.printStackTrace();
            }
        }

    }

    /**
     * Handles one back step at a time: leave the pager, then end selection, then return from grid
     * to album list, then ask the activity to exit.
     */
    public void handleBack() {

        // While the pager is open or opening, back animates it closed first.
        if (!positionAnimator.isLeaving()) {
            positionAnimator.exit(true);
        } else if (selectionMode) {

            selectionMode = !photoAdapter.isSelectionMode();
            photoAdapter.setSelectionMode(selectionMode);
            photoAdapter.notifyDataSetChanged();
            titleView.setText(albumTitle);

            updateSelectionUi(selectionMode);

        } else if (photoGrid.getVisibility() == View.VISIBLE) {

            // Leaving the grid keeps displayedPhotos; the next album click clears it.
            photoGrid.setVisibility(View.GONE);
            albumList.setVisibility(View.VISIBLE);
            albumList.startAnimation(zoomInAnim);
            titleView.setText(getString(R.string.text_gallery_online));

        } else {

            ((MainActivity) context).requestExit();
        }
    }

    /**
     * In selection mode a tap toggles that photo and keeps ranks consecutive; otherwise it opens
     * the pager at the tapped position.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onItemClick(int position) {

        // Needs selectedFlags and selectionOrder sized to the photo count, which code 7 or
        // onItemLongClick provides.
        if (selectionMode) {

            selectedFlags[position] = !selectedFlags[position];
            if (!selectedFlags[position]) {

                // Ranks above the removed one move down. With ranks A=1, B=2, C=3, removing B
                // makes C 2 and the count 2.
                int removedRank = selectionOrder[position];
                selectedCount--;
                selectionOrder[position] = 0;

                for (int i = 0; i < selectionOrder.length; i++) {

                    if (selectionOrder[i] > removedRank) {

                        selectionOrder[i]--;
                    }
                }

            } else {

                // A newly selected photo gets the next rank, equal to the new count.
                selectedCount++;
                selectionOrder[position] = selectedCount;
            }

            // Removing the last selected photo ends selection mode and restores the title.
            if (selectedCount == 0) {

                selectionMode = !photoAdapter.isSelectionMode();
                photoAdapter.setSelectionMode(selectionMode);
                photoAdapter.notifyDataSetChanged();
                titleView.setText(albumTitle);

                updateSelectionUi(selectionMode);

            } else {

                // The adapter gets the rank array and the tapped position, then redraws.
                photoAdapter.setSelectedPositions(selectionOrder);
                photoAdapter.setSelectedPosition(position);
                photoAdapter.notifyDataSetChanged();
                titleText.setText(selectedCount + "");

            }

        } else {

            // The transition is turned on before enter so the pager can show pages during the
            // animation.
            pagerAdapter.setTransitionActive(true);
            positionAnimator.enter(position, true);
            // An interstitial request runs after each pager open, using the app and unit ids from
            // resources.
            AppOpenAdmob.showInterstitial(getResources().getString(R.string.app_id), getResources().getString(R.string.unit_id_full), context, 1, 3);
        }
    }

    /**
     * A long press toggles selection mode and starts a fresh selection with the pressed photo.
     */
    @Override
    public void onItemLongClick(int position) {

        // The mode is the opposite of the adapter's current mode.
        selectionMode = !photoAdapter.isSelectionMode();
        // New arrays drop any earlier selection and match the current photo count.
        selectedFlags = new boolean[displayedPhotos.size()];
        selectionOrder = new int[displayedPhotos.size()];

        // Entering starts the pressed photo at rank 1; leaving sets the count to 0.
        if (selectionMode) {

            selectedCount = 1;
            selectionOrder[position] = selectedCount;

        } else {

            selectedCount = 0;
        }

        selectedFlags[position] = !selectedFlags[position];
        photoAdapter.setSelectionMode(selectionMode);
        photoAdapter.setSelectedPositions(selectionOrder);
        photoAdapter.setSelectedPosition(position);
        photoAdapter.notifyDataSetChanged();

        updateSelectionUi(selectionMode);

    }

    /**
     * Switches the header and the main fragment's bars between selection and normal views.
     */
    @SuppressLint("SetTextI18n")
    private void updateSelectionUi(boolean on) {

        // On shows the count and the cancel text, hides the bottom bar and tabs, shows the
        // download bar, and stops paging.
        if (on) {

            titleText.setText(selectedCount + "");
            titleView.setText(getString(R.string.text_cancel));

            ((MainActivity) getActivity()).getMainFragment().getBottomBar().setVisibility(View.GONE);
            ((MainActivity) getActivity()).getMainFragment().getDownloadBar().setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).getMainFragment().getTabLayout().setVisibility(View.GONE);
            ((MainActivity) getActivity()).getMainFragment().setPagingEnabled(false);

        } else {

            // Off clears the count, restores the album title, shows the tabs and turns paging back
            // on.
            titleText.setText("");
            titleView.setText(albumTitle);

            ((MainActivity) getActivity()).getMainFragment().getBottomBar().setVisibility(View.GONE);
            ((MainActivity) getActivity()).getMainFragment().getDownloadBar().setVisibility(View.GONE);
            ((MainActivity) getActivity()).getMainFragment().getTabLayout().setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).getMainFragment().setPagingEnabled(true);

        }
    }

    /**
     * Loads one selected photo and writes it to the chosen folder on a new thread. Each result, or
     * a failed load, is reported as message 18.
     */
    private void savePhotoAt(int position, String pathUri) {

        // URL and id are read when the save starts, before the bitmap arrives.
        String url = displayedPhotos.get(position).getUrl();
        String imageId = displayedPhotos.get(position).getId();
        com.bumptech.glide.BitmapTypeRequest<String> builder = Glide.with(context).load(url).asBitmap();
        builder.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {

                // Counted by message 18 once its file is written, against selectedCount.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        saveToFolder(resource, new File(pathUri), imageId);
                        Message msg = new Message();
                        msg.what = 18;
                        // arg2 carries the total so message 18 can show "n of total" and detect
                        // the last result.
                        msg.arg2 = selectedCount;
                        handler.sendMessage(msg);
                    }
                }).start();
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                // A photo that can't be loaded still counts, so the batch ends
                handler.sendMessage(handler.obtainMessage(18, 0, selectedCount));
            }
        });
    }

    /**
     * Handles login results. The connect dialog is closed first, then each provider's action
     * re-checks the login state or is ignored.
     */
    @Override
    public void onLoginAction(String action, ConnectDialog.LoginProvider provider) {

        // Closed before any branch, so cancel and error also close it.
        if (connectDialog != null) connectDialog.dismiss();

        switch (provider) {

            case FACEBOOK:

                switch (action) {

                    case "success":
                        // Success re-reads the FACEBOOK login state, which starts the "/me"
                        // request.
                        checkFacebookLogin();
                        break;

                    case "cancel":

                        break;

                    case "error":

                        break;

                    case "logout":

                        // checkFacebookLogin drops FACEBOOK albums, then showOnlineList updates
                        // which layout is visible.
                        checkFacebookLogin();
                        showOnlineList();
                        break;
                }

                break;

            case GOOGLE:

                switch (action) {

                    case "completed":

                        // Stores the account name for later launches; when e() returns null the
                        // earlier name stays.
                        Account account = com.c.a.a_2.a().e();
                        if (account != null) {

                            PreferenceHelper.getInstance(context).putString(emailAccountKey, account.name);
                        }

                        // Written before checkGoogleLogin so that it reads the user as logged in.
                        PreferenceHelper.getInstance(context).putBoolean(logOutGoogleKey, false);
                        checkGoogleLogin();
                        break;

                    case "error":

                        break;

                    case "logout":

                        // Marks GOOGLE as logged out, so the check drops its albums, then updates
                        // the visible layout.
                        PreferenceHelper.getInstance(context).putBoolean(logOutGoogleKey, true);
                        checkGoogleLogin();
                        showOnlineList();
                        break;

                    case "subscribe":

                        break;
                }

                break;
        }
    }

}
