// Stand-in for the Android-Image-Cropper library: the crop screen. Shows the source picture and a "Crop"
// button; the button crops the centre to the asked aspect ratio, writes a JPEG to
// the cache folder and returns RESULT_OK with its file Uri as the data, or result code 204 with the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    public static final int CROP_BUTTON_ID = 0x0C0A0002;

    private Uri source;
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Button crop = new Button(this);
        crop.setId(CROP_BUTTON_ID);
        crop.setText("Crop");
        crop.setOnClickListener(v -> crop());
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(crop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        try {
            picture = decode();
            image.setImageBitmap(picture);
        } catch (Exception e) {
            picture = null; // reported when Crop is pressed
        }
    }

    private Bitmap decode() throws IOException {
        if (source == null) throw new IOException("No picture to crop");
        try (InputStream in = getContentResolver().openInputStream(source)) {
            if (in == null) throw new IOException("Cannot open " + source);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) bytes.write(buf, 0, n);
            Bitmap b = bytes.size() == 0 ? null : BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
            if (b == null) throw new IOException("Cannot decode " + source);
            return b;
        }
    }

    private void crop() {
        try {
            Bitmap src = picture != null ? picture : decode();
            int w = src.getWidth(), h = src.getHeight();
            int ax = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
            int ay = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
            int cw = w, ch = h;
            // Unlike the library, where the user moves and sizes the crop window, the window here
            // is fixed: the largest centred area with ratio ax:ay, e.g. a 400x300 picture at 1:1
            // gives cw=300, ch=300, cut from x=50, y=0.
            if ((long) w * ay > (long) h * ax) cw = (int) Math.max(1, (long) h * ax / ay);
            else ch = (int) Math.max(1, (long) w * ay / ax);
            Bitmap out = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(file)) {
                if (!out.compress(Bitmap.CompressFormat.JPEG, 90, os)) throw new IOException("Cannot write " + file);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
