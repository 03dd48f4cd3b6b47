/*
 * Shows photo albums in a list or a two-column grid and returns the chosen album's folder path to
 * the caller. onCreate starts two loaders, and each passes its albums to onAlbumsLoaded, which
 * counts the callbacks. After the second callback it adds the empty subfolders of the public
 * Pictures directory and posts a message to the handler. The handler sorts the shared albums list,
 * builds the adapter with the view type saved in the "igallery" preferences and chooses the layout
 * manager. The toggle button flips and saves the view type, and a dialog can create a new Pictures
 * subfolder that then appears at the top of the list.
 */
package com.bravotia.gallery.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.adapter.AlbumAdapter;
import com.bravotia.gallery.android.custom.CusButton;
import com.bravotia.gallery.android.loader.AlbumLoader;
import com.bravotia.gallery.android.loader.LoadMediaStoreAlbumsTask;
import com.bravotia.gallery.android.model.Album;
import com.quabemex.QuabeMexView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlbumActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ImageView    gridViewButton, listViewButton, addAlbumButton;
    /**
     * 1 gives a vertical list, and any other value gives a two-column grid when the adapter is
     * built; it is read from preferences in the handler and flipped between 1 and 2 by the toggle.
     */
    private int          viewType;
    private AlbumAdapter albumAdapter;

    private CardView titleCard;

    /**
     * Looked up only when the SDK is at least Lollipop and below O; on other versions
     * gridViewButton is used instead and this field stays null.
     */
    private QuabeMexView gridPathView;

    private ArrayList<Album> albums;
    /**
     * Counts loader callbacks; the empty-folder scan and the sort run when the count reaches
     * exactly 2, so each loader must report once, and a later call does not start them again.
     */
    private int              albumLoadCount;

    private LoadMediaStoreAlbumsTask localLoader;
    private AlbumLoader              folderLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        // Views must be found before listeners are bound, and loading comes last because the
        // handler it triggers touches recyclerView and the grid views.
        initViews();
        bindClickListeners();
        loadAlbums();
    }

    /**
     * Disables or re-enables a dialog button, and the text colour follows the enabled state.
     */
    private void setButtonEnabled(Button button, boolean enabled) {
        button.setEnabled(enabled);
        button.setTextColor(Color.parseColor(enabled ? "#007aff" : "#ADADAF"));
    }

    private void onAlbumsLoaded(ArrayList<Album> loadedAlbums) {
        albums.addAll(loadedAlbums);
        albumLoadCount++;
        if (albumLoadCount == 2) {
            // Add empty folders
            String picturesRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            // listFiles returns null when the Pictures directory is missing or unreadable, and the
            // loop condition treats that as no folders.
            File[] folders = new File(picturesRoot).listFiles();
            for (int i = 0; folders != null && i < folders.length; i++) {
                File[] files = folders[i].listFiles();
                // Only subfolders with no entries become albums; plain files and unreadable
                // folders give null and are skipped, as are folders that contain anything.
                if (files == null || files.length != 0) {
                    continue;
                }
                Album album = new Album();
                album.setName(folders[i].getName());
                album.setSelected(false);
                album.setCount(0);
                // Milliseconds as the loaders give them, so the sort compares like with like
                album.setDateTaken(String.valueOf(folders[i].lastModified()));
                albums.add(album);
            }

            // The sort and the adapter setup go through the handler rather than running inside
            // this callback.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * As a field initializer, the handler binds to the looper of the thread that constructs the
     * activity; it acts only on what == 1 and reports every message as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Newest first, by comparing the date strings as text, so "200" sorts ahead of
                // "150".
                Collections.sort(albums, new Comparator<Album>() {
                    @Override
                    public int compare(Album album1, Album album2) {
                        return album2.getDateTaken().compareTo(album1.getDateTaken());
                    }
                });


                SharedPreferences sharedPreferences = getSharedPreferences("igallery", MODE_PRIVATE);
                // Defaults to 1 (list) when no view type has been saved yet.
                viewType = sharedPreferences.getInt("view_type", 1);
                albumAdapter = new AlbumAdapter(AlbumActivity.this, albums, viewType);
                albumAdapter.setOnItemClickListener(new AlbumAdapter.AlbumClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        String path;
                        if (albums.get(position).getCount() == 0) { // Empty folder
                            // An empty folder has no thumbnail, so its path is rebuilt from the
                            // Pictures directory and the album name; both the scan and the create
                            // dialog name such albums after the folder.
                            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                    + "/" + albums.get(position).getName();
                        } else {
                            String thumbnailPath = albums.get(position).getThumbnailPath();
                            // Otherwise the folder is the thumbnail's parent, e.g.
                            // "/x/Camera/a.jpg" gives "/x/Camera".
                            path = thumbnailPath.substring(0, thumbnailPath.lastIndexOf("/"));
                        }
                        intent.putExtra("path", path);
                        // The caller receives RESULT_OK with the clicked position and the folder
                        // path, and the screen closes.
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onItemLongClick(int position) {
                    }
                });
                recyclerView.setAdapter(albumAdapter);

                if (viewType == 1) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(AlbumActivity.this);
                    recyclerView.setLayoutManager(layoutManager);
                    // The icon goes to whichever of the two views initViews looked up for this SDK
                    // range.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        gridPathView.setVectorDrawable(R.drawable.ic_list);
                    } else {
                        gridViewButton.setImageResource(R.drawable.ic_list);
                    }
                } else {
                    GridLayoutManager layoutManager = new GridLayoutManager(AlbumActivity.this, 2);
                    recyclerView.setLayoutManager(layoutManager);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        gridPathView.setVectorDrawable(R.drawable.ic_grid);
                    } else {
                        gridViewButton.setImageResource(R.drawable.ic_grid);
                    }
                }
            }
            return true;
        }
    });

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_album);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            gridPathView = (QuabeMexView) findViewById(R.id.rpv_grid);
        } else {
            gridViewButton =(ImageView)findViewById(R.id.iv_grid);
        }

        listViewButton = (ImageView) findViewById(R.id.iv_list);
        addAlbumButton = (ImageView) findViewById(R.id.iv_add_album);

        titleCard = (CardView) findViewById(R.id.cv_title);
    }

    private void bindClickListeners() {
        addAlbumButton.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            gridPathView.setOnClickListener(this);
        } else {
            gridViewButton.setOnClickListener(this);
        }
        listViewButton.setOnClickListener(this);
    }

    private void loadAlbums() {
        // Both loader callbacks add to this list, so it must exist before either loader starts.
        albums = new ArrayList<>();

        localLoader = new LoadMediaStoreAlbumsTask(AlbumActivity.this, new LoadMediaStoreAlbumsTask.LoadMediaStoreAlbumsListener() {
            @Override
            public void onAlbumsLoaded(ArrayList<Album> loadedAlbums) {
                AlbumActivity.this.onAlbumsLoaded(loadedAlbums);
            }
        });
        // The two loaders can report in either order, because onAlbumsLoaded only counts calls and
        // does not check which loader made them.
        localLoader.execute();

        folderLoader = new AlbumLoader(AlbumActivity.this, new AlbumLoader.AlbumListener() {
            @Override
            public void onAlbumsLoaded(ArrayList<Album> loadedAlbums) {
                AlbumActivity.this.onAlbumsLoaded(loadedAlbums);
            }
        });
        folderLoader.execute();
    }

    private void showCreateAlbumDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.item_create_album, null);
        final EditText nameEdit = (EditText) view.findViewById(R.id.et_name);
        CusButton cancelButton = (CusButton) view.findViewById(R.id.btn_cancel);
        final CusButton okButton = (CusButton) view.findViewById(R.id.btn_ok);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to show when the dialog gains focus, so the name can be typed
        // at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even spaces only, enables OK.
                if (TextUtils.isEmpty(s)) {
                    setButtonEnabled(okButton, false);
                } else {
                    setButtonEnabled(okButton, true);
                }
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // OK starts disabled because the watcher fires only after the first edit.
        setButtonEnabled(okButton, false);

        cancelButton.setOnClickListener(new View.OnClickListener() {  // Cancel
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {  // OK
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String albumName = nameEdit.getText().toString();

                File albumFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
                // Appends a rising suffix until the name is free: if "Trips" and "Trips (1)"
                // exist, the loop tries "Trips (1)" and then settles on "Trips (2)".
                int i = 1;
                while (albumFolder.exists()) {
                    albumFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            albumName + " (" + (i++) + ")");
                }
                // A folder that can't be made isn't listed; while loading, the scan of empty folders lists it
                if (!albumFolder.mkdirs() || albumAdapter == null) {
                    return;
                }
                Album album = new Album();
                album.setName(albumFolder.getName());
                album.setSelected(false);
                album.setCount(0);
                album.setDateTaken(String.valueOf(albumFolder.lastModified()));
                // Inserted at the front so it shows first; the list is not sorted again.
                albums.add(0, album);
                albumAdapter.refresh();
            }
        });
    }

    public void switchViewType(int viewType) {
        if (albumAdapter != null) { // else the loaders apply the saved view type
            albumAdapter.setViewMode(viewType);
        }
        // A value other than 1 or 2 leaves the current layout manager in place.
        if (viewType == 1) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(AlbumActivity.this);
            recyclerView.setLayoutManager(layoutManager);
        } else if (viewType == 2) {
            GridLayoutManager layoutManager = new GridLayoutManager(AlbumActivity.this, 2);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void onBackPressed() {
        // Marks this exit as cancelled so the caller can tell it apart from an album pick, which
        // returns RESULT_OK.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_grid:
                // 2 becomes 1 and any other value becomes 2; apply saves the new value in the
                // background before the layout switches.
                viewType = viewType == 2 ? 1 : 2;
                SharedPreferences sharedPreferences = getSharedPreferences("igallery", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("view_type", viewType);
                editor.apply();
                switchViewType(viewType);
                // The icon shows the mode just chosen: the list icon for 1, the grid icon for 2.
                gridViewButton.setImageResource(viewType == 1 ? R.drawable.ic_list : R.drawable.ic_grid);
                break;

            case R.id.rpv_grid:
                // Same toggle and save as the iv_grid case, for the path view used from Lollipop
                // up to below O.
                viewType = viewType == 2 ? 1 : 2;
                SharedPreferences sharedPreferences1 = getSharedPreferences("igallery", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                editor1.putInt("view_type", viewType);
                editor1.apply();
                switchViewType(viewType);
                String gridPath = getString(R.string.path_grid);
                String listPath = getString(R.string.path_list);

                try {
                    // Runs only below O; anything it throws is ignored, and the preference and
                    // layout change made above stay in place.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        com.d.d_2.b(gridPathView.getPaths())
                                .a(new String[]{viewType == 1 ? listPath : gridPath})
                                .a(500L)
                                .a();
                    }
                } catch (Exception ignore) {

                }
                break;

            case R.id.iv_add_album:
                showCreateAlbumDialog();
                break;
        }
    }
}
