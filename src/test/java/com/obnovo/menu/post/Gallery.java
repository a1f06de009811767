/*
 * Serves the "media" content authority from JPEG files written by withPhotos. The static PHOTOS
 * list is shared by that setup and by the provider instance Robolectric creates, so a photo's id
 * is its 1-based position in the list. query builds rows for the requested projection, and
 * openFile opens the file for an id. Inserts, deletes and updates are accepted and change nothing.
 */
package com.obnovo.menu.post;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for the post tests: a "media" provider holding a few JPEG photos in one
 * camera folder, answered the way Android answers the picker's query and the upload's openInputStream.
 */
public class Gallery extends ContentProvider {
    /**
     * The photo with id i is at index i - 1. The list is cleared on each withPhotos call, so ids
     * restart at 1.
     */
    static final List<File> PHOTOS = new ArrayList<>();

    /** Puts count photos (solid colours, 1200x900) in the gallery and registers it; returns their content Uris. */
    public static List<String> withPhotos(int count) throws Exception {
        PHOTOS.clear();
        List<String> uris = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // File names follow the counter: i = 1 gives IMG_0001.jpg, and i = 10 gives
            // IMG_00010.jpg.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_000" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
            // Only the red channel changes with i: i = 1 gives (40, 120, 200) and i = 2 gives (80,
            // 120, 200), so the photos differ.
            bitmap.eraseColor(Color.rgb(40 * i, 120, 200));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            PHOTOS.add(file);
            // Each Uri ends in its id, e.g. .../images/media/2, which query and openFile read back
            // as the last path segment.
            uris.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + i).toString());
        }
        // The provider is registered only after all the files exist.
        Robolectric.setupContentProvider(Gallery.class, "media");
        return uris;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Rows run from the highest id down. A Uri whose path contains a "file" segment gets every
        // photo; any other Uri gets only the photo whose id equals its last segment, so
        // .../media/2 yields row 2 alone and an unknown id yields an empty cursor.
        String id = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = PHOTOS.size(); i >= 1; i--) {
            if (!uri.getPathSegments().contains("file") && !id.equals("" + i)) continue;
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    // Columns that are not named here get 0. MEDIA_TYPE is returned as the text of
                    // the image constant, and all photos share bucket "1", named Camera.
                    case MediaStore.MediaColumns._ID: row[c] = i; break;
                    case MediaStore.MediaColumns.DATA: row[c] = PHOTOS.get(i - 1).getPath(); break;
                    case MediaStore.Files.FileColumns.MEDIA_TYPE: row[c] = "" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE; break;
                    case MediaStore.MediaColumns.MIME_TYPE: row[c] = "image/jpeg"; break;
                    case MediaStore.Images.ImageColumns.BUCKET_ID: row[c] = "1"; break;
                    case MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME: row[c] = "Camera"; break;
                    default: row[c] = 0;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        // The last segment is read as a 1-based index: .../media/1 opens PHOTOS.get(0), read-only.
        // The mode argument is ignored.
        return ParcelFileDescriptor.open(PHOTOS.get(Integer.parseInt(uri.getLastPathSegment()) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri reports the JPEG type, including ones that match no photo.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
