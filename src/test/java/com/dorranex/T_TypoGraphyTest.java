/*
 * Exercises the T_TypoGraphy editor under Robolectric with native graphics, through clicks, drags,
 * row taps and menu items, then checks its fields, dialogs, toasts, started intents and pixels.
 * Every test begins from start(), so each activity works on the same known photo. idle() runs
 * whatever each action posted to the main looper, so every render is finished before it is
 * checked. The helpers turn a slider value into touch coordinates, a strip position into a tap at
 * the row's centre, and a bitmap into a count of pixels of one exact colour.
 */
package com.dorranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorranex.typo.typographyeffect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import first.SharedImageHolder;
import first.Share_Activity;
import utils.TypefaceStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class T_TypoGraphyTest {
    /**
     * Every channel is 200, so expected filter and contrast results are easy to work out:
     * inverting gives 255 - 200 = 55.
     */
    private static final int GREY = Color.rgb(200, 200, 200);
    /**
     * Set by start(); each test calls start() before using it.
     */
    private T_TypoGraphy activity;

    @Before
    public void runTasksAsStarted() {
        // doInBackground then runs inline inside execute(), but onPostExecute is still posted to
        // the main looper, which is why each step calls idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // As on a device, Pictures lies in the external storage that the FileProvider serves.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    // Starts the editor as Android does, on a 240x180 grey photo that the test writes.
    private void start() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREY);
        // PNG is lossless, so every decoded pixel is exactly 200,200,200, which the pixel checks
        // depend on.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), T_TypoGraphy.class)
                .putExtra("path", photo.getPath());
        // setup() runs create, start, resume and visible, so views have real sizes for the touch
        // maths.
        activity = Robolectric.buildActivity(T_TypoGraphy.class, intent).setup().get();
        // Lets the first filter run's result, which is posted to the main looper, reach the photo
        // before anything is checked.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void touch(View view, float x, float y, int... actions) {
        // Every event uses the same point and times of 0, so a DOWN then UP counts as an instant
        // tap, well inside GestureDetector's long-press timeout.
        for (int action : actions)
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    // A user's drag of the slider to the given value.
    private static void drag(SeekBar bar, int value) {
        // A SeekBar maps progress across the track between its paddings, not across the full
        // width.
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // With max 200, a 400px track and 20px left padding, value 150 lands at x = 20 + 400 * 150
        // / 200 = 320.
        touch(bar, bar.getPaddingLeft() + width * value / bar.getMax(), bar.getHeight() / 2f,
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        // Fails fast if the touch maths missed, so a later check can't pass with the slider at
        // some other value.
        assertEquals(value, bar.getProgress());
    }

    private static void tapRow(RecyclerView strip, int position) {
        strip.scrollToPosition(position);
        idle();
        // Scrolling first makes sure a far row such as 9 has a holder, since
        // findViewHolderForAdapterPosition gives null for rows that are not laid out.
        View row = strip.findViewHolderForAdapterPosition(position).itemView;
        // Taps the row's centre in the strip's own coordinates, which is where
        // RecyclerTouchListener looks for a child with findChildViewUnder.
        touch(strip, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f,
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
    }

    private static Bitmap shown(ImageView view) {
        // Expects the drawable that setImageBitmap installs; any other kind throws
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    // Opaque pixels of the given colour.
    private static int ink(Bitmap bitmap, int color) {
        int count = 0;
        // Counts exact ARGB matches only, so anti-aliased edge pixels in other shades are not
        // counted.
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == color)
                    count++;
        return count;
    }

    @Test
    public void opensOnThePhotoWithWordsOverIt() throws Exception {
        start();
        assertEquals(240, activity.resultImage.getWidth());
        assertEquals(180, activity.resultImage.getHeight());
        // The first filter result has arrived on the photo, and the strip is filled.
        assertSame(activity.filteredBitmap, shown(activity.resultImage));
        assertEquals(10, activity.filterRecycler.getAdapter().getItemCount());
        // The words are drawn into their own bitmap, which mainImage shows above the photo.
        assertSame(activity.textBitmap, shown(activity.mainImage));
        assertEquals(240, activity.textBitmap.getWidth());
        // Black pixels show the words were drawn in the starting colour.
        assertTrue(ink(activity.textBitmap, Color.BLACK) > 0);
        // The text layer starts at 0.4 view alpha, which is separate from the image alpha that the
        // Typography slider sets.
        assertEquals(0.4f, activity.mainImage.getAlpha(), 0);
        // The progress bar is hidden once the first render has arrived.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // The native banner layout is inflated into its container at startup.
        assertTrue(activity.findViewById(R.id.native_banner_ad_container).findViewById(R.id.native_ad_title) != null);
    }

    @Test
    public void typographySliderSetsTheTextLayerAlpha() throws Exception {
        start();
        click(R.id.t_typography);
        assertEquals(View.VISIBLE, activity.toolLayout.getVisibility());
        assertEquals("Typography", activity.toolNameView.getText().toString());
        drag(activity.seekBar, 100);
        assertEquals(100, activity.mainImage.getImageAlpha());
        // A drag to 0 leaves the image alpha at 100, so position 0 keeps the last value rather
        // than hiding the words.
        drag(activity.seekBar, 0);
        assertEquals(100, activity.mainImage.getImageAlpha());
    }

    @Test
    public void contrastSliderShowsTheContrastImage() throws Exception {
        start();
        click(R.id.t_contrast);
        assertEquals("Contrast", activity.toolNameView.getText().toString());
        drag(activity.seekBar, 150);
        // At 150, the photo's grey 200 is pushed all the way to white.
        assertEquals(Color.rgb(255, 255, 255), shown(activity.resultImage).getPixel(10, 10));
        drag(activity.seekBar, 50);
        // At 50, the grey channel falls to 101.
        assertEquals(Color.rgb(101, 101, 101), shown(activity.resultImage).getPixel(10, 10));
        Bitmap shown = shown(activity.resultImage);
        drag(activity.seekBar, 1);
        // Progress 1 leaves the very same bitmap object on screen, so no new image is made.
        assertSame(shown, shown(activity.resultImage));
    }

    @Test
    public void effectsShowTheTappedFilter() throws Exception {
        start();
        click(R.id.effect);
        assertEquals(View.VISIBLE, activity.filterLayout.getVisibility());
        // Row 2 is filter 2, since the strip lists the results in FILTERS order.
        tapRow(activity.filterRecycler, 2);
        // Filter 2 inverts: a channel of 200 becomes 55.
        assertEquals(Color.rgb(55, 55, 55), shown(activity.resultImage).getPixel(10, 10));
        tapRow(activity.filterRecycler, 9);
        // Row 9 shows the source bitmap object itself, not a filtered copy.
        assertSame(activity.sourceBitmap, shown(activity.resultImage));
        click(R.id.t_filterclose);
        assertEquals(View.GONE, activity.filterLayout.getVisibility());
    }

    @Test
    public void overlaysShowTheBigOverlayAtTheSliderAlpha() throws Exception {
        start();
        click(R.id.t_overlay);
        RecyclerView strip = activity.overlayRecycler;
        // Eleven rows: row 3 shows t_bigoverlay3 over the photo, and row 0 hides the mask.
        assertEquals(11, strip.getAdapter().getItemCount());
        tapRow(strip, 3);
        assertEquals(View.VISIBLE, activity.overlayMask.getVisibility());
        Bitmap overlay = BitmapFactory.decodeResource(activity.getResources(), R.drawable.t_bigoverlay3);
        // One pixel of the shown mask is compared with the decoded resource.
        assertEquals(overlay.getPixel(128, 128), shown(activity.overlayMask).getPixel(128, 128));
        drag(activity.overlaySeekBar, 75);
        // The overlay slider's value becomes the mask's image alpha.
        assertEquals(75, activity.overlayMask.getImageAlpha());
        tapRow(strip, 0);
        assertEquals(View.GONE, activity.overlayMask.getVisibility());
        click(R.id.t_overlayclose);
        assertEquals(View.GONE, activity.overlayLayout.getVisibility());
    }

    private void addWord(String word) {
        // The word is typed into the entry field and then Add is clicked, as a user would.
        activity.wordEditText.setText(word);
        click(R.id.add);
    }

    @Test
    public void wordsAreAddedRemovedAndCleared() throws Exception {
        start();
        click(R.id.word);
        ListView list = activity.wordListView;
        // Compared as sets, because only which default words are present is checked, not their
        // order.
        assertEquals(new HashSet<>(Arrays.asList("Smile", "Happy", "Love")), new HashSet<>(activity.words));
        addWord("Sky");
        assertEquals(4, list.getAdapter().getCount());
        addWord("Sky");
        // A word already in the list only brings a toast.
        assertEquals("Already Added", ShadowToast.getTextOfLatestToast());
        addWord("  ");
        // A word of spaces alone counts as empty text.
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        addWord("");
        // An empty entry adds nothing, so the count stays at 4.
        assertEquals(4, list.getAdapter().getCount());
        // A phrase is stored with its spaces as markers, and shown and drawn with spaces.
        addWord("a b");
        // The index of the stored form picks the row, since rows follow the words' order.
        TextView phrase = list.getChildAt(activity.words.indexOf("a1.0.1b")).findViewById(R.id.txt);
        assertEquals("a b", phrase.getText().toString());
        // Back closes the panel and the render uses the new word.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.wordEntryLayout.getVisibility());
        // The added word is still there after the panel is closed.
        assertTrue(activity.words.contains("Sky"));

        click(R.id.word);
        View row = list.getChildAt(activity.words.indexOf("Sky"));
        // t_img removes its row's word: the count goes from 5, the three defaults plus Sky and "a
        // b", down to 4.
        row.findViewById(R.id.t_img).performClick();
        assertFalse(activity.words.contains("Sky"));
        assertEquals(4, list.getAdapter().getCount());
        click(R.id.clear);
        // Clear empties the panel's list.
        assertEquals(0, list.getAdapter().getCount());
        activity.onBackPressed();
        idle();
        // Closing the panel with no words left brings back the three default words.
        assertEquals(new HashSet<>(Arrays.asList("Smile", "Happy", "Love")), new HashSet<>(activity.words));
    }

    // Checks only the given font row in the font panel, then closes it with Back to render.
    private int inkWithOnlyFont(int font) {
        click(R.id.font);
        ListView list = activity.fontListView;
        // Only rows 0 to 2 are set; the other rows keep whatever state they already had.
        for (int i = 0; i < 3; i++)
            ((CheckBox) list.getChildAt(i).findViewById(R.id.t_imgchk)).setChecked(i == font);
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.fontPanel.getVisibility());
        // The number of black pixels measures how much ink the chosen font leaves on the picture.
        return ink(activity.textBitmap, Color.BLACK);
    }

    @Test
    public void checkedFontsReachThePictureAndPersist() throws Exception {
        start();
        click(R.id.font);
        // Sixteen font rows, each showing the sample text in its own typeface.
        assertEquals(16, activity.fontListView.getAdapter().getCount());
        TextView sample = activity.fontListView.getChildAt(1).findViewById(R.id.txt);
        assertEquals("T_TypoGraphy", sample.getText().toString());
        // Row 1 uses fonts[1], so row i and fonts[i] correspond.
        assertSame(activity.fonts[1], sample.getTypeface());
        // Font 1 is heavy and font 2 light; fonts[0] is neither.
        int heavy = inkWithOnlyFont(1);
        int light = inkWithOnlyFont(2);
        // The message prints both counts if the check fails.
        assertTrue(heavy + " " + light, heavy > 2 * light);

        // After the second render, exactly one entry is stored under the key Typeface.
        assertEquals(Arrays.asList("1.0.12"), new TypefaceStore(activity).getList("Typeface"));
        // A fresh start reads the stored choice back: row 2 is checked and row 1 is not.
        start();
        click(R.id.font);
        assertTrue(((CheckBox) activity.fontListView.getChildAt(2).findViewById(R.id.t_imgchk)).isChecked());
        assertFalse(((CheckBox) activity.fontListView.getChildAt(1).findViewById(R.id.t_imgchk)).isChecked());
    }

    @Test
    public void rotateTurnsTheFrameAQuarterEachTap() throws Exception {
        start();
        click(R.id.rotate);
        // Each tap adds 90 degrees to the frame's rotation: 90, then 180.
        assertEquals(90f, activity.mainLayout.getRotation(), 0);
        click(R.id.rotate);
        assertEquals(180f, activity.mainLayout.getRotation(), 0);
    }

    @Test
    public void pickedColourRendersTheWordsInIt() throws Exception {
        start();
        click(R.id.color);
        View picker = activity.colorPicker;
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Cell 3 of 11 is red.
        touch(picker, picker.getWidth() * 3.5f / 11, picker.getHeight() / 2f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        // The tap at 3.5/11 of the width lands in the middle of cell 3, so red becomes the text
        // colour.
        assertEquals(Color.RED, activity.textColor);
        assertTrue(ink(activity.textBitmap, Color.RED) > 0);
        // No black is left, so every word took the new colour.
        assertEquals(0, ink(activity.textBitmap, Color.BLACK));
    }

    @Test
    public void refreshAndDefaultChangeRenderAnew() throws Exception {
        start();
        // Each menu item must make a new text bitmap, show it at once and still draw words.
        for (int item : new int[]{R.id.refresh, R.id.defaultchange}) {
            Bitmap before = activity.textBitmap;
            shadowOf(activity).clickMenuItem(item);
            idle();
            assertNotSame(before, activity.textBitmap);
            assertSame(activity.textBitmap, shown(activity.mainImage));
            assertTrue(ink(activity.textBitmap, Color.BLACK) > 0);
        }
    }

    private AlertDialog askToSave() {
        shadowOf(activity).clickMenuItem(R.id.save);
        idle();
        // Save first shows a loading dialog; once the clock moves on, it is gone and the Save
        // Image question is up.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Ads Loading...Please Wait...", shadowOf(loading).getMessage().toString());
        // Moves the paused main looper's clock 2 seconds ahead and runs any delayed posts that
        // fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loading.isShowing());
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save Image", shadowOf(question).getTitle().toString());
        return question;
    }

    private File saveWithYes() throws Exception {
        start();
        // Yes writes the file and sets SharedImageHolder.imagePath, which is read back here.
        askToSave().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return new File(SharedImageHolder.imagePath);
    }

    @Test
    public void saveWritesTheFrameAndOpensTheShareScreen() throws Exception {
        start();
        // The expected save folder is named after the app and sits under Pictures in the directory
        // set up in runTasksAsStarted.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        AlertDialog question = askToSave();
        // No closes the question, leaves the editor open and creates no folder.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(question.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(folder.exists());
        // A file where the folder should be makes the write fail: nothing is scanned or shared.
        folder.getParentFile().mkdirs();
        // A plain file now sits at the folder's path, so the folder can't be created there.
        assertTrue(folder.createNewFile());
        askToSave().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Image Not Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Deleting the file lets the next save create the real folder.
        assertTrue(folder.delete());

        File saved = saveWithYes();
        assertEquals(folder, saved.getParentFile());
        assertTrue(saved.getName().matches("Typography_\\d+\\.png"));
        Bitmap frame = BitmapFactory.decodeFile(saved.getPath());
        // The saved frame keeps the photo's 240x180 size.
        assertEquals(240, frame.getWidth());
        assertEquals(180, frame.getHeight());
        // The first broadcast asks the media scanner to index the saved file by its file Uri.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        // After saving, the editor starts Share_Activity and finishes.
        assertEquals(Share_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareScreenShowsAndSharesTheSavedImage() throws Exception {
        File saved = saveWithYes();
        // The share screen is built from the very intent the editor sent.
        Share_Activity share = Robolectric.buildActivity(Share_Activity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The share screen shows the saved image, 240 pixels wide.
        assertEquals(240, shown(share.findViewById(R.id.share_image)).getWidth());
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content Uri and not a file Uri, so the receiving app reads through the FileProvider.
        assertEquals("content", uri.getScheme());
        // Reading through the content resolver returns the file's full length, which shows the
        // provider serves it.
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            byte[] bytes = new byte[(int) saved.length()];
            assertEquals(bytes.length, in.read(bytes));
        }
    }

    @Test
    public void backClosesTheTopPanelThenAsksBeforeLeaving() throws Exception {
        start();
        click(R.id.word);
        click(R.id.color);
        // Back closes only the top panel, the colour picker, and the word panel stays open.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.colorPicker.getVisibility());
        assertEquals(View.VISIBLE, activity.wordEntryLayout.getVisibility());
        // A second Back closes the word panel.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.wordEntryLayout.getVisibility());

        // With no panel open, Back asks before leaving.
        activity.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit without Save?", shadowOf(ask).getMessage().toString());
        // No keeps the editor open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Yes finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
