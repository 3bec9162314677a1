/*
 * Checks picture translation, from the camera icon on home through the picked picture to the drawn
 * result. The test appends glossary rows to the server's state, draws a white picture with black
 * English text, and saves it as a PNG. A test ContentProvider registered under the "media"
 * authority answers every gallery query with that PNG's path. The pick result is handed to
 * PictureTransActivity, and the preview is read once the scan animation hides. Pixel checks then
 * require a darkened background with white text only inside the text's box. Changing the target to
 * German must translate the same picture again onto a fresh copy.
 */
package com.dorraria.onemini.mtim;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.R;
import com.dorraria.onemini.mtim.view.PictureTransActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picture translation from the machine-translation tab's camera icon: a picked picture read, translated and drawn over. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTranslationTest {
    /**
     * A fresh driver for each test instance; tearDown closes it.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.close();
    }

    /** The phone's gallery: every picture it is asked for is the one a test put in path. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the pick; query ignores its arguments and returns one row with
         * this path in the DATA column.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Any uri is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, delete and update return 0.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Reads the red channel alone as the pixel's brightness.
     */
    private static int brightness(Bitmap bitmap, int x, int y) {
        return Color.red(bitmap.getPixel(x, y));
    }

    /** The picture shown once the scan line has stopped. */
    private Bitmap shownWhenScanned(Activity screen) {
        // The scan line (iv_anim) stays visible while translating; waiting up to 40 s for it to
        // hide, then reading the preview, gives the finished picture.
        View scan = screen.findViewById(R.id.iv_anim);
        assertTrue(driver.waitFor(40, () -> scan.getVisibility() != View.VISIBLE));
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.preview_iv)).getDrawable()).getBitmap();
    }

    @Test
    public void pickedPictureIsReadTranslatedAndDrawnThenTranslatedAgainOnATargetChange() throws Exception {
        // Appended (the true flag) to the server's glossary: ids 2→4 and 2→5 for "Good morning",
        // with its French and German.
        try (FileWriter glossary = new FileWriter(new File(System.getProperty("onemini.server.dir"), "state/glossary.tsv"), true)) {
            glossary.write("2\t4\tGood morning\tBonjour\n2\t5\tGood morning\tGuten Morgen\n");
        }
        // a white picture with one line of black English text
        Bitmap sign = Bitmap.createBitmap(640, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sign);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        ink.setColor(Color.BLACK);
        ink.setTextSize(64);
        canvas.drawText("Good morning", 30, 120, ink);

        driver.start();
        driver.agreeToHome(15, 20);

        File png = new File(driver.app().getCacheDir(), "sign.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            sign.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = png.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The camera feature is reported present.
        shadowOf(driver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);

        driver.step("tap:@iv_frag_right");
        Activity screen = driver.top();
        assertTrue(screen instanceof PictureTransActivity);
        // English to French: swap to English → Chinese, then French (4th) as the target
        driver.step("tap:@iv_frag_ft_arrow_b");
        driver.step("tap:@tv_target_lang");
        driver.step("pick:3");
        assertTrue(driver.screenText().contains("French"));

        // Reset so the later assertNull shows no toast appeared during translation.
        ShadowToast.reset();
        driver.step("tap:@lin_photo_box");
        // An intent matching the gallery pick the activity started, answered with a media content
        // URI that Gallery resolves to the PNG.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Bitmap french = shownWhenScanned(screen);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(640, french.getWidth());
        // darkened, with the translation in white inside the text's box and nothing drawn above it
        int background = brightness(french, 600, 20);
        assertTrue("darkened: " + background, background > 90 && background < 170);
        int white = 0;
        // Every pixel brighter than 230 must lie within the text's box (y 60 to 160, x 25 to 420),
        // and there must be more than 50 of them.
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 640; x++) {
                if (brightness(french, x, y) > 230) {
                    assertTrue("white at " + x + "," + y, y > 60 && y < 160 && x >= 25 && x < 420);
                    white++;
                }
            }
        }
        assertTrue(white > 50);

        // German as the target: the same picture translated again, drawn on a fresh copy
        driver.step("tap:@tv_target_lang");
        driver.step("pick:4");
        Bitmap german = shownWhenScanned(screen);
        assertNull(ShadowToast.getTextOfLatestToast());
        // An equal background brightness shows the German pass started from a copy of the
        // original, not from the darkened French result.
        assertEquals(background, brightness(german, 600, 20));
        boolean differs = false;
        // Both loops stop at the first pixel inside the text box that differs from the French
        // result.
        for (int y = 60; y < 160 && !differs; y++) {
            for (int x = 25; x < 420 && !differs; x++) {
                differs = brightness(german, x, y) != brightness(french, x, y);
            }
        }
        assertTrue(differs);
    }
}
