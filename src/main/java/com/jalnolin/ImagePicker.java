/*
 * Runs as a short-lived activity. The caller configures it through Companion.with and the Builder,
 * which only stores options as Intent extras, and start launches it for a result. onCreate offers
 * a camera-or-gallery dialog, and the chosen app's reply arrives in onActivityResult. That method
 * turns the reply into a bitmap, crops, scales and compresses it, writes it to the cache directory
 * and finishes. The options are read back from getIntent() only at that point, so they must all be
 * set before start.
 */
package com.jalnolin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picks one image for the activity that starts it: the user chooses the camera or the gallery, and the image
 * that app returns is cut to a centred square (crop()), scaled down to fit maxResultSize and saved as JPEG at the
 * highest quality that fits compress(KB). The caller's onActivityResult gets RESULT_OK and the saved file's Uri.
 */
public class ImagePicker extends Activity {
    /**
     * Companion.with is the entry point: it returns a fresh Builder bound to the calling activity,
     * which later receives the result.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Builder with(Activity activity) {
            return new Builder(activity);
        }
    }

    public static final class Builder {
        private final Activity activity;
        private final Intent intent;

        Builder(Activity activity) {
            this.activity = activity;
            intent = new Intent(activity, ImagePicker.class);
        }

        public Builder crop() {
            intent.putExtra("crop", true);
            return this;
        }

        public Builder compress(int maxKb) {
            intent.putExtra("maxKb", maxKb);
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            intent.putExtra("maxWidth", width).putExtra("maxHeight", height);
            return this;
        }

        public Builder galleryMimeTypes(String[] mimeTypes) {
            intent.putExtra("mimeTypes", mimeTypes);
            return this;
        }

        /**
         * The request code is the caller's own and comes back in its onActivityResult together
         * with RESULT_OK and the file Uri.
         */
        public void start(int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // recreated while the camera or gallery is open: its result still comes here
        }
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).setTitle("Select image")
                .setItems(new String[]{"Camera", "Gallery"}, (dialog, which) -> {
                    try {
                        // The dialog position doubles as the request code, 0 for camera and 1 for
                        // gallery, which onActivityResult uses to tell the two replies apart.
                        // EXTRA_MIME_TYPES gets null when galleryMimeTypes was never called.
                        startActivityForResult(which == 0 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                                .putExtra(Intent.EXTRA_MIME_TYPES, getIntent().getStringArrayExtra("mimeTypes")), which);
                    } catch (Exception e) {
                        finish(); // no camera or gallery app
                    }
                })
                .setOnCancelListener(dialog -> finish()).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            int maxWidth = getIntent().getIntExtra("maxWidth", Integer.MAX_VALUE);
            int maxHeight = getIntent().getIntExtra("maxHeight", Integer.MAX_VALUE);
            // The camera reply is read from its data extra, while the gallery reply is a content
            // Uri decoded below. A cancelled or empty reply gives null, so no result is set and
            // the caller sees the activity's default canceled result.
            Bitmap image = resultCode != RESULT_OK || data == null ? null
                    : requestCode == 0 ? (Bitmap) data.getExtras().get("data") : decode(data.getData(), maxWidth, maxHeight);
            if (image != null) {
                if (getIntent().getBooleanExtra("crop", false)) {
                    // Keeps the centred square: a 1200x800 image gives side 800 and offsets (200,
                    // 0).
                    int side = Math.min(image.getWidth(), image.getHeight());
                    image = Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
                }
                // Scale is capped at 1, so images only ever shrink and keep their aspect ratio.
                // For example, 2000x1500 with a 1000x1000 limit gives min(0.5, 0.667) = 0.5 and
                // becomes 1000x750. Without maxResultSize both ratios are huge and scale stays 1.
                float scale = Math.min(1f, Math.min((float) maxWidth / image.getWidth(), (float) maxHeight / image.getHeight()));
                if (scale < 1f) {
                    image = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale), Math.round(image.getHeight() * scale), true);
                }
                // Without a compress call maxKb is 0, which makes maxBytes 0 and stops the loop
                // below at quality 100. The long multiplication keeps large limits from
                // overflowing int.
                long maxBytes = getIntent().getIntExtra("maxKb", 0) * 1024L;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Tries quality 100, 90 and so on down to 10, and stops at the first that fits.
                // For example, with maxKb 200, a 260 KB result at 100 and a 190 KB one at 90 keeps
                // quality 90. When even quality 10 is too large, its bytes are kept anyway.
                for (int quality = 100; quality >= 10; quality -= 10) {
                    bytes.reset();
                    image.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
                    if (maxBytes == 0 || bytes.size() <= maxBytes) {
                        break;
                    }
                }
                // The timestamped name in getCacheDir gives each pick its own file, and the caller
                // reads it through the returned file Uri.
                File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bytes.writeTo(out);
                }
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable Uri or a failed write, reports cancellation.
            // finish runs in both cases, so the picker never stays open.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Reads a gallery image, sampled down while it stays at least maxWidth x maxHeight. */
    private Bitmap decode(Uri uri, int maxWidth, int maxHeight) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels. The stream is opened again for the real decode because the first one has been
        // consumed.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // The sample size is the smaller of the width and height ratios, so both decoded sides
        // stay at least the limits: 4000x3000 with 1000x1000 gives min(4, 3) = 3. Without limits,
        // the divisions by Integer.MAX_VALUE give 0 and max keeps 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / maxWidth, options.outHeight / maxHeight));
        options.inJustDecodeBounds = false;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
