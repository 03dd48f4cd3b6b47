package com.bravotia.gallery.android.album;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.activity.AlbumActivity;
import com.bravotia.gallery.android.activity.MainActivity;
import com.bravotia.gallery.android.adapter.AlbumAdapter;
import com.bravotia.gallery.android.dialog.CopyDialog;
import com.bravotia.gallery.android.iother.ScreenInfo;
import com.bravotia.gallery.android.loader.AlbumLoader;
import com.bravotia.gallery.android.loader.LoadMediaStoreAlbumsTask;
import com.bravotia.gallery.android.loader.MediaListLoader;
import com.bravotia.gallery.android.model.Album;
import com.bravotia.gallery.android.model.MediaItem;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The Albums tab: the device's image and video albums. Opening one lists its items; a long press
 * starts an ordered selection that the bottom bar adds to another album, deletes or shares.
 */
public class AlbumFragment extends Fragment implements AlbumAdapter.AlbumClickListener {

    private static final int ALBUM_REQUEST = 1235;

    private TextView backText, titleText, permissionText;
    private RecyclerView albumList, itemGrid;

    private final ArrayList<Album> albums = new ArrayList<>();
    private final ArrayList<MediaItem> items = new ArrayList<>();
    /** Item positions in the order they were selected. */
    private final ArrayList<Integer> selection = new ArrayList<>();
    private AlbumAdapter albumAdapter;
    private ItemAdapter itemAdapter;
    private Album openedAlbum;
    private boolean openedVideos;
    private int imageAlbumCount;
    private boolean selectionMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frm_album, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backText = view.findViewById(R.id.tv_back_album);
        titleText = view.findViewById(R.id.tv_title_album);
        permissionText = view.findViewById(R.id.tv_permission_album);
        albumList = view.findViewById(R.id.rv_album);
        itemGrid = view.findViewById(R.id.rv_album_items);

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        permissionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).checkReadPermission();
            }
        });

        albumAdapter = new AlbumAdapter(getActivity(), albums, 1);
        albumAdapter.setOnItemClickListener(this);
        albumList.setLayoutManager(new LinearLayoutManager(getActivity()));
        albumList.setAdapter(albumAdapter);
        itemAdapter = new ItemAdapter();
        itemGrid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        itemGrid.setAdapter(itemAdapter);

        // Only checked here: the Photos tab asks for the permission, and the answer reaches
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            loadAlbums();
        else
            permissionText.setVisibility(View.VISIBLE);
    }

    private void loadAlbums() {
        permissionText.setVisibility(View.GONE);
        // Image albums, then video albums; the list is replaced once both are in.
        new LoadMediaStoreAlbumsTask(getActivity(), new LoadMediaStoreAlbumsTask.LoadMediaStoreAlbumsListener() {
            @Override
            public void onAlbumsLoaded(final ArrayList<Album> images) {
                new AlbumLoader(getActivity(), new AlbumLoader.AlbumListener() {
                    @Override
                    public void onAlbumsLoaded(ArrayList<Album> videos) {
                        albums.clear();
                        albums.addAll(images);
                        albums.addAll(videos);
                        imageAlbumCount = images.size();
                        albumAdapter.notifyDataSetChanged();
                    }
                }).execute();
            }
        }).execute();
    }

    @Override
    public void onItemClick(int position) {
        openedAlbum = albums.get(position);
        titleText.setText(openedAlbum.getName());
        backText.setVisibility(View.VISIBLE);
        openedVideos = position >= imageAlbumCount;
        new MediaListLoader(getActivity(), openedAlbum.getName(), openedVideos, new MediaListLoader.LoadCallback() {
            @Override
            public void onLoaded(ArrayList<MediaItem> list) {
                items.clear();
                items.addAll(list);
                itemAdapter.notifyDataSetChanged();
                albumList.setVisibility(View.GONE);
                itemGrid.setVisibility(View.VISIBLE);
            }
        }).execute();
    }

    @Override
    public void onItemLongClick(int position) {
    }

    private void onMediaClick(int position, boolean longClick) {
        if (!selectionMode && !longClick) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(items.get(position).getPath())), items.get(position).isVideo() ? "video/*" : "image/*");
            startActivity(Intent.createChooser(intent, null));
            return;
        }
        if (!selectionMode) setSelectionMode(true);
        // Deselecting moves every later pick one place up, so the order stays 1..n.
        if (!selection.remove((Integer) position)) selection.add(position);
        if (selection.isEmpty()) setSelectionMode(false);
        else titleText.setText(String.valueOf(selection.size()));
        itemAdapter.notifyDataSetChanged();
    }

    private void setSelectionMode(boolean on) {
        selectionMode = on;
        selection.clear();
        MainFragment main = ((MainActivity) getActivity()).getMainFragment();
        main.getBottomBar().setVisibility(on ? View.VISIBLE : View.GONE);
        main.getTabLayout().setVisibility(on ? View.GONE : View.VISIBLE);
        main.setPagingEnabled(!on);
        backText.setText(on ? R.string.text_cancel : R.string.album_back);
        if (!on) titleText.setText(openedAlbum.getName());
        itemAdapter.notifyDataSetChanged();
    }

    private ArrayList<File> selectedFiles() {
        ArrayList<File> files = new ArrayList<>();
        for (int position : selection) files.add(new File(items.get(position).getPath()));
        return files;
    }

    void addTo() {
        if (!selection.isEmpty())
            startActivityForResult(new Intent(getActivity(), AlbumActivity.class), ALBUM_REQUEST);
    }

    void delete() {
        if (selection.isEmpty()) return;
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.delete_count_photo, selection.size()))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelected();
                    }
                }).show();
    }

    private void deleteSelected() {
        ArrayList<Integer> positions = new ArrayList<>(selection);
        // From the last position down, so removing one does not move the ones still to go.
        Collections.sort(positions, Collections.<Integer>reverseOrder());
        for (int position : positions) {
            // The media store removes the file with its row.
            getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{items.remove(position).getPath()});
        }
        setSelectionMode(false);
        loadAlbums();
    }

    public void share() {
        if (selection.isEmpty()) return;
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : selectedFiles()) uris.add(Uri.fromFile(file));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(openedVideos ? "video/*" : "image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != ALBUM_REQUEST || resultCode != Activity.RESULT_OK) return;
        final String folder = data.getStringExtra("path");
        final ArrayList<File> files = selectedFiles();
        final Context context = getActivity().getApplicationContext();
        final CopyDialog dialog = new CopyDialog(getActivity(), "1 of " + files.size());
        dialog.show();
        final Handler handler = new Handler();
        // Copies in selection order on a worker thread; progress and the end go to this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < files.size(); i++) {
                    PictureFragment.copyToFolder(context, folder, files.get(i));
                    final String progress = (i + 1) + " of " + files.size();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setCopyText(progress);
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        setSelectionMode(false);
                        loadAlbums();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            loadAlbums();
    }

    /** Back leaves the selection, then the opened album, then the app. */
    public void handleBack() {
        if (selectionMode) {
            setSelectionMode(false);
        } else if (openedAlbum != null) {
            openedAlbum = null;
            itemGrid.setVisibility(View.GONE);
            albumList.setVisibility(View.VISIBLE);
            backText.setVisibility(View.GONE);
            titleText.setText(R.string.text_album);
        } else {
            ((MainActivity) getActivity()).requestExit();
        }
    }

    void updateAlbumName(String albumName) {
        titleText.setText(albumName);
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {
        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_media, parent, false);
            view.getLayoutParams().height = ScreenInfo.screenWidth / 3;
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            Glide.with(getActivity()).load(items.get(position).getPath()).centerCrop().into(holder.image);
            int order = selection.indexOf(position) + 1;
            holder.order.setVisibility(order > 0 ? View.VISIBLE : View.GONE);
            holder.order.setText(String.valueOf(order));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView image;
        final TextView order;

        ItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_album_media);
            order = view.findViewById(R.id.tv_album_media_order);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onMediaClick(getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            onMediaClick(getAdapterPosition(), true);
            return true;
        }
    }
}
