/*
 * Shows the device's images as a grid of square cells, each a third of the screen wide, decoded
 * through Fresco. It keeps a horizontal strip of the photos the user has chosen. onCreate wires
 * the views, then either asks for storage read permission or loads the gallery at once.
 * loadGallery fills galleryUris from MediaStore, and the adapter reads that same list. A grid tap
 * wraps the tapped Uri in a PhotoSourceItem and sends it through the add hooks, and every change
 * to the chosen list is followed by showSelectedItems, which rebuilds the strip.
 */
package com.brinedor.lock.screen.photoselector.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.photoselector.PhotoSource;
import com.brinedor.lock.screen.photoselector.uicomp.PhotoItem;
import com.brinedor.lock.screen.photoselector.uicomp.PhotoSourceItem;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

/**
 * Picks photos from the phone's gallery (newest first) into a strip of chosen photos, between a
 * minimum and a maximum count. Subclasses add the camera and decide what Next does.
 *
 * Hooks, each in two names (a subclass overrides either): Next calls onNextClicked, which calls
 * onConfirmSelection; a tapped photo goes to onPhotoSelected, which calls onPhotoItemAdded (adds it
 * unless the maximum is reached); a tapped chosen photo goes to onPhotoRemoved with its index,
 * which calls onPhotoDeleted (removes it). selectedItems and selectedPhotos are the same list.
 */
public class PhotoSelectorActivity extends Activity {

    /**
     * Lets onRequestPermissionsResult tell the answer to the storage prompt apart from any other
     * request.
     */
    private static final int REQUEST_READ_PHOTOS = 200;

    protected ArrayList<PhotoItem> selectedItems = new ArrayList<PhotoItem>();
    /**
     * Points at the same list object as selectedItems, so both names see every add and remove;
     * assigning a new list to either field breaks that link.
     */
    protected ArrayList<PhotoItem> selectedPhotos = selectedItems;

    /**
     * Content Uris of the gallery images, newest first. The adapter reads this list directly, so
     * each change must be followed by notifyDataSetChanged.
     */
    private final ArrayList<Uri> galleryUris = new ArrayList<Uri>();
    private GalleryAdapter galleryAdapter;
    private LinearLayout selectedStrip;
    private TextView tipView;
    private int minCount = 1;
    /**
     * No upper limit until setMaxCount is called; from then on onPhotoItemAdded refuses an add
     * once the list holds this many.
     */
    private int maxCount = Integer.MAX_VALUE;
    /**
     * The toast shown when an add is refused; while it is null the refusal is silent.
     */
    private String maxText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);
        tipView = (TextView) findViewById(R.id.select_tip);
        selectedStrip = (LinearLayout) findViewById(R.id.selected_list);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.next_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
        GridView grid = (GridView) findViewById(R.id.photo_grid);
        galleryAdapter = new GalleryAdapter();
        grid.setAdapter(galleryAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new PhotoSource is made on each tap, and nothing checks for duplicates, so
                // tapping the same photo twice chooses it twice.
                PhotoSource source = new PhotoSource();
                source.setUri(galleryUris.get(position));
                // The grid is one flat list with no folders, so the folder name passed is empty.
                onPhotoSelected("", new PhotoSourceItem(source));
            }
        });
        // Before API 23 the permission comes with installation, so the gallery loads at once. From
        // 23 on it must be asked for at runtime, and loading waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_PHOTOS);
        } else {
            loadGallery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant loads the gallery; after a denial the grid stays empty and no message is
        // shown.
        if (requestCode == REQUEST_READ_PHOTOS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadGallery();
        }
    }

    private void loadGallery() {
        // Cleared first so a second load replaces the list rather than appending to it.
        galleryUris.clear();
        Cursor cursor = null;
        try {
            // Only the _ID column is needed because each Uri is rebuilt from it; sorting by
            // DATE_ADDED descending puts the newest image at position 0.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor leaves the list empty instead of throwing.
            while (cursor != null && cursor.moveToNext()) {
                // Appends the row id to the collection Uri, so id 42 becomes the collection Uri
                // followed by /42.
                galleryUris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        cursor.getLong(0)));
            }
        } finally {
            // The cursor is released in finally even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Without this call the GridView keeps its old count and shows nothing new.
        galleryAdapter.notifyDataSetChanged();
    }

    /**
     * By default this only forwards; a subclass may override this method or onConfirmSelection.
     */
    public void onNextClicked() {
        onConfirmSelection();
    }

    /**
     * Empty here, so Next does nothing unless a subclass overrides it.
     */
    public void onConfirmSelection() {
    }

    public void onPhotoSelected(String folder, PhotoItem item) {
        onPhotoItemAdded(folder, item);
    }

    public void onPhotoItemAdded(String folder, PhotoItem item) {
        // Items without a Uri are dropped, because both the strip and getSelectedImageUris need
        // one.
        if (item == null || item.getUri() == null) {
            return;
        }
        // With maxCount 3 and three photos chosen, a fourth tap is refused; a maxCount of 0 or
        // below refuses every add.
        if (selectedItems.size() >= maxCount) {
            if (maxText != null) {
                Toast.makeText(this, maxText, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        selectedItems.add(item);
        // The whole strip is rebuilt so that the indexes held by its click listeners match the new
        // list.
        showSelectedItems();
    }

    public void onPhotoRemoved(Object index) {
        onPhotoDeleted(index);
    }

    public void onPhotoDeleted(Object index) {
        // The index arrives boxed; anything other than an Integer throws ClassCastException.
        int position = ((Integer) index).intValue();
        // An index past the end is ignored; a negative one makes remove throw
        // IndexOutOfBoundsException.
        if (position < selectedItems.size()) {
            // The strip is not redrawn here; the thumbnail's click handler calls showSelectedItems
            // afterwards.
            selectedItems.remove(position);
        }
    }

    private void showSelectedItems() {
        // Starts from an empty strip each time, so strip position i always matches list index i.
        selectedStrip.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.photo_selector_chosen_size);
        for (int i = 0; i < selectedItems.size(); i++) {
            SimpleDraweeView thumb = new SimpleDraweeView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The gap after each thumbnail is an eighth of its side; a 64 px thumbnail gets 8 px.
            params.rightMargin = size / 8;
            selectedStrip.addView(thumb, params);
            showPhoto(thumb, selectedItems.get(i).getUri(), size);
            // Each listener keeps its own index. The strip is rebuilt after every change, so that
            // index stays valid.
            final int index = i;
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remove, then rebuild: after index 1 of three is removed, the old index 2
                    // becomes 1, and the new listeners carry that.
                    onPhotoRemoved(Integer.valueOf(index));
                    showSelectedItems();
                }
            });
        }
    }

    /**
     * Fresco decodes at about size by size pixels instead of full resolution. Passing the old
     * controller lets a reused view switch to the new image.
     */
    private static void showPhoto(SimpleDraweeView view, Uri uri, int size) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(size, size)).build();
        view.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(view.getController()).build());
    }

    /**
     * Builds a new list, so the caller can change it without touching the selection; the order is
     * the order in which photos were chosen.
     */
    public ArrayList<Uri> getSelectedImageUris() {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (PhotoItem item : selectedItems) {
            uris.add(item.getUri());
        }
        return uris;
    }

    /**
     * tipView is found in onCreate, so this must not be called before onCreate has run.
     */
    public void setTipText(String text) {
        tipView.setText(text);
    }

    /**
     * Forwards to setTipText, as each second-named setter and getter below forwards to its first
     * name; overriding the first name also changes the second, but not the other way round.
     */
    public void setSelectTitle(String text) {
        setTipText(text);
    }

    public void setMinCount(int count) {
        minCount = count;
    }

    public void setMinSelectCount(int count) {
        setMinCount(count);
    }

    public int getMinCount() {
        return minCount;
    }

    public int getMinSelectCount() {
        return getMinCount();
    }

    /**
     * Applies from the next add onward; photos already chosen beyond a lowered limit are kept.
     */
    public void setMaxCount(int count) {
        maxCount = count;
    }

    public void setMaxSelectCount(int count) {
        setMaxCount(count);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMaxSelectCount() {
        return getMaxCount();
    }

    public void setMaxText(String text) {
        maxText = text;
    }

    public void setMaxSelectTip(String text) {
        setMaxText(text);
    }

    /**
     * Reads the activity's galleryUris directly, and uses each position as the item id.
     */
    private class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return galleryUris.size();
        }

        @Override
        public Object getItem(int position) {
            return galleryUris.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds because this adapter only ever creates SimpleDraweeView cells.
            SimpleDraweeView cell = (SimpleDraweeView) convertView;
            // A third of the screen width, so 360 px on a screen 1080 px wide; it sets both the
            // cell size and the decode size.
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            // Layout params are set only on new cells; recycled cells keep the ones they already
            // have.
            if (cell == null) {
                cell = new SimpleDraweeView(PhotoSelectorActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            }
            // Every call rebinds the image, since a recycled cell may still show the photo of
            // another position.
            showPhoto(cell, galleryUris.get(position), size);
            return cell;
        }
    }
}
