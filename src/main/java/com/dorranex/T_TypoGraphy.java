/*
 * Lets the user scatter their own words over a photo in chosen fonts and colors, adjust contrast,
 * filters and an overlay, and save the composed picture. onCreate decodes the image named by the
 * "path" extra into sourceBitmap, sizes every layer view to its pixel size, and starts
 * TextRenderTask passes that draw grids of random words onto the shared textBitmap shown in
 * mainImage. Words persist in SharedPreferences "word" and font choices in typefaceStore; a render
 * pass reloads both, and starts from a blank textBitmap, only when reloadWords is set, which the
 * color picker, the refresh items and closing the word or font panel do. Saving first starts an
 * Audience Network interstitial with an AdMob fallback, then writes mainLayout to a PNG and moves
 * on to Share_Activity.
 */
package com.dorranex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorranex.colorpicker.ColorChangeListener;
import com.dorranex.colorpicker.LineColorPicker;
import com.dorranex.typo.typographyeffect.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdRequest;

import adapters.FilterAdapter;
import adapters.OverlayAdapter;
import first.SharedImageHolder;
import first.Share_Activity;
import utils.RecyclerTouchListener;
import utils.TypefaceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class T_TypoGraphy extends AppCompatActivity implements View.OnClickListener {

    /**
     * The stored word set as last read from prefs. The set returned by getStringSet must not be
     * changed in place, so edits go through wordList and a new wordSet and are written back.
     */
    Set<String> savedWords;
    /**
     * Rebuilt as a new set before each write of "wordlist"; it is also passed as the default that
     * getStringSet returns when nothing is stored yet.
     */
    Set<String> wordSet;
    /**
     * Holds the result of the first filter run started in setupFilterPanel; picks made later from
     * the filter strip go to resultImage without updating this field.
     */
    Bitmap filteredBitmap;
    /**
     * The photo decoded from the "path" extra. textBitmap, the size of every layer view, the
     * filter runs and the contrast slider all start from it.
     */
    Bitmap sourceBitmap;
    /**
     * List of stored words that the renderers sample and the word panel shows; it is replaced with
     * a new list rather than edited. It must be non-empty while rendering, because
     * Random.nextInt(0) throws.
     */
    List<String> words;
    /**
     * Points at the most recent ImageFilterTask started; each new run replaces the reference.
     */
    ImageFilterTask filterTask;
    String extraText = null;
    private int extraCount = 0;
    /**
     * Multiplies R, G and B by contrast and adds brightness to each, with alpha unchanged, drawing
     * the result into a new bitmap of the source's size and config. The filter clamps channels to
     * 0..255, so with contrast 1.5 and brightness 1 a red of 100 becomes 151 and a red of 200
     * becomes 255.
     */
    public static Bitmap applyContrast(Bitmap source, float contrast, float brightness) {
        ColorMatrix cm = new ColorMatrix(new float[] { contrast, 0, 0, 0, brightness, 0,
                contrast, 0, 0, brightness, 0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0 });

        Bitmap resultBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                source.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(source, 0, 0, paint);
        return resultBitmap;}
    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size: first its background
     * drawable, or plain white when it has none, then the view itself. The view must already be
     * laid out, because createBitmap rejects a width or height of 0.
     */
    public static Bitmap captureView(final View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
    /**
     * The banner last requested by loadNativeAd; onAdLoaded ignores any loaded ad that is not this
     * object.
     */
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout nativeAdView;
    private InterstitialAd interstitialAd;

    /**
     * Fallback interstitial, created only after the Audience Network interstitial reports an
     * error; saveImage checks it for null before using it.
     */
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Shown by showInterstitial and dismissed by the runnable that the Save menu item posts two
     * seconds later.
     */
    private ProgressDialog loadingDialog;
    /**
     * Builds the banner row from the loaded ad's metadata, adds it to native_banner_ad_container
     * and registers the title and call-to-action button as its clickable views.
     */
    private void showNativeAd(NativeBannerAd nativeBannerAd) {

        // Unregistering first detaches the ad from any views it was bound to earlier, so the
        // registration at the end of this method starts fresh.
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(T_TypoGraphy.this);
        // Inflate the Ad view.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(T_TypoGraphy.this, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the row when the ad has no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                nativeAdView,
                nativeAdIconView,
                clickableViews);
    }
    /**
     * Only starts the request. Display happens later in onAdLoaded; on an error the container is
     * left without a banner.
     */
    private void loadNativeAd() {

        // Instantiate a NativeBannerAd object.
        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_native_banner));

        // Set a listener to get notified on changes or when the native ad is loaded.
        nativeBannerAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            // The identity check drops callbacks from a banner that is no longer the current one,
            // so a stale load never fills the container.
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                showNativeAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeBannerAd.loadAd();
    }

    /**
     * Queues two TextRenderTask passes. By default AsyncTask.execute runs tasks one after another,
     * so the first pass handles reloadWords and clears it, and the second draws another full set
     * of layers onto the same textBitmap, giving a denser result.
     */
    private void renderAsync(){
        for (int i=0;i<=1;i++)
            new TextRenderTask().execute();
    }
    /**
     * One rendering pass. The progress bar is shown and hidden on the main thread, and the drawing
     * in renderTextLayers runs on a background thread in between.
     */
    private class TextRenderTask extends AsyncTask<Void,Integer, Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar!=null)
                progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(Void... voids) {
            renderTextLayers();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressBar!=null)
                progressBar.setVisibility(View.GONE);
            // Setting the bitmap again refreshes mainImage, whether this pass swapped in a new
            // textBitmap or only drew onto the one already shown.
            mainImage.setImageBitmap(textBitmap);
        }
    }
    /**
     * Shows the loading dialog and starts loading a new Audience Network interstitial. The ad is
     * only loaded here; saveImage later decides whether to show it. When either interstitial is
     * dismissed or closed, Share_Activity opens and this screen finishes.
     */
    private void showInterstitial(){
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Ads Loading...Please Wait...");
        loadingDialog.show();
        // The previous interstitial is destroyed before it is replaced, so choosing Save more than
        // once does not leave the old one alive.
        if (interstitialAd != null)
            interstitialAd.destroy();
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_Intertitial));
        // Set a listener to get notified on changes or when the user interact with the ad.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Intent intent = new Intent(T_TypoGraphy.this, Share_Activity.class);
                startActivity(intent);
                finish();
            }

            // On any Audience Network error the AdMob unit is requested instead, so saveImage can
            // show it if it has loaded by the time the user confirms.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(T_TypoGraphy.this);
                adMobInterstitial.setAdUnitId(getString(R.string.g_Interstitial));
                adMobInterstitial.loadAd(new AdRequest.Builder().build());
                adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

                    @Override
                    public void onAdLoaded() {

                    }

                    // A failed load only leaves adMobInterstitial unloaded; saveImage then opens
                    // Share_Activity after the user confirms.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                    @Override
                    public void onAdClosed() {


                        Intent intent = new Intent(T_TypoGraphy.this, Share_Activity.class);
                        startActivity(intent);
                        finish();


                    }

                    @Override
                    public void onAdOpened() {


                    }

                    @Override
                    public void onAdLeftApplication() {


                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        // Loading starts only after the listener is set, so no callback can be missed.
        interstitialAd.loadAd();
    }
    /**
     * Writes a capture of mainLayout as a PNG into a folder named after the app under the public
     * Pictures directory and asks the media scanner to index the file. It then shows the
     * interstitial that has loaded, Audience Network first and AdMob second, or opens
     * Share_Activity directly.
     */
    private void saveImage(){
        try{
            Bitmap myBitmap1 = captureView(mainLayout);
            String extr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File mFolder = new File(extr + "/" + getResources().getString(R.string.app_name));
            // If the folder cannot be created, createNewFile below throws, and the inner catch
            // shows "Image Not Saved".
            if (!mFolder.exists()) {
                mFolder.mkdirs();
            }
            // The millisecond timestamp in the name keeps successive saves from overwriting each
            // other.
            String s = "Typography_"+System.currentTimeMillis() + ".png";
            File f = new File(mFolder, s);
            String strMyImagePath = f.getPath();
            // The path is published before the file is written. When the write fails, the method
            // returns before the broadcast and the share screen.
            SharedImageHolder.imagePath=strMyImagePath;
            // Any older file at the same path is removed before the new one is written.
            if (f.exists()) f.delete();
            try {
                if(!f.exists()){
                    f.createNewFile();
                }
                try (FileOutputStream fos = new FileOutputStream(f)) {
                    // PNG is lossless, so the quality argument of 10 is ignored. compress answers
                    // false when a write fails, e.g. on a full disk.
                    if (!myBitmap1.compress(Bitmap.CompressFormat.PNG, 10, fos))
                        throw new IOException("Image not written");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),"Image Not Saved",Toast.LENGTH_SHORT).show();
                return;
            }
            // The scan broadcast asks the media scanner to index the new file so that gallery apps
            // can list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(strMyImagePath)));
            sendBroadcast(intent);

            // interstitialAd is non-null here because saveImage is reached only from the Save
            // confirmation, which showInterstitial always runs before.
            if (interstitialAd.isAdLoaded())
                interstitialAd.show();
            else {
                if (adMobInterstitial!=null&&adMobInterstitial.isLoaded())
                    adMobInterstitial.show();
                else{
                    startActivity(new Intent(T_TypoGraphy.this,Share_Activity.class));
                    finish();
                }
            }
        }catch (OutOfMemoryError e){
            // An OutOfMemoryError from the capture or from compress is only logged; the user stays
            // on this screen and sees no message.
            e.printStackTrace();
            Log.e("Memory exceptions","exceptions"+e);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("exceptions","exceptions"+e);
        }
    }
    // A stored word with its "1.0.1" space markers turned back into spaces.
    static String displayText(String word) {
        return word.replace("1.0.1", " ");
    }
    // The font index in a stored key, which is "1.0.1" and the index, e.g. 3 for "1.0.13".
    static int fontIndex(String key) {
        return Integer.parseInt(key.substring("1.0.1".length()));
    }
    /**
     * Returns the right edge of the ink bounds (left plus width), so the left side bearing is
     * included. The renderers use it as their fixed column step.
     */
    public int measureTextWidth(String text, Paint paint) {
        text = displayText(text);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.left + rect.width();
    }
    /**
     * Returns the bottom of the bounds plus their height. For bounds from top -36 to bottom 10
     * that is 10 + 46 = 56, so the descent below the baseline is added to the full height. The
     * renderers use it as their row step.
     */
    public int measureTextHeight(String text, Paint paint) {
        text = displayText(text);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.bottom + rect.height();
    }
    /**
     * Middle layer: a grid of larger words, each cell filled with a random word about one time in
     * three, followed by drawSparseText on top of it.
     */
    void drawScatteredText(){
        Paint paint=new Paint();
        Canvas canvas = new Canvas(textBitmap);
        paint.setTextSize(50);
        paint.setAlpha(150);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        int canvasHeight=0;
        int canvasWidth=0;
        paint.setShadowLayer(1, 1, 1, textColor);
        Random rnd=new Random();
        paint.setColor(textColor);
        canvasHeight=0;
        // Width and height are measured on two independently chosen random words, so the cell size
        // changes from pass to pass. A longer word can run into the next cell and a shorter one
        // leaves a gap.
        int wordWidth=measureTextWidth(words.get(rnd.nextInt(words.size())),paint);
        int wordHeight=measureTextHeight(words.get(rnd.nextInt(words.size())),paint);
        // There are height / wordHeight rows, rounded down, and one column more than width /
        // wordWidth so the grid reaches the right edge. A 1000x800 bitmap with wordWidth 120 and
        // wordHeight 60 gets 13 rows of 9 cells. Each row's y value is used as the text baseline.
        for (int i=0;i<textBitmap.getHeight()/wordHeight;i++){
            canvasWidth=0;
            for (int j=0;j<textBitmap.getWidth()/wordWidth+1;j++){

                // A random stored key, "1.0.1" and the font's index, picks the font. With no key
                // stored, fonts[0] is always used.
                paint.setTypeface(typefaceKeys!=null && typefaceKeys.size() == 0 ? fonts[0] :
                        fonts[fontIndex(typefaceKeys.get(rnd.nextInt(typefaceKeys.size())))]);

                // Values of nextInt(width) that divide by 3 fill the cell. For a width of 1000,
                // 334 of the 1000 possible values qualify, about one third.
                if (rnd.nextInt(textBitmap.getWidth())%3==0){
                    canvas.drawText(displayText(words.get(rnd.nextInt(words.size()))), canvasWidth, canvasHeight, paint);
                    paint.setTypeface(Typeface.SANS_SERIF);
                }else {
                    paint.setTypeface(Typeface.MONOSPACE);
                }
                // x advances by the cell width plus a 1-pixel gap whether or not a word was drawn,
                // so the grid stays regular.
                canvasWidth=canvasWidth+wordWidth+1;
            }
            canvasHeight=canvasHeight+wordHeight+1;
        }
        drawSparseText();
    }
    /**
     * Top layer: the largest words on the same kind of grid, with only about one cell in five
     * filled, so a few big words stand out.
     */
    void drawSparseText(){
        Paint paint=new Paint();
        Canvas canvas = new Canvas(textBitmap);
        paint.setTextSize(150);
        paint.setAlpha(250);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        int canvasHeight=0;
        int canvasWidth=0;
        paint.setShadowLayer(1, 1, 1, textColor);
        Random rnd=new Random();
        paint.setColor(textColor);
        canvasHeight=0;
        int wordWidth=measureTextWidth(words.get(rnd.nextInt(words.size())),paint);
        int wordHeight=measureTextHeight(words.get(rnd.nextInt(words.size())),paint);
        for (int i=0;i<textBitmap.getHeight()/wordHeight;i++){
            canvasWidth=0;
            for (int j=0;j<textBitmap.getWidth()/wordWidth+1;j++){
                paint.setTypeface(typefaceKeys!=null && typefaceKeys.size() == 0 ? fonts[0] :
                        fonts[fontIndex(typefaceKeys.get(rnd.nextInt(typefaceKeys.size())))]);

                // nextInt(width + 20) % 5 == 0 fills the cell. For a width of 980 the range is
                // 0..999, and 200 values qualify, exactly one in five.
                if (rnd.nextInt(textBitmap.getWidth()+20)%5==0){
                    canvas.drawText(displayText(words.get(rnd.nextInt(words.size()))), canvasWidth, canvasHeight, paint);
                }
                paint.setTypeface(Typeface.MONOSPACE);
                canvasWidth=canvasWidth+wordWidth+1;
            }
            canvasHeight=canvasHeight+wordHeight+1;
        }
    }
    /**
     * One full pass. When reloadWords is set, it first refreshes the word lists and typefaceKeys
     * from storage and swaps in a blank textBitmap the size of the photo. It then draws the
     * smallest, densest layer and calls drawScatteredText, which ends with drawSparseText, so
     * larger words are painted over smaller ones. Without the flag, it draws over whatever
     * textBitmap already holds.
     */
    void renderTextLayers(){
        if (reloadWords){
            reloadWords=false;
            wordSet=new HashSet<>();
            savedWords=prefs.getStringSet("wordlist",wordSet);
            // An empty stored set is refilled with three default words and written back, so the
            // words sampled below come from a non-empty set.
            if (savedWords!=null && savedWords.size()==0){
                defaultWords.add("Smile");
                defaultWords.add("Happy");
                defaultWords.add("Love");
                // defaultWords keeps its entries from earlier calls, so it can hold repeats; the
                // HashSet drops them.
                wordSet.addAll(defaultWords);
                prefsEditor.putStringSet("wordlist", wordSet);
                prefsEditor.apply();
                // apply updates the in-memory values at once, so this read already sees the
                // defaults even before they reach disk.
                savedWords = prefs.getStringSet("wordlist",wordSet);
            }
            if (wordList!=null&&wordList.size()>0){
                wordList.clear();
            }
            wordList.addAll(savedWords);
            words = new ArrayList<>(savedWords);

            // Canvas needs a mutable bitmap, hence inMutable. The scaled copy takes sourceBitmap's
            // pixel size so the text layer lines up with the photo.
            BitmapFactory.Options newOpt = new BitmapFactory.Options();
            newOpt.inMutable = true;
            textBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.trans,newOpt);
            textBitmap=Bitmap.createScaledBitmap(textBitmap,sourceBitmap.getWidth(),sourceBitmap.getHeight(),true);
            if (typefaceKeys!=null&&typefaceKeys.size()>0){
                typefaceKeys.clear();
            }
            // Re-reading the keys here makes font choices from the font panel take effect on the
            // next pass that reloads.
            typefaceKeys = typefaceStore.getList("Typeface");
        }
        Paint paint=new Paint();
        Canvas canvas = new Canvas(textBitmap);
        paint.setTextSize(25);
        paint.setAlpha(100);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        int canvasHeight=0;
        int canvasWidth=0;
        paint.setShadowLayer(1, 1, 1, textColor);
        Random rnd=new Random();
        paint.setColor(textColor);
        canvasHeight=0;
        int wordWidth=measureTextWidth(words.get(rnd.nextInt(words.size())),paint);
        int wordHeight=measureTextHeight(words.get(rnd.nextInt(words.size())),paint);
        for (int i=0;i<textBitmap.getHeight()/wordHeight;i++){
            canvasWidth=0;
            for (int j=0;j<textBitmap.getWidth()/wordWidth+1;j++){

                // typefaceKeys must not be null: an empty list selects fonts[0], while a null list
                // reaches the lookup branch and fails. Each stored key's index must lie within
                // 0..15 to fit fonts.
                paint.setTypeface(typefaceKeys!=null && typefaceKeys.size() == 0 ? fonts[0] :
                        fonts[fontIndex(typefaceKeys.get(rnd.nextInt(typefaceKeys.size())))]);
                // Even values of nextInt(width) fill a cell, about one in two, which makes this
                // the densest of the three layers.
                if (rnd.nextInt(textBitmap.getWidth())%2==0){
                    canvas.drawText(displayText(words.get(rnd.nextInt(words.size()))), canvasWidth, canvasHeight, paint);
                    paint.setTypeface(Typeface.SANS_SERIF);
                }else {
                    paint.setTypeface(Typeface.MONOSPACE);
                }
                canvasWidth=canvasWidth+wordWidth+1;
            }
            canvasHeight=canvasHeight+wordHeight+1;
        }
        // The two larger layers are drawn after this one and so sit over it.
        drawScatteredText();
    }
    ProgressBar progressBar;
    /**
     * Transparent layer the size of the photo that the renderers draw on and mainImage shows. It
     * is replaced only by a pass that reloads.
     */
    Bitmap textBitmap;
    /**
     * Full-size overlays, in the same order as the thumbnails in lowOverlayIds. Entry 0 matches
     * the no-overlay thumbnail and is never displayed, because position 0 hides overlayMask.
     */
    int[] bigOverlayIds={R.drawable.t_nofilter,R.drawable.t_bigoverlay1,R.drawable.t_bigoverlay2,R.drawable.t_bigoverlay3,R.drawable.t_bigoverlay4,
            R.drawable.t_bigoverlay5,R.drawable.t_bigoverlay6,R.drawable.t_bigoverlay7,R.drawable.t_bigoverlay8
            ,R.drawable.t_bigoverlay9,R.drawable.t_bigoverlay10};
    RelativeLayout overlayLayout;
    ImageView overlayCloseButton;
    DiscreteSeekBar overlaySeekBar;
    RecyclerView overlayRecycler;
    RecyclerView filterRecycler;
    FilterAdapter filterAdapter;
    ImageView resultImage;
    /**
     * Last contrast slider value, in hundredths. The starting 50 only positions the slider; no
     * contrast is applied until the user drags it.
     */
    int contrastValue=50;
    /**
     * Wires the overlay panel: a close button, an opacity slider for overlayMask, and a horizontal
     * strip of thumbnails whose position selects the full overlay.
     */
    void setupOverlayPanel(){
        overlayLayout=findViewById(R.id.t_overlaylayout);
        overlayCloseButton=findViewById(R.id.t_overlayclose);
        overlayCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayLayout.setVisibility(View.GONE);
            }
        });
        overlaySeekBar=findViewById(R.id.t_overlayseekbar);
        // ImageView.setAlpha(int) takes an image alpha of 0..255, so the slider's 0..150 range
        // limits the overlay to about 59% opacity. It starts at 100, about 39%.
        overlaySeekBar.setMax(150);
        overlaySeekBar.setProgress(100);
        overlayMask.setAlpha(100);

        overlaySeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                overlayMask.setAlpha(value);
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        overlayRecycler=findViewById(R.id.t_recyclearoverlay);
        overlayRecycler.setLayoutManager(new LinearLayoutManager(T_TypoGraphy.this, LinearLayoutManager.HORIZONTAL, false));
        overlayRecycler.setHasFixedSize(true);
        OverlayAdapter overlayAdapter=new OverlayAdapter(T_TypoGraphy.this,lowOverlayIds);
        overlayRecycler.setAdapter(overlayAdapter);
        overlayRecycler.addOnItemTouchListener(new RecyclerTouchListener(T_TypoGraphy.this, new RecyclerTouchListener.ItemSelectionCallback() {
            @Override
            public void onItemSelected(View view, int pos) {
                // Position 0, the no-overlay thumbnail, hides the mask. Any other position shows
                // bigOverlayIds at the same index, so both arrays must keep the same length and
                // order.
                if (pos==0){
                    overlayMask.setVisibility(View.GONE);
                }else{
                    overlayMask.setVisibility(View.VISIBLE);
                    overlayMask.setImageResource(bigOverlayIds[pos]);
                }
            }
        }));
    }
    /**
     * Starts two ImageFilterTask runs. The first works on the bundled t_pic sample, and its bitmap
     * list becomes the filter thumbnails. The second works on sourceBitmap with index 1, and its
     * single result is shown at once and kept in filteredBitmap. Afterwards filterTask refers to
     * the second run.
     */
    void setupFilterPanel(){
        filterLayout=findViewById(R.id.t_filterlayout);
        filterCloseButton=findViewById(R.id.t_filterclose);
        filterCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterLayout.setVisibility(View.GONE);
            }
        });
        filterRecycler=findViewById(R.id.recyclearfilter);
        filterRecycler.setLayoutManager(new LinearLayoutManager(T_TypoGraphy.this, LinearLayoutManager.HORIZONTAL, false));
        filterRecycler.setHasFixedSize(true);
        filterTask=new ImageFilterTask(T_TypoGraphy.this,
                BitmapFactory.decodeResource(getResources(),R.drawable.t_pic),0,false);
        filterTask.execute();
        filterTask.listener = new FilterResultListener() {
            @Override
            public void onBitmapsReady(ArrayList<Bitmap> resultBitmap) {
                filterAdapter=new FilterAdapter(resultBitmap);
                filterRecycler.setAdapter(filterAdapter);
            }
            @Override
            public void onBitmapReady(Bitmap resultBitmap) {

            }
        };
        filterTask=new ImageFilterTask(T_TypoGraphy.this,
                sourceBitmap,1,true);
        filterTask.execute();
        filterTask.listener = new FilterResultListener() {
            @Override
            public void onBitmapsReady(ArrayList<Bitmap> resultBitmap) {

            }

            @Override
            public void onBitmapReady(Bitmap resultBitmap) {
                resultImage.setImageBitmap(resultBitmap);
                filteredBitmap=resultBitmap;
            }
        };
        filterRecycler.addOnItemTouchListener(new RecyclerTouchListener(T_TypoGraphy.this, new RecyclerTouchListener.ItemSelectionCallback() {
            @Override
            public void onItemSelected(View view, int pos) {
                // Position 9 shows the unfiltered photo again without starting a task. Every other
                // position is passed to ImageFilterTask as its index.
                if (pos==9) {
                    resultImage.setImageBitmap(sourceBitmap);
                }else{
                    // Filtering is offered only from API 18 (JELLY_BEAN_MR2) up; older devices get
                    // a toast instead.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
                        filterTask=null;
                        if (sourceBitmap!=null){
                            filterTask=new ImageFilterTask(T_TypoGraphy.this,
                                    sourceBitmap,pos,true);
                            filterTask.execute();
                            filterTask.listener = new FilterResultListener() {
                                @Override
                                public void onBitmapsReady(ArrayList<Bitmap> resultBitmap) {

                                }

                                @Override
                                public void onBitmapReady(Bitmap resultBitmap) {
                                    resultImage.setImageBitmap(resultBitmap);
                                }
                            };
                        }}else{
                        Toast.makeText(T_TypoGraphy.this, "Not Available for this device", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }));
    }



    RelativeLayout filterLayout;
    ImageView filterCloseButton;

    /**
     * Back closes one open panel at a time, in a fixed order: color picker, filters, overlays,
     * tool slider, word entry, then fonts. Closing the word or font panel also sets reloadWords
     * and re-renders so the edits show. With nothing open, the user is asked before leaving
     * without saving.
     */
    @Override
    public void onBackPressed() {
        if (colorPicker.getVisibility()==View.VISIBLE){
            colorPicker.setVisibility(View.GONE);
        }else if (filterLayout.getVisibility()==View.VISIBLE) {
            filterLayout.setVisibility(View.GONE);
        } else if (overlayLayout.getVisibility()==View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
        } else if (toolLayout.getVisibility()==View.VISIBLE){
            toolLayout.setVisibility(View.GONE);
        } else if (wordEntryLayout.getVisibility()==View.VISIBLE){
            wordEntryLayout.setVisibility(View.GONE);
            reloadWords=true;
            renderAsync();
        }else if (fontPanel.getVisibility()==View.VISIBLE){
            fontPanel.setVisibility(View.GONE);
            reloadWords=true;
            renderAsync();
        } else {
            AlertDialog.Builder ad = new AlertDialog.Builder(T_TypoGraphy.this);
            ad.setTitle(R.string.app_name);
            ad.setMessage("Do you want to exit without Save?");
            ad.setIcon(R.drawable.app_icon);
            ad.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });

            ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            ad.create().show();
        }
    }
    /**
     * mainImage shows the text layer and overlayMask the chosen overlay; onCreate sizes both to
     * the photo's pixels.
     */
    ImageView mainImage,overlayMask;
    FrameLayout mainLayout;
    /**
     * Shared slider whose meaning depends on toolMode: 1 controls the text layer's alpha (0..255),
     * 2 controls contrast (0..200).
     */
    DiscreteSeekBar seekBar;

    int [] lowOverlayIds={R.drawable.t_nofilter,R.drawable.t_lowoverlay1,R.drawable.t_lowoverlay2,R.drawable.t_lowoverlay3,R.drawable.t_lowoverlay4,
            R.drawable.t_lowoverlay5,R.drawable.t_lowoverlay6,R.drawable.t_lowoverlay7,R.drawable.t_lowoverlay8
            ,R.drawable.t_lowoverlay9,R.drawable.t_lowoverlay10};
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Working copy of the stored words. Add, clear and remove change it and then write it back as
     * the "wordlist" set.
     */
    ArrayList<String> wordList;
    /**
     * Tells the next render pass to reload words and fonts and start from a blank textBitmap; that
     * pass sets it back to false.
     */
    boolean reloadWords=false;
    /**
     * Handles the bottom toolbar. Each button opens its own panel and hides the others that could
     * be open.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.t_typography:
                filterLayout.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                // Typography mode: the slider covers 0..255 for mainImage's image alpha and starts
                // at the last value chosen.
                toolMode=1;
                seekBar.setMax(255);
                seekBar.setProgress(typographyAlpha);
                toolLayout.setVisibility(View.VISIBLE);
                toolNameView.setText("Typography");
                colorPicker.setVisibility(View.GONE);
                break;
            case R.id.t_overlay:
                filterLayout.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.VISIBLE);
                toolLayout.setVisibility(View.GONE);
                colorPicker.setVisibility(View.GONE);
                break;
            case R.id.effect:
                filterLayout.setVisibility(View.VISIBLE);
                overlayLayout.setVisibility(View.GONE);
                toolLayout.setVisibility(View.GONE);
                colorPicker.setVisibility(View.GONE);
                break;
            case R.id.word:
                filterLayout.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                toolLayout.setVisibility(View.GONE);
                wordEntryLayout.setVisibility(View.VISIBLE);
                // Reloads the stored words, restoring the defaults if none are left, and rebinds
                // the list so the panel shows the current set.
                wordSet=new HashSet<>();
                savedWords=prefs.getStringSet("wordlist",wordSet);
                if (savedWords!=null && savedWords.size()==0){
                    defaultWords.add("Smile");
                    defaultWords.add("Happy");
                    defaultWords.add("Love");
                    wordSet.addAll(defaultWords);
                    prefsEditor.putStringSet("wordlist", wordSet);
                    prefsEditor.apply();
                    savedWords = prefs.getStringSet("wordlist",wordSet);
                }
                if (wordList!=null&&wordList.size()>0){
                    wordList.clear();
                }
                wordList.addAll(savedWords);
                words = new ArrayList<>(savedWords);
                wordAdapter=new WordListAdapter(T_TypoGraphy.this,words);
                wordListView.setAdapter(wordAdapter);
                colorPicker.setVisibility(View.GONE);

                break;
            case R.id.font:
                filterLayout.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                toolLayout.setVisibility(View.GONE);
                fontPanel.setVisibility(View.VISIBLE);
                colorPicker.setVisibility(View.GONE);
                break;
            case R.id.rotate:
                filterLayout.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                toolLayout.setVisibility(View.GONE);
                // Each tap adds 90 degrees to the layout's rotation, so the value keeps growing:
                // 90, 180, 270, 360 and on.
                mainLayout.setRotation(mainLayout.getRotation() +90);
                colorPicker.setVisibility(View.GONE);

                break;
            case R.id.t_contrast:
                filterLayout.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                toolMode=2;
                // Contrast mode: the slider's 0..200 maps to a factor from 0 to 2.0 in
                // applyContrast.
                seekBar.setMax(200);
                seekBar.setProgress(contrastValue);
                toolLayout.setVisibility(View.VISIBLE);
                toolNameView.setText("Contrast");
                colorPicker.setVisibility(View.GONE);
                break;
            case R.id.color:
                colorPicker.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                toolLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * typographyAlpha starts at 255, the full image alpha inside mainImage's view alpha of 0.4.
     * toolMode 0 means no slider tool has been picked yet.
     */
    int typographyAlpha=255,toolMode=0;
    /**
     * Sixteen typefaces filled by setupFontPanel. Stored font keys index into this array, so the
     * asset order must not change.
     */
    Typeface[] fonts=new Typeface[16];

    ListView fontListView;
    ListView wordListView;
    EditText wordEditText;
    Button addButton;
    Button clearButton;
    String inputText;
    /**
     * The three fallback words. It gains another three entries each time an empty stored set is
     * restored.
     */
    ArrayList<String> defaultWords=new ArrayList<>();
    WordListAdapter wordAdapter;

    LineColorPicker colorPicker;
    /**
     * Color for the words of all three layers, also used as their shadow color.
     */
    int textColor;
    LinearLayout wordEntryLayout;
    ImageView toolCloseButton;
    RelativeLayout toolLayout;
    TextView toolNameView;
    LinearLayout typographyButton;
    LinearLayout effectButton;
    LinearLayout wordButton;
    LinearLayout fontButton;
    LinearLayout overlayButton;
    LinearLayout rotateButton;
    LinearLayout contrastButton;
    LinearLayout colorButton;

    TypefaceStore typefaceStore;
    protected MenuItem refreshItem;
    protected MenuItem saveItem;
    protected MenuItem defaultChangeItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_typography);
        loadNativeAd();
        colorPicker =findViewById(R.id.t_picker);
        colorPicker.setColors(new int[]{Color.BLACK,Color.DKGRAY,Color.WHITE,Color.RED,Color.GREEN,
                Color.BLUE,Color.YELLOW,Color.CYAN,Color.GRAY,Color.LTGRAY,Color.MAGENTA});
        colorPicker.setSelectedColor(Color.BLACK);
        colorPicker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {

                // A new color throws away the current text layer: reloadWords makes the next pass
                // start from a blank bitmap in the new color.
                textColor=colorPicker.getColor();
                reloadWords=true;
                renderAsync();
            }
        });
        textColor=colorPicker.getColor();
        prefs=getSharedPreferences("word",MODE_PRIVATE);
        prefsEditor = prefs.edit();
        wordList =new ArrayList<>();
        typefaceStore=new TypefaceStore(T_TypoGraphy.this);

        // Font keys are read before any rendering, because the render tasks below need
        // typefaceKeys to be non-null.
        typefaceKeys=typefaceStore.getList("Typeface");
        wordSet=new HashSet<>();
        savedWords=prefs.getStringSet("wordlist",wordSet);
        if (savedWords!=null && savedWords.size()==0){
            defaultWords.add("Smile");
            defaultWords.add("Happy");
            defaultWords.add("Love");
            wordSet.addAll(defaultWords);
            prefsEditor.putStringSet("wordlist", wordSet);
            prefsEditor.apply();
            savedWords = prefs.getStringSet("wordlist",wordSet);
        }
        wordList.addAll(savedWords);
        words = new ArrayList<>(savedWords);
        // setupFontPanel fills fonts[], so it must run before the render tasks below, which draw
        // with those typefaces.
        setupFontPanel();
        toolNameView=findViewById(R.id.t_toolname);
        toolCloseButton=findViewById(R.id.t_toolclose);
        toolLayout=findViewById(R.id.t_toollayout);
        seekBar=findViewById(R.id.seekbar);
        toolCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolLayout.setVisibility(View.GONE);
            }
        });
        mainLayout=findViewById(R.id.mainlayout);
        mainImage=findViewById(R.id.mainimage);
        resultImage=findViewById(R.id.mainimage1);
        overlayMask=findViewById(R.id.overmask);
        progressBar=findViewById(R.id.progress);
        BitmapFactory.Options newOpt = new BitmapFactory.Options();
        newOpt.inMutable = true;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        // The "path" extra must name a decodable image. Otherwise decodeFile returns null and the
        // getWidth call on the next line fails.
        sourceBitmap=BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        textBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.trans,newOpt);
        textBitmap=Bitmap.createScaledBitmap(textBitmap,sourceBitmap.getWidth(),sourceBitmap.getHeight(),true);

        RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        // Every layer is sized in photo pixels rather than fitted to the screen.
        mainLayoutParams.height = sourceBitmap.getHeight();
        mainLayoutParams.width = sourceBitmap.getWidth();

        FrameLayout.LayoutParams mainImageLayout = (FrameLayout.LayoutParams) mainImage.getLayoutParams();
        mainImageLayout.height = sourceBitmap.getHeight();
        mainImageLayout.width = sourceBitmap.getWidth();

        RelativeLayout.LayoutParams resultImageLayout = (RelativeLayout.LayoutParams) resultImage.getLayoutParams();
        resultImageLayout.height = sourceBitmap.getHeight();
        resultImageLayout.width = sourceBitmap.getWidth();

        FrameLayout.LayoutParams overmaskLayout = (FrameLayout.LayoutParams) overlayMask.getLayoutParams();
        overmaskLayout.height = sourceBitmap.getHeight();
        overmaskLayout.width = sourceBitmap.getWidth();

        mainImage.setLayoutParams(mainImageLayout);
        resultImage.setLayoutParams(resultImageLayout);
        overlayMask.setLayoutParams(overmaskLayout);
        mainLayout.setLayoutParams(mainLayoutParams);
        // Canvas rejects an immutable bitmap, so passes start only when textBitmap is mutable. All
        // three passes run with reloadWords false and draw onto this first bitmap, giving a denser
        // opening layer than the two passes of renderAsync.
        if (textBitmap.isMutable()) {
            for (int i=0;i<=2;i++)
                new TextRenderTask().execute();
        }
        // setupFilterPanel needs sourceBitmap and resultImage, and both are set above.
        setupFilterPanel();
        setupOverlayPanel();
        setupWordPanel();
        mainImage.setImageBitmap(textBitmap);
        // The view alpha of 0.4 multiplies with the slider's image alpha. At slider 255 the text
        // shows at 40% opacity, and at 128 at about 20%.
        mainImage.setAlpha(0.4f);
        resultImage.setImageBitmap(sourceBitmap);
        typographyButton=findViewById(R.id.t_typography);
        effectButton=findViewById(R.id.effect);
        wordButton=findViewById(R.id.word);
        fontButton=findViewById(R.id.font);
        overlayButton=findViewById(R.id.t_overlay);
        rotateButton=findViewById(R.id.rotate);
        contrastButton=findViewById(R.id.t_contrast);
        colorButton=findViewById(R.id.color);
        typographyButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        wordButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        overlayButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        resultImage.setImageBitmap(sourceBitmap);
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Only user drags count, so the setMax and setProgress calls in onClick change no
                // stored value.
                if (!fromUser) return;
                if (toolMode==1){
                    // A value of 0 is ignored, so the slider cannot make the text layer fully
                    // invisible.
                    if (value!=0){
                        typographyAlpha=value;
                        mainImage.setAlpha(value);
                    }}else if (toolMode==2){
                        // Values 0 and 1 are skipped. Contrast always starts from sourceBitmap, so
                        // it replaces any filter shown in resultImage; a value of 150 gives a
                        // factor of 1.5 with a brightness of 1.
                        if (value!=0 && value!=1){
                            contrastValue=value;
                            resultImage.setImageBitmap(applyContrast(sourceBitmap, contrastValue/100.0f, 1));

                    }
                }
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
    }


    /**
     * Keeps references to the save, refresh and defaultchange items; returning true shows the
     * menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        defaultChangeItem=menu.findItem(R.id.defaultchange);
        refreshItem=menu.findItem(R.id.refresh);
        saveItem=menu.findItem(R.id.save);
        return true;
    }

    /**
     * Destroys the Audience Network interstitial before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Save waits for ads; refresh and defaultchange redraw the words; home acts like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.save:
                // The interstitial starts loading now. Two seconds later the loading dialog closes
                // and the user is asked to confirm. Confirming saves, and the interstitial is
                // shown only if it loaded within that time.
                showInterstitial();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        new AlertDialog.Builder(T_TypoGraphy.this)
                                .setTitle("Save Image")
                                .setMessage(" Are You Sure Save Image?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        saveImage();

                                    }
                                })
                                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.dismiss();

                                    }
                                })
                                .show();
                    }
                }, 2000);


                break;
            // defaultchange has no statements of its own and falls through to refresh.
            case R.id.defaultchange:

            case R.id.refresh:
                // Refresh redraws the stored words on a blank bitmap in a new random layout.
                reloadWords=true;
                renderAsync();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // Returning true marks every item as handled, including items that no case matches.
        return true;
    }

    /**
     * Reads the stored words, builds the list adapter and wires the add and clear buttons. Both
     * handlers change wordList, write it as the "wordlist" set, then rebuild words and a new
     * adapter from what was stored, so the list follows the set's iteration order rather than the
     * order of entry.
     */
    void setupWordPanel(){
        savedWords=prefs.getStringSet("wordlist",wordSet);
        words=new ArrayList<>(savedWords);
        wordEntryLayout=findViewById(R.id.t_testenterlayout);
        addButton=findViewById(R.id.add);
        clearButton=findViewById(R.id.clear);
        wordEditText=findViewById(R.id.t_edittext);
        wordAdapter=new WordListAdapter(T_TypoGraphy.this,words);
        // Spaces are stored as the marker "1.0.1", so "a b" becomes "a1.0.1b". It is turned back
        // into spaces where words are measured, drawn and listed.
        inputText=wordEditText.getText().toString().replace(" ","1.0.1");
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputText=wordEditText.getText().toString().replace(" ","1.0.1");
                // An empty entry, or one of spaces only, which would be drawn with no ink, is rejected.
                if (displayText(inputText).trim().isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please Enter Text",Toast.LENGTH_SHORT).show();
                }else{
                    // Duplicates are checked in the stored form, so typing "a b" after "a1.0.1b"
                    // counts as the same word.
                    if(words.contains(inputText)){
                        Toast.makeText(getApplicationContext(),"Already Added",Toast.LENGTH_SHORT).show();
                    }else{
                        if (wordList != null) {
                            // The word is appended at the end of wordList, but the set written
                            // next decides the order that is shown.
                            wordList.add(wordList.size(), inputText);
                            wordEditText.clearFocus();
                            wordEditText.setText(null);
                            wordSet=new HashSet<>();
                            wordSet.addAll(wordList);
                            prefsEditor.putStringSet("wordlist", wordSet);
                            prefsEditor.apply();
                            savedWords = prefs.getStringSet("wordlist",wordSet);
                            words = new ArrayList<>(savedWords);
                            wordAdapter = new WordListAdapter(T_TypoGraphy.this, words);
                            wordListView.setAdapter(wordAdapter);

                        }
                    }
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing writes an empty set. The next pass that reloads refills it with the
                // three default words.
                if (wordList != null && !wordList.isEmpty()) {
                    wordList.clear();
                    wordEditText.clearFocus();
                    wordEditText.setText(null);
                    wordSet=new HashSet<>();
                    wordSet.addAll(wordList);
                    prefsEditor.putStringSet("wordlist", wordSet);
                    prefsEditor.apply();
                    savedWords = prefs.getStringSet("wordlist",wordSet);
                    words = new ArrayList<>(savedWords);
                    wordAdapter = new WordListAdapter(T_TypoGraphy.this, words);
                    wordListView.setAdapter(wordAdapter);

                }

            }
        });
        // wordListView is looked up here, after the handlers that use it were created. They read
        // it only when clicked, and by then it is set.
        wordListView=findViewById(R.id.t_listview);
        wordListView.setAdapter(wordAdapter);
        wordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

    }

    LinearLayout fontPanel;
    /**
     * Font keys chosen in the font panel, each "1.0.1" followed by a fonts index. They are read
     * from typefaceStore at startup and on every pass that reloads.
     */
    ArrayList<String>typefaceKeys;
    /**
     * Loads the sixteen asset fonts in the index order that stored keys depend on, then lists them
     * with a checkbox per row. createFromAsset throws if an asset is missing.
     */
    void setupFontPanel(){
        fonts[0]= Typeface.createFromAsset(this.getAssets(),"NEORF.ttf");
        fonts[1]= Typeface.createFromAsset(this.getAssets(),"Aldo.ttf");
        fonts[2]= Typeface.createFromAsset(this.getAssets(),"rabiohead.ttf");
        fonts[3]= Typeface.createFromAsset(this.getAssets(),"Arcade.ttf");
        fonts[4]= Typeface.createFromAsset(this.getAssets(),"ArmaliteRifle.ttf");
        fonts[5]= Typeface.createFromAsset(this.getAssets(),"ArmWrestler.ttf");
        fonts[6]= Typeface.createFromAsset(this.getAssets(),"WCManoNegraBta.otf");
        fonts[7]= Typeface.createFromAsset(this.getAssets(),"blackjack.otf");
        fonts[8]= Typeface.createFromAsset(this.getAssets(),"Bogotana.ttf");
        fonts[9]= Typeface.createFromAsset(this.getAssets(),"Note_this.ttf");
        fonts[10]= Typeface.createFromAsset(this.getAssets(),"Cafeta.ttf");
        fonts[11]= Typeface.createFromAsset(this.getAssets(),"CarbonBlock.ttf");
        fonts[12]= Typeface.createFromAsset(this.getAssets(),"Cartoonist-Hand.ttf");
        fonts[13]= Typeface.createFromAsset(this.getAssets(),"Caviar-Dreams.ttf");
        fonts[14]= Typeface.createFromAsset(this.getAssets(),"CaviarDreams.ttf");
        fonts[15]= Typeface.createFromAsset(this.getAssets(),"NEORS.ttf");
        fontPanel=findViewById(R.id.t_fontlayout);
        fontListView=findViewById(R.id.t_listview1);
        fontListView.setAdapter(new FontListAdapter(this,fonts));
        // Clicking a row does nothing; fonts are chosen with each row's checkbox.
        fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }
    /**
     * The font panel's working list of keys. The FontListAdapter constructor replaces it with the
     * stored list.
     */
    ArrayList<String>selectedFonts=new ArrayList<>();
    /**
     * Lists the stored words with their spaces restored. Each row has an image that removes that
     * row's word.
     */
    public class WordListAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final List<String> items;

        public WordListAdapter(Context context, List<String> values) {
            super(context, R.layout.t_list_single, values);
            this.context = context;
            this.items = values;
        }
        View.OnClickListener removeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from the row that holds the tapped image, so the image must
                // be a direct child of the row's root view.
                final int position = wordListView.getPositionForView((View) view.getParent());

                if (wordList != null && !wordList.isEmpty()) {
                    // The word is looked up in words by position and removed from wordList by
                    // value. The set is then rewritten and the list rebuilt the same way the add
                    // handler does.
                    wordList.remove(words.get(position));
                    wordSet=new HashSet<>();
                    wordSet.addAll(wordList);
                    prefsEditor.putStringSet("wordlist", wordSet);
                    prefsEditor.apply();
                    savedWords = prefs.getStringSet("wordlist",wordSet);
                    words = new ArrayList<>(savedWords);
                    wordAdapter = new WordListAdapter(T_TypoGraphy.this, words);
                    wordListView.setAdapter(wordAdapter);

                }
            }
        };
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View rowView = inflater.inflate(R.layout.t_list_single, null, true);
            ImageView imageView = rowView.findViewById(R.id.t_img);
            TextView txtTitle = rowView.findViewById(R.id.txt);
            txtTitle.setText(displayText(items.get(position)));
            imageView.setOnClickListener(removeListener);
            return rowView;
        }
    }
    /**
     * Shows one sample line per font with a checkbox that reflects and updates the stored font
     * selection.
     */
    public class FontListAdapter extends ArrayAdapter<Typeface> {
        private Context context;
        private Typeface[] typefaces;
        public FontListAdapter(Context context, Typeface[] fonts) {
            super(context, R.layout.t_listfont, fonts);
            this.context=context;
            this.typefaces=fonts;
            // Selection starts from what typefaceStore holds under "Typeface".
            selectedFonts=typefaceStore.getList("Typeface");
        }
        CompoundButton.OnCheckedChangeListener checkListener=new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The tag set in getView is the row position, which is also the index into fonts.
                // Position 12 becomes the key "1.0.112", which fontIndex reads back as 12.
                int position = (int) compoundButton.getTag();

                if(b){
                    if (!selectedFonts.contains("1.0.1"+position))
                        selectedFonts.add("1.0.1"+position);
                }else {
                    if (selectedFonts.contains("1.0.1"+position)){
                        selectedFonts.remove("1.0.1"+position);
                    }else{
                        // Unchecking a font that was not selected writes nothing.
                        return;
                    }
                }
                // Every real change writes the whole list back to typefaceStore.
                typefaceStore.putList("Typeface",selectedFonts);
            }
        };
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View rowView = inflater.inflate(R.layout.t_listfont, null, true);
            TextView txtTitle = rowView.findViewById(R.id.txt);
            CheckBox checkBox=rowView.findViewById(R.id.t_imgchk);
            // Every row shows the same sample string, each drawn in its own typeface.
            txtTitle.setText("T_TypoGraphy");
            txtTitle.setTypeface(typefaces[position]);
            checkBox.setTag(position);
            // The listener is attached before setChecked, so restoring a checked row fires it. The
            // key is already present, so this only rewrites the same list. A new checkbox is
            // unchecked, so restoring an unchecked row changes nothing and fires nothing.
            checkBox.setOnCheckedChangeListener(checkListener);
            if (selectedFonts!=null){
                if (selectedFonts.contains("1.0.1"+position)){
                    checkBox.setChecked(true);
                }else{
                    checkBox.setChecked(false);
                }
            }
            return rowView;
        }
    }
}
