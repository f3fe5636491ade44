/*
 * Runs a keyboard theme editor whose preview keys, labels and icons the user restyles per
 * orientation with a photo or color background, key transparency, a font and a font color. Each
 * choice goes to static ThemeSettings fields and, through one shared editor, to SharedPreferences,
 * saved by apply() under ThemeSettings.isNewApi and commit() otherwise. Most changes then run
 * showProgress, after 2000 ms applyThemeStyle, clearKeyBackgrounds and setKeyBackgrounds, and
 * after 3000 ms dismissProgress. A gallery pick passes through saveTempPhoto to a crop screen
 * before onActivityResult reloads the image. When fromNotification is set, leaving the screen
 * reschedules a daily alarm.
 */
package com.lantavel.theme.Glitter.keyboard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import config.ThemeSettings;

import com.bumptech.glide.Glide;
import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.activity.HomeActivity;
import com.lantavel.theme.Glitter.keyboard.common.CustomTextView;
import com.lantavel.theme.Glitter.keyboard.common.HorizontalListView;
import com.lantavel.theme.Glitter.keyboard.utils.ShowPhotoNotification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import colorpicker.ColorShapes;
import colorpicker.OnColorChangedListener;

import colorpickerbuilder.ColorPickerBuilder;
import colorpickerbuilder.OnColorPickedListener;

import adapters.ColorListAdapter;
import adapters.FontListAdapter;

/**
 * The view fields are bound in onCreate, bindKeyViews, setupBgPanels and setupFontPanels, and the
 * styling methods dereference them without null checks, so none of those methods may run before
 * onCreate has bound the views it uses.
 */
@SuppressLint({"WrongConstant", "ResourceType"})
public class DiyCustomActivity extends Activity {
    // Target file of saveTempPhoto, chosen in onCreate between external storage and the private
    // files directory. Being static, it is one file shared by every instance and by any other
    // class that reads it; until onCreate sets it, it is null, and saveTempPhoto then fails inside
    // its try and returns false.
    public static File tempPhotoFile;
    ImageButton aButton;
    TextView aLabel;
    ImageButton bButton;
    TextView bLabel;
    ImageButton bgButton;
    HorizontalListView bgColorList;
    ImageView bgImageView;
    // Index passed to the ThemeSettings restore calls in ResetBackgroundTask; onCreate fills it.
    int bgPosition = 0;
    // Key background drawables indexed by the tmpPos preference in onCreate. Its 20 entries allow
    // tmpPos 0 to 19 here, though topBgIds below holds fewer. onCreate casts the chosen resource
    // to BitmapDrawable, so each entry must resolve to a bitmap image.
    int[] bgDrawableIds = {
            2131232623, 2131232623, 2131232623, 2131232623, 2131232623, 2131232623,
            2131232623, 2131232623, 2131232623, 2131232623, 2131232623, 2131232623,
            2131232623, 2131232623, 2131232623, 2131232623, 2131232623,
            2131232623, 2131232623, 2131232623,
    };
    ImageButton cButton;
    TextView cLabel;
    ImageButton changeBgColorButton;
    ImageButton chooseBgButton;
    // Shared by the font color list and the background color list, which show these 37 packed ARGB
    // ints through ColorListAdapter. Both lists treat position 0 as the button for the custom
    // color picker, so its value is never applied; positions 1 to 36 are used as the color itself.
    final int[] colorPalette = {
            0, -14521120, -1092784, -1294214, -5552196, -12627531, -14575885, -10011977, -14273992, -8825528,
            -16611119, -16742021, -16757440, -13154481, -10453621, -16728876, -12434878, -10354454, -11922292,
            -6381922, -8825528, -2937041, -12756226, -12232092, -14983648, -37120, -10011977, -8708190, -16725933,
            -16540699, -720809, -769226, -16742021, -2818048, -16752540, -14606047, -16728155
    };
    ImageButton clearBgButton;
    ImageButton closeButton;
    ImageButton colorButton;
    ImageButton commaButton;
    TextView commaLabel;
    RelativeLayout fontColorLayout;
    HorizontalListView fontColorList;
    // Display names for the font list, rebuilt by fillFontNames. A name's position is the font
    // style number stored as CurrFontStyle and read by applyThemeStyle. The list stays null until
    // fillFontNames runs.
    public static ArrayList fontNames;
    ImageButton fontButton;
    HorizontalListView fontList;
    RelativeLayout fontSelectLayout;
    ImageButton dButton;
    TextView dLabel;
    ImageButton deleteButton;
    ImageView deleteIcon;
    Drawable deleteSampleIcon;
    ImageButton dotButton;
    TextView dotLabel;
    ImageButton eButton;
    TextView eLabel;
    ImageButton emojiButton;
    Drawable emojiSampleIcon;
    ImageButton enterButton;
    ImageView enterIcon;
    ImageButton fButton;
    TextView fLabel;
    // Set from the NotificationFlg extra in onCreate. Only when true do onBackPressed and
    // onDestroy reschedule the reminder alarm, and onBackPressed also opens HomeActivity.
    boolean fromNotification;
    ImageButton gButton;
    TextView gLabel;
    ImageButton hButton;
    TextView hLabel;
    ImageButton iButton;
    TextView iLabel;
    RelativeLayout imageBgLayout;
    RelativeLayout imageLayout;
    // Drawables for weightLayout's background, picked by the same tmpPos preference. With 18
    // entries, tmpPos must stay within 0 to 17, since this array is read on both theme paths in
    // onCreate.
    int[] topBgIds = {
        R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10,
        R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10,
        R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10, R.drawable.top_bg10};
    ImageButton jButton;
    TextView jLabel;
    ImageButton kButton;
    Drawable keyboardSampleIcon;
    // A single drawable set as the background of every key by setKeyBackgrounds. Because all keys
    // share this one instance, the one setAlpha call in applyThemeStyle changes the transparency
    // of the whole key set at once.
    BitmapDrawable keyboardBgDrawable;
    LinearLayout.LayoutParams layoutParams;
    RelativeLayout keyboardPreviewLayout;
    TextView kLabel;
    ImageButton languageButton;
    Drawable languageSampleIcon;
    // Background of weightLayout; applyThemeStyle sets its alpha from topBgTransparency,
    // separately from the keys.
    Drawable layoutBgDrawable;
    ImageButton lButton;
    LinearLayout weightLayout;
    TextView lLabel;
    // The orientation being edited. It picks the preference keys, ThemeSettings fields and stored
    // image names (keyboard_image.png or keyboard_image_land.png) in every orientation-aware path;
    // it starts false, so the screen opens in portrait.
    boolean landscape = false;
    ImageButton landscapeButton;
    Drawable nextSampleIcon;
    ImageButton mButton;
    TextView mLabel;
    ImageButton menuButton;
    Drawable menuSampleIcon;
    ImageButton nButton;
    TextView nLabel;
    String keyImagePath;
    RelativeLayout opacityLayout;
    ImageButton opacityButton;
    // Dialog opened by showProgress. Each showProgress call replaces this reference with a new
    // dialog, and dismissProgress closes whichever one it holds when it runs.
    ProgressDialog progressDialog;
    TextView percentageText;
    ImageButton numButton;
    TextView numLabel;
    ImageButton oButton;
    TextView oLabel;
    ImageView shiftIcon;
    Drawable spaceSampleIcon;
    ImageButton shiftButton;
    ImageView spaceIcon;
    ImageButton spaceKeyButton;
    ImageButton notesButton;
    Drawable noteSampleIcon;
    ImageButton pButton;
    TextView pLabel;
    ImageButton portraitButton;
    ImageButton qButton;
    TextView qLabel;
    ImageButton rButton;
    TextView rLabel;
    ImageButton sButton;
    TextView sLabel;
    // Handler for the clear background button: for the current orientation it drops the
    // color-changed flag and sets the color set id to 0, in both ThemeSettings and preferences,
    // then hands the rest to ResetBackgroundTask.
    View.OnClickListener resetBgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String colorChangedKey;
            if (!DiyCustomActivity.this.landscape) {
                ThemeSettings.portraitBgColorChanged = false;
                colorChangedKey = "ispotraitbgcolorchange";
            } else {
                ThemeSettings.landscapeBgColorChanged = false;
                colorChangedKey = "islandscapebgcolorchange";
            }
            // The key matches the field just cleared, so ispotraitbgcolorchange or
            // islandscapebgcolorchange mirrors ThemeSettings after this write.
            DiyCustomActivity.this.prefsEditor.putBoolean(colorChangedKey, false);
            String colorSetIdKey;
            if (!DiyCustomActivity.this.landscape) {
                ThemeSettings.bgColorSetId = 0;
                colorSetIdKey = "backgroundColorsetid";
            } else {
                ThemeSettings.bgColorSetIdLand = 0;
                colorSetIdKey = "backgroundColorsetidLand";
            }
            DiyCustomActivity.this.prefsEditor.putInt(colorSetIdKey, 0);
            // These preference writes are saved before the task starts; the task later writes the
            // photo flag through the same editor and saves again.
            if (ThemeSettings.isNewApi) {
                DiyCustomActivity.this.prefsEditor.apply();
            } else {
                DiyCustomActivity.this.prefsEditor.commit();
            }
            // Under isNewApi the task runs on the shared thread pool; otherwise execute() uses the
            // default executor. Either way resetInBackground runs off the main thread and
            // updateViewsAfterReset runs back on it.
            if (ThemeSettings.isNewApi) {
                new ResetBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                new ResetBackgroundTask().execute(new Void[0]);
            }
        }
    };
    ImageButton settingButton;
    Drawable settingSampleIcon;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    // Raw AsyncTask, so doInBackground and onPostExecute take Object and forward to
    // resetInBackground and updateViewsAfterReset. It keeps its own dialog, apart from the
    // activity's progressDialog, so dismissProgress does not close it.
    class ResetBackgroundTask extends AsyncTask {
        ProgressDialog progressDialog;

        public ResetBackgroundTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(DiyCustomActivity.this);
            this.progressDialog.setTitle("Please Wait..");
            this.progressDialog.setMessage("Setting Theme Background");
            this.progressDialog.setCancelable(false);
            // Controls are disabled before the dialog appears, so no second change can start while
            // the restore runs; updateViewsAfterReset enables them again.
            DiyCustomActivity.this.disableButtons();
            // updateViewsAfterReset dismisses it once the restore is done.
            this.progressDialog.show();
        }

        /**
         * Runs on a worker thread. It calls the ThemeSettings restore methods for the current
         * orientation, passing bgPosition for a bundled theme and only the context for an external
         * one, then clears that orientation's photo flag and saves it. It touches no views.
         */
        public Void resetInBackground(Void... params) {
            if (!ThemeSettings.isExternalTheme) {
                Context context = DiyCustomActivity.this.getApplicationContext();
                if (!DiyCustomActivity.this.landscape) {
                    ThemeSettings.restorePortraitBackground(context, DiyCustomActivity.this.bgPosition);
                    ThemeSettings.restorePortraitKeyboard(DiyCustomActivity.this.getApplicationContext(), DiyCustomActivity.this.bgPosition);
                } else {
                    ThemeSettings.restoreLandscapeBackground(context, DiyCustomActivity.this.bgPosition);
                    ThemeSettings.restoreLandscapeKeyboard(DiyCustomActivity.this.getApplicationContext(), DiyCustomActivity.this.bgPosition);
                }
            } else {
                Context context = DiyCustomActivity.this.getApplicationContext();
                if (!DiyCustomActivity.this.landscape) {
                    ThemeSettings.restoreExternalPortrait(context);
                } else {
                    ThemeSettings.restoreExternalLandscape(context);
                }
            }
            String photoFlagKey;
            if (!DiyCustomActivity.this.landscape) {
                ThemeSettings.isPhotoSet = false;
                photoFlagKey = "isPhotoSet";
            } else {
                ThemeSettings.isLandscapePhotoSet = false;
                photoFlagKey = "isLandScapePhotoSet";
            }
            // The landscape key is spelled isLandScapePhotoSet, and any reader must use that exact
            // spelling.
            DiyCustomActivity.this.prefsEditor.putBoolean(photoFlagKey, false);
            // The reminder stays scheduled only while both orientations have a photo set. Clearing
            // either photo flag cancels it, so this is checked once the flag above is cleared.
            if (!ThemeSettings.isPhotoSet || !ThemeSettings.isLandscapePhotoSet) {
                DiyCustomActivity.this.cancelNotification();
            }
            // apply() returns at once and writes later, while commit() blocks until written. The
            // task returns null either way, and that result is passed on only to
            // super.onPostExecute.
            if (ThemeSettings.isNewApi) {
                DiyCustomActivity.this.prefsEditor.apply();
                return null;
            }
            DiyCustomActivity.this.prefsEditor.commit();
            return null;
        }

        /**
         * Runs on the main thread after the restore. It shows the orientation's stored keyboard
         * image on white, decoded again from the files directory; decodeFile returns null for a
         * missing file, which leaves just white. It then sets the clear button from the photo
         * flag, restyles the preview, re-enables the controls and closes the task's dialog.
         */
        public void updateViewsAfterReset(Void result) {
            super.onPostExecute(result);
            DiyCustomActivity.this.bgImageView.setBackgroundColor(Color.WHITE);
            String imagePath;
            if (!DiyCustomActivity.this.landscape) {
                imagePath = DiyCustomActivity.this.getFilesDir() + "/keyboard_image.png";
            } else {
                imagePath = DiyCustomActivity.this.getFilesDir() + "/keyboard_image_land.png";
            }
            DiyCustomActivity.this.bgImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            DiyCustomActivity.this.clearBgButton.setVisibility(View.GONE);
            if (!DiyCustomActivity.this.landscape) {
                if (!ThemeSettings.isPhotoSet) {
                    DiyCustomActivity.this.clearBgButton.setVisibility(View.GONE);
                } else {
                    DiyCustomActivity.this.clearBgButton.setVisibility(View.VISIBLE);
                }
            } else if (!ThemeSettings.isLandscapePhotoSet) {
                DiyCustomActivity.this.clearBgButton.setVisibility(View.GONE);
            } else {
                DiyCustomActivity.this.clearBgButton.setVisibility(View.VISIBLE);
            }
            DiyCustomActivity.this.chooseBgButton.setVisibility(View.VISIBLE);
            // updateBgVisibility may show the clear button again when a color background still
            // applies to this orientation.
            DiyCustomActivity.this.updateBgVisibility();
            // Restyling runs after the image swap so keys and labels match the restored state, and
            // the buttons come back only once the preview is complete.
            DiyCustomActivity.this.applyThemeStyle();
            DiyCustomActivity.this.clearKeyBackgrounds();
            DiyCustomActivity.this.setKeyBackgrounds();
            DiyCustomActivity.this.enableButtons();
            this.progressDialog.dismiss();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The cast holds because both execute calls pass a Void[] that varargs hand through as
            // the same array; a plain Object[] argument would fail here.
            return resetInBackground((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            updateViewsAfterReset((Void) result);
        }
    }

    ImageButton themeButton;
    Drawable themeSampleIcon;
    private final int noColor = -1;
    TextView tLabel;
    ImageButton tButton;
    Typeface typeface;
    TextView uLabel;
    ImageButton uButton;
    TextView vLabel;
    ImageButton vButton;
    Drawable voiceSampleIcon;
    ImageButton voiceButton;
    TextView wLabel;
    ImageButton wButton;
    TextView xLabel;
    ImageButton xButton;
    Drawable shiftSampleIcon;
    ImageButton yButton;
    TextView yLabel;
    ImageButton zButton;
    TextView zLabel;
    SeekBar transparencySeekBar;
    ImageView blackTransImage;

    // Binds every preview key button, label and icon, then wires the transparency bar. It reads
    // percentageText, so onCreate binds that view first, and it seeds selectedColor with the
    // stored text color.
    private void bindKeyViews() {
        selectedColor = ThemeSettings.textColorCode;
        qButton = (ImageButton) findViewById(R.id.buttonq);
        wButton = (ImageButton) findViewById(R.id.buttonw);
        eButton = (ImageButton) findViewById(R.id.buttone);
        rButton = (ImageButton) findViewById(R.id.buttonr);
        tButton = (ImageButton) findViewById(R.id.buttont);
        yButton = (ImageButton) findViewById(R.id.buttony);
        uButton = (ImageButton) findViewById(R.id.buttonu);
        iButton = (ImageButton) findViewById(R.id.buttoni);
        oButton = (ImageButton) findViewById(R.id.buttono);
        pButton = (ImageButton) findViewById(R.id.buttonp);
        aButton = (ImageButton) findViewById(R.id.buttona);
        sButton = (ImageButton) findViewById(R.id.buttons);
        dButton = (ImageButton) findViewById(R.id.buttond);
        fButton = (ImageButton) findViewById(R.id.buttonf);
        gButton = (ImageButton) findViewById(R.id.buttong);
        hButton = (ImageButton) findViewById(R.id.buttonh);
        jButton = (ImageButton) findViewById(R.id.buttonj);
        kButton = (ImageButton) findViewById(R.id.buttonk);
        lButton = (ImageButton) findViewById(R.id.buttonl);
        zButton = (ImageButton) findViewById(R.id.buttonz);
        xButton = (ImageButton) findViewById(R.id.buttonx);
        cButton = (ImageButton) findViewById(R.id.buttonc);
        vButton = (ImageButton) findViewById(R.id.buttonv);
        bButton = (ImageButton) findViewById(R.id.buttonb);
        nButton = (ImageButton) findViewById(R.id.buttonn);
        mButton = (ImageButton) findViewById(R.id.buttonm);
        dotButton = (ImageButton) findViewById(R.id.buttondot);
        commaButton = (ImageButton) findViewById(R.id.buttoncomma);
        shiftButton = (ImageButton) findViewById(R.id.buttonshift);
        deleteButton = (ImageButton) findViewById(R.id.buttonDel);
        enterButton = (ImageButton) findViewById(R.id.buttonENter);
        numButton = (ImageButton) findViewById(R.id.buttonnum);
        menuButton = (ImageButton) findViewById(R.id.menuButton);
        emojiButton = (ImageButton) findViewById(R.id.emojiButton);
        themeButton = (ImageButton) findViewById(R.id.themeButton);
        languageButton = (ImageButton) findViewById(R.id.languageButton);
        notesButton = (ImageButton) findViewById(R.id.notesButton);
        settingButton = (ImageButton) findViewById(R.id.settingButton);
        voiceButton = (ImageButton) findViewById(R.id.voiceButton);
        closeButton = (ImageButton) findViewById(R.id.closeButton);
        spaceKeyButton = (ImageButton) findViewById(R.id.buttonSpace1);
        qLabel = (TextView) findViewById(R.id.textViewq);
        wLabel = (TextView) findViewById(R.id.textVieww);
        eLabel = (TextView) findViewById(R.id.textViewe);
        rLabel = (TextView) findViewById(R.id.textViewr);
        tLabel = (TextView) findViewById(R.id.textViewt);
        yLabel = (TextView) findViewById(R.id.textViewy);
        uLabel = (TextView) findViewById(R.id.textViewu);
        iLabel = (TextView) findViewById(R.id.textViewi);
        oLabel = (TextView) findViewById(R.id.textViewo);
        pLabel = (TextView) findViewById(R.id.textViewp);
        aLabel = (TextView) findViewById(R.id.textViewa);
        sLabel = (TextView) findViewById(R.id.textViews);
        dLabel = (TextView) findViewById(R.id.textViewd);
        fLabel = (TextView) findViewById(R.id.textViewf);
        gLabel = (TextView) findViewById(R.id.textViewg);
        hLabel = (TextView) findViewById(R.id.textViewh);
        jLabel = (TextView) findViewById(R.id.textViewj);
        kLabel = (TextView) findViewById(R.id.textViewk);
        lLabel = (TextView) findViewById(R.id.textViewl);
        zLabel = (TextView) findViewById(R.id.textViewz);
        xLabel = (TextView) findViewById(R.id.textViewx);
        cLabel = (TextView) findViewById(R.id.textViewc);
        vLabel = (TextView) findViewById(R.id.textViewv);
        bLabel = (TextView) findViewById(R.id.textViewb);
        nLabel = (TextView) findViewById(R.id.textViewn);
        mLabel = (TextView) findViewById(R.id.textViewm);
        dotLabel = (TextView) findViewById(R.id.textViewdot);
        commaLabel = (TextView) findViewById(R.id.textViewcomma);
        numLabel = (TextView) findViewById(R.id.textViewnum);
        deleteIcon = (ImageView) findViewById(R.id.delIcon);
        shiftIcon = (ImageView) findViewById(R.id.shiftIcon);
        spaceIcon = (ImageView) findViewById(R.id.spaceIcon);
        enterIcon = (ImageView) findViewById(R.id.enterIcon);
        transparencySeekBar = (SeekBar) findViewById(R.id.setTranparentKeySeekBar);
        // Percent of 255 in integer math: keyTransparency 128 gives 12800 / 255 = 50, so the text
        // shows 50%.
        percentageText.setText((ThemeSettings.keyTransparency * 100 / 255) + "%");
        // The bar starts from blackBgTransparency; the first move copies its progress into
        // keyTransparency as well, so text and bar then agree.
        transparencySeekBar.setProgress(ThemeSettings.blackBgTransparency);
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both values follow the bar while dragging, but the views that use
                // keyTransparency are only restyled when the touch ends.
                ThemeSettings.keyTransparency = progress;
                ThemeSettings.blackBgTransparency = progress;
                percentageText.setText((ThemeSettings.keyTransparency * 100 / 255) + "%");
                // weightLayout's alpha tracks the keys: above 127 it is fully opaque, from 41 to
                // 127 it is doubled (100 gives 200), and at 40 or below it keeps whatever value it
                // had before.
                if (ThemeSettings.keyTransparency > 127) {
                    ThemeSettings.topBgTransparency = 255;
                } else if (ThemeSettings.keyTransparency > 40) {
                    ThemeSettings.topBgTransparency = ThemeSettings.keyTransparency * 2;
                }
                // Only this overlay updates live during the drag: progress 51 gives alpha 0.2 and
                // 255 gives 1.0.
                blackTransImage.setAlpha(progress / 255.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restyling and saving happen once per release instead of on every progress step;
                // the three stored values are the fields set in onProgressChanged.
                applyThemeStyle();
                clearKeyBackgrounds();
                setKeyBackgrounds();
                prefsEditor.putInt("transparentTopbg", ThemeSettings.topBgTransparency);
                prefsEditor.putInt("KeyTrans", ThemeSettings.keyTransparency);
                prefsEditor.putInt("transparentBlackbg", ThemeSettings.blackBgTransparency);
                if (ThemeSettings.isNewApi) {
                    prefsEditor.apply();
                } else {
                    prefsEditor.commit();
                }
            }
        });
    }

    // Binds the panel layouts and both horizontal lists. The font color list feeds applyTextColor
    // through selectedColor, and the font list stores the chosen style number and redraws the
    // preview.
    private void setupFontPanels() {
        imageLayout = (RelativeLayout) findViewById(R.id.ImageLayout);
        fontColorLayout = (RelativeLayout) findViewById(R.id.FontColorLayout);
        fontSelectLayout = (RelativeLayout) findViewById(R.id.FontSelectLayout);
        fontColorList = (HorizontalListView) findViewById(R.id.FontColorList);
        fontList = (HorizontalListView) findViewById(R.id.FontList);
        fontColorList.setAdapter(new ColorListAdapter(getApplicationContext(), colorPalette));
        fontColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // the first entry opens the custom color picker
                if (position == 0) {
                    showFontColorPicker(false, true);
                    return;
                }
                // Positions 1 to 36 are the color itself; applyTextColor saves it and redraws
                // after its delays.
                selectedColor = colorPalette[position];
                applyTextColor(true);
            }
        });
        // fontNames is static and null until filled, so it is built before the adapter that reads
        // it.
        fillFontNames();
        final FontListAdapter fontListAdapter = new FontListAdapter(getApplicationContext(), fontNames);
        fontList.setAdapter(fontListAdapter);
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Tapping the font already in use does nothing; only a new position is saved and
                // redrawn.
                if (position != ThemeSettings.currentFontStyle) {
                    // The language change flag is zeroed in memory and in preferences together
                    // with the new font style.
                    ThemeSettings.langChangeFlag = 0;
                    prefsEditor.putInt("flg_lang_change", 0);
                    prefsEditor.putInt("CurrFontStyle", position);
                    if (ThemeSettings.isNewApi) {
                        prefsEditor.apply();
                    } else {
                        prefsEditor.commit();
                    }
                    // The field is set after the preferences so applyThemeStyle, two seconds into
                    // refreshKeyboard, loads the new typeface; notifyDataSetChanged makes the list
                    // rebind its items for the new selection.
                    ThemeSettings.currentFontStyle = position;
                    fontListAdapter.notifyDataSetChanged();
                    refreshKeyboard();
                }
            }
        });
    }

    // Fills a fresh list on each call, so repeated calls do not add duplicates. Index 0 takes the
    // bundled default path in applyThemeStyle, while indexes 1 to 32 read ThemeSettings.fontAssets
    // at the same index, so this order and that array must stay aligned.
    public static void fillFontNames() {
        fontNames = new ArrayList();
        fontNames.add("Default");
        fontNames.add("Serif-Regular");
        fontNames.add("Serif-Bold");
        fontNames.add("Serif-Italic");
        fontNames.add("Serif-Bolditalic");
        fontNames.add("Closeup Font");
        fontNames.add("Panefresco Font");
        fontNames.add("Aardvark Cafe Font");
        fontNames.add("Ultra Font");
        fontNames.add("Typewritter Font");
        fontNames.add("AYearWithoutRain Font");
        fontNames.add("AA TypeWritter Font");
        fontNames.add("Abricos Font");
        fontNames.add("Texgy Recursor Font");
        fontNames.add("King Richard Font");
        fontNames.add("Alienoid Flux Font");
        fontNames.add("Leander Font");
        fontNames.add("Maiden Orange Font");
        fontNames.add("Marketing Script Font");
        fontNames.add("Becker Font");
        fontNames.add("Podkova Font");
        fontNames.add("Renault Font");
        fontNames.add("X-Files Font");
        fontNames.add("Monitorica-Rg Font");
        fontNames.add("Johanna Italic Font");
        fontNames.add("London Font");
        fontNames.add("Sofia Font");
        fontNames.add("Slot Font");
        fontNames.add("ShortStack Font");
        fontNames.add("Rousseau Font");
        fontNames.add("Twilight Font");
        fontNames.add("Kenny Font");
        fontNames.add("Redressed Font");
    }


    // Turns the bitmap by the file's EXIF orientation and returns a mutable ARGB_8888 copy. Only
    // the 90, 180 and 270 rotation tags turn it; mirrored, transposed and absent tags leave it as
    // is. An IOException reading the tags gives null, while a null bitmap throws from getWidth or
    // copy, which saveTempPhoto catches.
    public static Bitmap rotateBitmapByExif(File file, Bitmap bitmap) {
        try {
            ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // 180 is kept only when the tag is ORIENTATION_ROTATE_180; every other tag reassigns
            // it below.
            int degrees = 180;
            if (orientation != ExifInterface.ORIENTATION_ROTATE_180) {
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    degrees = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    degrees = 270;
                } else {
                    degrees = 0;
                }
            }
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.preRotate(degrees);
                // createBitmap fits the result to the rotated bounds, so a 4000 x 3000 image
                // tagged ROTATE_90 comes back as 3000 x 4000.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
            // The copy is taken even without rotation, so callers get an ARGB_8888 bitmap they may
            // draw on.
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
            return null;
        }
    }

    // Writes the image at path to tempPhotoFile as a JPEG, sampled down to the given box and turned by
    // its EXIF. On a decode or write error it returns false and tempPhotoFile keeps what it held.
    public static boolean saveTempPhoto(String path, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only width and height, so no pixels are allocated before the
            // sample size is known.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The sample size comes from ThemeSettings.calculateInSampleSize against the requested
            // box, and the second pass decodes the pixels at that size.
            options.inSampleSize = ThemeSettings.calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = rotateBitmapByExif(new File(path), BitmapFactory.decodeFile(path, options));
            FileOutputStream out = new FileOutputStream(tempPhotoFile);
            // Quality 100 keeps the most detail JPEG allows; FileOutputStream truncates the file,
            // so each save replaces the previous photo.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Binds the background and opacity tabs and the background color list. The two tab buttons
    // switch which of ImageBgLayout and OpacityLayout is visible and swap their pressed and
    // unpressed images, so one tab looks selected at a time.
    private void setupBgPanels() {
        bgButton = (ImageButton) findViewById(R.id.BgButton);
        opacityButton = (ImageButton) findViewById(R.id.opacityButton);
        imageBgLayout = (RelativeLayout) findViewById(R.id.ImageBgLayout);
        opacityLayout = (RelativeLayout) findViewById(R.id.OpacityLayout);
        bgColorList = (HorizontalListView) findViewById(R.id.BgColorList);
        bgColorList.setAdapter(new ColorListAdapter(getApplicationContext(), colorPalette));
        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opacityButton.setBackgroundResource(R.drawable.opacity_unpresed);
                bgButton.setBackgroundResource(R.drawable.backgroundchage_presed);
                opacityLayout.setVisibility(View.GONE);
                imageBgLayout.setVisibility(View.VISIBLE);
            }
        });
        opacityButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                opacityButton.setBackgroundResource(R.drawable.opacity_presed);
                bgButton.setBackgroundResource(R.drawable.backgroundchage_unpresed);
                opacityLayout.setVisibility(View.VISIBLE);
                imageBgLayout.setVisibility(View.GONE);
            }
        });
        bgColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    showBgColorPicker();
                    return;
                }
                // One color value serves both orientations, as defaultBgColor is a single field,
                // while the color set id is kept per orientation.
                selectedColor = ThemeSettings.defaultBgColor = colorPalette[position];
                if (!landscape) {
                    ThemeSettings.bgColorSetId = position;
                    prefsEditor.putInt("backgroundColorsetid", position);
                } else {
                    ThemeSettings.bgColorSetIdLand = position;
                    prefsEditor.putInt("backgroundColorsetidLand", position);
                }
                // Both changed flags are set whatever the orientation, so the color shows in
                // portrait and landscape alike.
                ThemeSettings.portraitBgColorChanged = true;
                prefsEditor.putBoolean("ispotraitbgcolorchange", true);
                ThemeSettings.landscapeBgColorChanged = true;
                prefsEditor.putBoolean("islandscapebgcolorchange", true);
                // Turning off the GIF and image backgrounds lets loadBackgroundImage reach its
                // color branches.
                ThemeSettings.isGifOn = false;
                ThemeSettings.isBgOn = false;
                prefsEditor.putBoolean("isGifOn", false);
                prefsEditor.putBoolean("isBgOn", false);
                prefsEditor.putInt("defaultBgColor", ThemeSettings.defaultBgColor);
                if (ThemeSettings.isNewApi) {
                    prefsEditor.apply();
                } else {
                    prefsEditor.commit();
                }
                // With both flags now true, the first case of updateBgVisibility applies and shows
                // the clear and choose buttons.
                updateBgVisibility();
                showProgress();
                // new Handler() binds to the main looper here, so both runnables run on the UI
                // thread: the redraw at 2000 ms, then the dialog close and toast at 3000 ms, after
                // the redraw.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // applyOrientation with the unchanged orientation reloads the background
                        // through loadBackgroundImage, which now draws the new color.
                        applyOrientation(landscape);
                        applyThemeStyle();
                        clearKeyBackgrounds();
                        setKeyBackgrounds();
                    }
                }, 2000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        View toastView = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
                        ((CustomTextView) toastView.findViewById(R.id.txt_toast)).setText("Background Color Set Successfully");
                        Toast toast = new Toast(getApplicationContext());
                        toast.setDuration(Toast.LENGTH_LONG);
                        // The custom toast sits at the bottom, 150 pixels up, for
                        // Toast.LENGTH_LONG.
                        toast.setGravity(Gravity.BOTTOM, 0, 150);
                        toast.setView(toastView);
                        toast.show();
                    }
                }, 3000);
            }
        });
    }

    // Redraws the preview from the current ThemeSettings without saving anything: the dialog opens
    // now, the restyle runs after 2000 ms and the dialog closes after 3000 ms. Used at the end of
    // onCreate and after a font change.
    public void refreshKeyboard() {
        showProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyThemeStyle();
                clearKeyBackgrounds();
                setKeyBackgrounds();
            }
        }, 2000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        }, 3000);
    }

    // Opens a color picker dialog that starts at white with a flower wheel of density 12 and a hex
    // edit field. Only OK changes state; moving the wheel or pressing cancel does nothing.
    public void showBgColorPicker() {
        ColorPickerBuilder.with(DiyCustomActivity.this).setTitle("Choose color").initialColor(Color.WHITE).wheelType(ColorShapes.Shape.FLOWER).density(12).setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
            }
        }).setPositiveButton("ok", new OnColorPickedListener() {
            @Override
            public void onColorPicked(DialogInterface dialog, int pickedColor, Integer[] allColors) {
                // A custom color sets both orientations' flags and zeroes both set ids, unlike a
                // palette tap, which stores its position only for the current orientation.
                ThemeSettings.defaultBgColor = pickedColor;
                ThemeSettings.portraitBgColorChanged = true;
                prefsEditor.putBoolean("ispotraitbgcolorchange", true);
                ThemeSettings.landscapeBgColorChanged = true;
                prefsEditor.putBoolean("islandscapebgcolorchange", true);
                prefsEditor.putInt("defaultBgColor", ThemeSettings.defaultBgColor);
                // 0 is also the id the reset listener writes; the changed flags above, not the id,
                // mark a color background as active.
                ThemeSettings.bgColorSetId = 0;
                prefsEditor.putInt("backgroundColorsetid", 0);
                ThemeSettings.bgColorSetIdLand = 0;
                prefsEditor.putInt("backgroundColorsetidLand", 0);
                // The chained assignment clears both flags in one statement, and the chained
                // putBoolean calls return the same editor.
                ThemeSettings.isGifOn = ThemeSettings.isBgOn = false;
                prefsEditor.putBoolean("isGifOn", false).putBoolean("isBgOn", false);
                if (ThemeSettings.isNewApi) {
                    prefsEditor.apply();
                } else {
                    prefsEditor.commit();
                }
                updateBgVisibility();
                showProgress();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyOrientation(landscape);
                        applyThemeStyle();
                        clearKeyBackgrounds();
                        setKeyBackgrounds();
                    }
                }, 2000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        View toastView = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
                        ((CustomTextView) toastView.findViewById(R.id.txt_toast)).setText("Background Color Set Successfully");
                        Toast toast = new Toast(getApplicationContext());
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM, 0, 150);
                        toast.setView(toastView);
                        toast.show();
                    }
                }, 3000);
                if (allColors != null) {
                    int length = allColors.length;
                    StringBuilder colorList = null;
                    for (int index = 0; index < length; index++) {
                        Integer color = allColors[index];
                        if (color != null) {
                            if (colorList == null) {
                                colorList = new StringBuilder("Color List:");
                            }
                            colorList.append("\r\n#").append(Integer.toHexString(color).toUpperCase());
                        }
                    }
                }
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).showColorEdit(true).setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright)).build().show();
    }

    // Restyles every label, icon and shared drawable from ThemeSettings. It loads the typeface for
    // currentFontStyle, fetches each sample icon again and tints it with textColorCode, puts the
    // icons on their views, then applies the three transparency values. keyboardBgDrawable and
    // layoutBgDrawable must already be non-null.
    public void applyThemeStyle() {
        Typeface loadedTypeface;
        if (ThemeSettings.currentFontStyle == 0) {
            try {
                // Style 0 uses the bundled rob.ttf. If that asset cannot be loaded, it falls back
                // to the default typeface in bold.
                loadedTypeface = Typeface.createFromAsset(getAssets(), "rob.ttf");
            } catch (Exception unused) {
                loadedTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            }
        } else {
            // Styles 1 and up read ThemeSettings.fontAssets at the same index as fontNames; unlike
            // style 0, a failed load here is not caught and ends the call.
            loadedTypeface = Typeface.createFromAsset(getAssets(), ThemeSettings.fontAssets[ThemeSettings.currentFontStyle]);
        }
        this.typeface = loadedTypeface;
        // Drawables are fetched on every call, and the tint below is applied to the instances this
        // call installs.
        this.menuSampleIcon = getResources().getDrawable(R.drawable.img_sample_menu);
        this.emojiSampleIcon = getResources().getDrawable(R.drawable.img_sample_emoji);
        this.themeSampleIcon = getResources().getDrawable(R.drawable.img_sample_theme);
        this.languageSampleIcon = getResources().getDrawable(R.drawable.img_sample_language);
        this.noteSampleIcon = getResources().getDrawable(R.drawable.img_sample_note);
        this.settingSampleIcon = getResources().getDrawable(R.drawable.img_sample_setting);
        this.voiceSampleIcon = getResources().getDrawable(R.drawable.img_sample_voice);
        this.keyboardSampleIcon = getResources().getDrawable(R.drawable.img_sample_keyboard);
        this.shiftSampleIcon = getResources().getDrawable(R.drawable.img_sample_shift);
        this.deleteSampleIcon = getResources().getDrawable(R.drawable.img_sample_delete);
        this.spaceSampleIcon = getResources().getDrawable(R.drawable.img_sample_space);
        this.nextSampleIcon = getResources().getDrawable(R.drawable.img_sample_next);
        this.qLabel.setTypeface(this.typeface);
        this.wLabel.setTypeface(this.typeface);
        this.eLabel.setTypeface(this.typeface);
        this.rLabel.setTypeface(this.typeface);
        this.tLabel.setTypeface(this.typeface);
        this.yLabel.setTypeface(this.typeface);
        this.uLabel.setTypeface(this.typeface);
        this.iLabel.setTypeface(this.typeface);
        this.oLabel.setTypeface(this.typeface);
        this.pLabel.setTypeface(this.typeface);
        this.aLabel.setTypeface(this.typeface);
        this.sLabel.setTypeface(this.typeface);
        this.dLabel.setTypeface(this.typeface);
        this.fLabel.setTypeface(this.typeface);
        this.gLabel.setTypeface(this.typeface);
        this.hLabel.setTypeface(this.typeface);
        this.jLabel.setTypeface(this.typeface);
        this.kLabel.setTypeface(this.typeface);
        this.lLabel.setTypeface(this.typeface);
        this.zLabel.setTypeface(this.typeface);
        this.xLabel.setTypeface(this.typeface);
        this.cLabel.setTypeface(this.typeface);
        this.vLabel.setTypeface(this.typeface);
        this.bLabel.setTypeface(this.typeface);
        this.nLabel.setTypeface(this.typeface);
        this.mLabel.setTypeface(this.typeface);
        this.dotLabel.setTypeface(this.typeface);
        this.commaLabel.setTypeface(this.typeface);
        this.numLabel.setTypeface(this.typeface);
        this.qLabel.setTextColor(ThemeSettings.textColorCode);
        this.wLabel.setTextColor(ThemeSettings.textColorCode);
        this.eLabel.setTextColor(ThemeSettings.textColorCode);
        this.rLabel.setTextColor(ThemeSettings.textColorCode);
        this.tLabel.setTextColor(ThemeSettings.textColorCode);
        this.yLabel.setTextColor(ThemeSettings.textColorCode);
        this.uLabel.setTextColor(ThemeSettings.textColorCode);
        this.iLabel.setTextColor(ThemeSettings.textColorCode);
        this.oLabel.setTextColor(ThemeSettings.textColorCode);
        this.pLabel.setTextColor(ThemeSettings.textColorCode);
        this.aLabel.setTextColor(ThemeSettings.textColorCode);
        this.sLabel.setTextColor(ThemeSettings.textColorCode);
        this.dLabel.setTextColor(ThemeSettings.textColorCode);
        this.fLabel.setTextColor(ThemeSettings.textColorCode);
        this.gLabel.setTextColor(ThemeSettings.textColorCode);
        this.hLabel.setTextColor(ThemeSettings.textColorCode);
        this.jLabel.setTextColor(ThemeSettings.textColorCode);
        this.kLabel.setTextColor(ThemeSettings.textColorCode);
        this.lLabel.setTextColor(ThemeSettings.textColorCode);
        this.zLabel.setTextColor(ThemeSettings.textColorCode);
        this.xLabel.setTextColor(ThemeSettings.textColorCode);
        this.cLabel.setTextColor(ThemeSettings.textColorCode);
        this.vLabel.setTextColor(ThemeSettings.textColorCode);
        this.bLabel.setTextColor(ThemeSettings.textColorCode);
        this.nLabel.setTextColor(ThemeSettings.textColorCode);
        this.mLabel.setTextColor(ThemeSettings.textColorCode);
        this.dotLabel.setTextColor(ThemeSettings.textColorCode);
        this.commaLabel.setTextColor(ThemeSettings.textColorCode);
        this.numLabel.setTextColor(ThemeSettings.textColorCode);
        // SRC_IN keeps each icon's shape from its alpha and paints it entirely in the text color,
        // so icons and labels share one color.
        this.menuSampleIcon.setColorFilter(new PorterDuffColorFilter(ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        this.emojiSampleIcon.setColorFilter(new PorterDuffColorFilter(ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        this.themeSampleIcon.setColorFilter(new PorterDuffColorFilter(ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        this.languageSampleIcon.setColorFilter(new PorterDuffColorFilter(ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        this.noteSampleIcon.setColorFilter(new PorterDuffColorFilter(ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        this.settingSampleIcon.setColorFilter(new PorterDuffColorFilter(ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        this.voiceSampleIcon.setColorFilter(new PorterDuffColorFilter(ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        this.keyboardSampleIcon.setColorFilter(new PorterDuffColorFilter(ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        this.shiftSampleIcon.setColorFilter(new PorterDuffColorFilter(ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        this.deleteSampleIcon.setColorFilter(new PorterDuffColorFilter(ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        this.spaceSampleIcon.setColorFilter(new PorterDuffColorFilter(ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        this.nextSampleIcon.setColorFilter(new PorterDuffColorFilter(ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        this.deleteIcon.setBackground(this.deleteSampleIcon);
        this.enterIcon.setBackground(this.nextSampleIcon);
        this.shiftIcon.setBackground(this.shiftSampleIcon);
        this.spaceIcon.setBackground(this.spaceSampleIcon);
        this.menuButton.setBackground(this.menuSampleIcon);
        this.emojiButton.setBackground(this.emojiSampleIcon);
        this.themeButton.setBackground(this.themeSampleIcon);
        this.languageButton.setBackground(this.languageSampleIcon);
        this.notesButton.setBackground(this.noteSampleIcon);
        this.settingButton.setBackground(this.settingSampleIcon);
        this.voiceButton.setBackground(this.voiceSampleIcon);
        this.closeButton.setBackground(this.keyboardSampleIcon);
        this.weightLayout.setBackground(this.layoutBgDrawable);
        // keyTransparency runs from 0 (clear) to 255 (opaque); since every key shares
        // keyboardBgDrawable, this one call sets them all.
        this.keyboardBgDrawable.setAlpha(ThemeSettings.keyTransparency);
        // weightLayout's background takes topBgTransparency, which the seek bar derives from
        // keyTransparency.
        this.layoutBgDrawable.setAlpha(ThemeSettings.topBgTransparency);
        // The black overlay uses a float alpha: 255 becomes 1.0 and 0 becomes 0.0.
        this.blackTransImage.setAlpha(ThemeSettings.blackBgTransparency / 255.0f);
    }

    // Blocks the six controls that start a change while one is in progress. showProgress and
    // ResetBackgroundTask call it, and dismissProgress and updateViewsAfterReset undo it through
    // enableButtons.
    public void disableButtons() {
        this.chooseBgButton.setClickable(false);
        this.clearBgButton.setClickable(false);
        this.colorButton.setClickable(false);
        this.fontButton.setClickable(false);
        this.portraitButton.setClickable(false);
        this.landscapeButton.setClickable(false);
    }

    // Color waiting to be applied; bindKeyViews replaces this start value with the stored text
    // color, and palette taps and both pickers write it.
    int selectedColor = 0xffffff00;
    // Saves selectedColor as the label and icon color, marks it changed in memory and preferences,
    // then redraws after 2000 ms and closes the dialog with a toast after 3000 ms.
    public void applyTextColor(boolean z) {
        ThemeSettings.textColorCode = selectedColor;
        ThemeSettings.colorCodeChanged = true;
        this.prefsEditor.putBoolean("isColorCodeChange", true);
        this.prefsEditor.putInt("textColorCode", ThemeSettings.textColorCode);
        if (ThemeSettings.isNewApi) {
            this.prefsEditor.apply();
        } else {
            this.prefsEditor.commit();
        }
        showProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyThemeStyle();
                clearKeyBackgrounds();
                setKeyBackgrounds();
            }
        }, 2000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                View toastView = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
                ((CustomTextView) toastView.findViewById(R.id.txt_toast)).setText("Font Color Set Successfully");
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 150);
                toast.setView(toastView);
                toast.show();
            }
        }, 3000);
    }

    // Counterpart of disableButtons for the same six controls.
    public void enableButtons() {
        this.chooseBgButton.setClickable(true);
        this.clearBgButton.setClickable(true);
        this.colorButton.setClickable(true);
        this.fontButton.setClickable(true);
        this.portraitButton.setClickable(true);
        this.landscapeButton.setClickable(true);
    }

    // Acts only when a dialog exists and is showing, so a second call does nothing, and buttons
    // are re-enabled only on that path. Any exception from dismiss is swallowed, so a late call
    // after the window has gone does not crash.
    public void dismissProgress() {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                enableButtons();
                this.progressDialog.dismiss();
            }
        } catch (Exception unused) {
        }
    }

    // Same picker as showBgColorPicker; OK stores the picked color in selectedColor and hands it
    // to applyTextColor.
    public void showFontColorPicker(boolean z, boolean z2) {
        ColorPickerBuilder.with(this).setTitle("Choose color").initialColor(Color.WHITE).wheelType(ColorShapes.Shape.FLOWER).density(12).setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
            }
        }).setPositiveButton("ok", new OnColorPickedListener() {
            @Override
            public void onColorPicked(DialogInterface dialog, int pickedColor, Integer[] allColors) {
                selectedColor = pickedColor;
                applyTextColor(true);
                if (allColors != null) {
                    int length = allColors.length;
                    StringBuilder colorList = null;
                    for (int index = 0; index < length; index++) {
                        Integer color = allColors[index];
                        if (color != null) {
                            if (colorList == null) {
                                colorList = new StringBuilder("Color List:");
                            }
                            colorList.append("\r\n#").append(Integer.toHexString(color).toUpperCase());
                        }
                    }
                }
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).showColorEdit(true).setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright)).build().show();
    }

    // Shows both background buttons when a color background applies to the current orientation.
    public void updateBgVisibility() {
        int visibility;
        // The first case covers a color set for both orientations; otherwise the flag must match
        // the orientation shown. Editing portrait with only landscapeBgColorChanged set matches
        // nothing and returns without touching either button.
        if (ThemeSettings.portraitBgColorChanged && ThemeSettings.landscapeBgColorChanged) {
            visibility = View.VISIBLE;
        } else if (ThemeSettings.portraitBgColorChanged && !landscape) {
            visibility = View.VISIBLE;
        } else if (ThemeSettings.landscapeBgColorChanged && landscape) {
            visibility = View.VISIBLE;
        } else {
            return;
        }
        // Every case that gets here chose VISIBLE, so this method only ever shows the buttons and
        // leaves hiding to its callers.
        this.clearBgButton.setVisibility(visibility);
        this.chooseBgButton.setVisibility(View.VISIBLE);
    }

    // Puts keyboardBgDrawable on all 33 key views and layoutBgDrawable on weightLayout. Callers
    // run clearKeyBackgrounds first, because setting the drawable a view already holds does not
    // make the view re-apply it; clearing forces each key to take it afresh.
    public void setKeyBackgrounds() {
        this.qButton.setBackground(this.keyboardBgDrawable);
        this.wButton.setBackground(this.keyboardBgDrawable);
        this.eButton.setBackground(this.keyboardBgDrawable);
        this.rButton.setBackground(this.keyboardBgDrawable);
        this.tButton.setBackground(this.keyboardBgDrawable);
        this.yButton.setBackground(this.keyboardBgDrawable);
        this.uButton.setBackground(this.keyboardBgDrawable);
        this.iButton.setBackground(this.keyboardBgDrawable);
        this.oButton.setBackground(this.keyboardBgDrawable);
        this.pButton.setBackground(this.keyboardBgDrawable);
        this.aButton.setBackground(this.keyboardBgDrawable);
        this.sButton.setBackground(this.keyboardBgDrawable);
        this.dButton.setBackground(this.keyboardBgDrawable);
        this.fButton.setBackground(this.keyboardBgDrawable);
        this.gButton.setBackground(this.keyboardBgDrawable);
        this.hButton.setBackground(this.keyboardBgDrawable);
        this.jButton.setBackground(this.keyboardBgDrawable);
        this.kButton.setBackground(this.keyboardBgDrawable);
        this.lButton.setBackground(this.keyboardBgDrawable);
        this.zButton.setBackground(this.keyboardBgDrawable);
        this.xButton.setBackground(this.keyboardBgDrawable);
        this.cButton.setBackground(this.keyboardBgDrawable);
        this.vButton.setBackground(this.keyboardBgDrawable);
        this.bButton.setBackground(this.keyboardBgDrawable);
        this.nButton.setBackground(this.keyboardBgDrawable);
        this.mButton.setBackground(this.keyboardBgDrawable);
        this.dotButton.setBackground(this.keyboardBgDrawable);
        this.commaButton.setBackground(this.keyboardBgDrawable);
        this.shiftButton.setBackground(this.keyboardBgDrawable);
        this.deleteButton.setBackground(this.keyboardBgDrawable);
        this.spaceKeyButton.setBackground(this.keyboardBgDrawable);
        this.enterButton.setBackground(this.keyboardBgDrawable);
        this.numButton.setBackground(this.keyboardBgDrawable);
        this.weightLayout.setBackground(this.layoutBgDrawable);
    }

    // Results other than RESULT_OK are ignored.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request 98: the picked image goes to tempPhotoFile, scaled to the screen less 100 px of
            // height and turned by its EXIF, and the crop screen opens for the current orientation
            // unless the picked image could not be read.
            if (requestCode == 98) {
                // For a 1080 x 1920 screen the box is 1080 x 1820. If saving fails, nothing opens
                // and the previous background stays.
                if (saveTempPhoto(ThemeSettings.getPathFromUri(this, data.getData()),
                        getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels - 100)) {
                    // The crop screen gets the orientation in the flg extra and answers with
                    // request code 7, which takes the branch below.
                    startActivityForResult(new Intent(this, PhotoCropActivity.class).putExtra("flg", this.landscape), 7);
                }
                return;
            }
            // Any code other than 100, including 7 from the crop screen, means a new photo: the
            // stored file for the orientation is shown and the clear button follows that
            // orientation's photo flag.
            if (requestCode != 100) {
                try {
                    String imagePath;
                    if (!this.landscape) {
                        imagePath = getFilesDir() + "/keyboard_image.png";
                    } else {
                        imagePath = getFilesDir() + "/keyboard_image_land.png";
                    }
                    this.bgImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                    if (!this.landscape) {
                        if (!ThemeSettings.isPhotoSet) {
                            this.clearBgButton.setVisibility(View.GONE);
                        } else {
                            this.clearBgButton.setVisibility(View.VISIBLE);
                        }
                    } else if (!ThemeSettings.isLandscapePhotoSet) {
                        this.clearBgButton.setVisibility(View.GONE);
                    } else {
                        this.clearBgButton.setVisibility(View.VISIBLE);
                    }
                    this.chooseBgButton.setVisibility(View.VISIBLE);
                    updateBgVisibility();
                    showProgress();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Here keys are reassigned before applyThemeStyle; its alpha still
                            // reaches them because they hold the one shared drawable.
                            clearKeyBackgrounds();
                            setKeyBackgrounds();
                            applyThemeStyle();
                        }
                    }, 2000);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            View toastView = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
                            ((CustomTextView) toastView.findViewById(R.id.txt_toast)).setText("Photo Background Set Successfully");
                            Toast toast = new Toast(getApplicationContext());
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.BOTTOM, 0, 150);
                            toast.setView(toastView);
                            toast.show();
                        }
                    }, 3000);
                } catch (Exception unused) {
                }
            } else {
                // Request 100 only redraws the keys, with no image reload or toast.
                try {
                    showProgress();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clearKeyBackgrounds();
                            setKeyBackgrounds();
                            applyThemeStyle();
                        }
                    }, 2000);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    }, 3000);
                } catch (Exception unused) {
                }
            }
        }
    }

    // Always reports RESULT_OK to the caller. The reminder is rescheduled only when the screen was opened
    // from the notification.
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        if (fromNotification) {
            // fiveMinNoti is cleared and saved by the commit below together with
            // CurrentMiliSeconds.
            prefsEditor.putBoolean("fiveMinNoti", false);
            // The cancel matches the alarm by an equal service intent with request code 0;
            // FLAG_CANCEL_CURRENT also drops any earlier PendingIntent before the new one is made.
            PendingIntent reminderIntent = PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), ShowPhotoNotification.class), PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(reminderIntent);
            Calendar alarmTime = Calendar.getInstance();
            alarmTime.setTimeInMillis(System.currentTimeMillis() + ThemeSettings.notificationDelay);
            prefsEditor.putLong("CurrentMiliSeconds", System.currentTimeMillis());
            // commit() writes synchronously, so the values are stored before the activity
            // finishes.
            prefsEditor.commit();
            // Only the date of now plus notificationDelay survives: hour and minute are then
            // overwritten and seconds kept. At 23:00 with a two-hour delay the date moves to the
            // next day, the hour becomes notificationHour and the minute alarmMinute, set last; a
            // time already past makes AlarmManager fire at once.
            alarmTime.set(Calendar.HOUR_OF_DAY, ThemeSettings.notificationHour);
            alarmTime.set(Calendar.MINUTE, ThemeSettings.notificationMinute);
            alarmTime.set(Calendar.MINUTE, ThemeSettings.alarmMinute);
            // The reminder repeats daily at wall-clock time from the Calendar.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, reminderIntent);
            // HomeActivity starts only on the notification path; otherwise finish() returns to
            // whatever launched the editor.
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        }
        finish();
    }

    // Binds views and listeners, loads the stored key and top drawables, then draws the preview.
    // Order matters: percentageText is bound before bindKeyViews reads it, and the drawables and
    // labels exist before refreshKeyboard, whose restyle runs 2000 ms later.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while the editor is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.diycustom_activity);
        // getExtras() is dereferenced directly, so every launch must carry an extras bundle; a
        // missing NotificationFlg reads as false.
        this.fromNotification = getIntent().getExtras().getBoolean("NotificationFlg");
        String externalStorageState = Environment.getExternalStorageState();
        // prefsEditor is the one editor every handler writes through; ThemeSettings.prefsName
        // names the shared file.
        this.prefs = getSharedPreferences(ThemeSettings.prefsName, MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        // Opened from the reminder, no other screen may have loaded the settings in this process.
        ThemeSettings.init(this);
        // tempPhotoFile goes to external storage only when the state is MEDIA_MOUNTED. Otherwise
        // it falls back to the app's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpeg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpeg");
        }
        this.chooseBgButton = (ImageButton) findViewById(R.id.btnChooseBg);
        this.chooseBgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_PICK on the external image collection; the result comes back as request
                // 98.
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pick.setType("image/*");
                startActivityForResult(pick, 98);
            }
        });
        this.clearBgButton = (ImageButton) findViewById(R.id.btnClearBg);
        this.keyboardPreviewLayout = (RelativeLayout) findViewById(R.id.keyboardPreview);
        this.percentageText = (TextView) findViewById(R.id.percentage);
        this.weightLayout = (LinearLayout) findViewById(R.id.relativeChangeWight);
        this.fontButton = (ImageButton) findViewById(R.id.buttonFont);
        this.colorButton = (ImageButton) findViewById(R.id.buttonColor);
        this.blackTransImage = (ImageView) findViewById(R.id.img_black_trans);
        this.changeBgColorButton = (ImageButton) findViewById(R.id.buttonchangeBgColor);
        // The three tab buttons below each show one of ImageLayout, FontSelectLayout and
        // FontColorLayout and mark only their own button pressed. Those layouts are bound later in
        // setupFontPanels, which works because the listeners only run on a click.
        this.changeBgColorButton.setOnClickListener(new View.OnClickListener() {

            @Override
                    public void onClick(View view) {
                        imageLayout.setVisibility(View.VISIBLE);
                        fontColorLayout.setVisibility(View.GONE);
                        fontSelectLayout.setVisibility(View.GONE);
                        changeBgColorButton.setBackgroundResource(R.drawable.preview_background_presed);
                        fontButton.setBackgroundResource(R.drawable.preview_font_unpresed);
                        colorButton.setBackgroundResource(R.drawable.preview_color_unpresed);
                    }

        });
        this.fontButton.setOnClickListener(new View.OnClickListener() {

            @Override
                    public void onClick(View view) {
                        imageLayout.setVisibility(View.GONE);
                        fontColorLayout.setVisibility(View.GONE);
                        fontSelectLayout.setVisibility(View.VISIBLE);
                        changeBgColorButton.setBackgroundResource(R.drawable.preview_background_unpresed);
                        fontButton.setBackgroundResource(R.drawable.preview_font_presed);
                        colorButton.setBackgroundResource(R.drawable.preview_color_unpresed);
                    }
        });
        this.colorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                imageLayout.setVisibility(View.GONE);
                fontColorLayout.setVisibility(View.VISIBLE);
                fontSelectLayout.setVisibility(View.GONE);
                changeBgColorButton.setBackgroundResource(R.drawable.preview_background_unpresed);
                fontButton.setBackgroundResource(R.drawable.preview_font_unpresed);
                colorButton.setBackgroundResource(R.drawable.preview_color_presed);
            }
        });
        // Needs percentageText, bound above.
        bindKeyViews();
        this.clearBgButton.setOnClickListener(this.resetBgClickListener);
        // The screen starts in portrait, so the portrait photo flag alone decides the clear
        // button's first state.
        if (!ThemeSettings.isPhotoSet) {
            this.clearBgButton.setVisibility(View.GONE);
        } else {
            this.clearBgButton.setVisibility(View.VISIBLE);
        }
        this.chooseBgButton.setVisibility(View.VISIBLE);
        this.bgImageView = (ImageView) findViewById(R.id.iv_image);
        try {
            // folder and theme numbers are joined as digits
            String joinedDigits = "" + (this.prefs.getInt("folderPosition", 0) + 1) + this.prefs.getInt("theme_no", 0);
            int joinedNumber = Integer.parseInt(joinedDigits);
            if (joinedNumber < 17) {
                this.bgPosition = joinedNumber - 10;
            } else if (joinedNumber < 30) {
                this.bgPosition = joinedNumber - 13;
            } else if (joinedNumber < 40) {
                this.bgPosition = joinedNumber - 16;
            }
        } catch (Exception unused) {
            this.bgPosition = 0;
        }
        // bgPosition ends as the stored tmpPos, the same index used into bgDrawableIds and
        // topBgIds below, so a reset restores the set the preview shows.
        this.bgPosition = this.prefs.getInt("tmpPos", 0);
        if (!ThemeSettings.isExternalTheme) {
            // tmpPos is read for each lookup; for a bundled theme it must fall in 0 to 17 to fit
            // topBgIds, the shorter array.
            this.keyboardBgDrawable = (BitmapDrawable) getResources().getDrawable(this.bgDrawableIds[this.prefs.getInt("tmpPos", 0)]);
            this.layoutBgDrawable = getResources().getDrawable(this.topBgIds[this.prefs.getInt("tmpPos", 0)]);
        } else {
            // The keys take the theme folder's key image below; the top bar keeps the stored key
            // set's, as no top bar image is named for an external theme.
            this.layoutBgDrawable = getResources().getDrawable(this.topBgIds[this.prefs.getInt("tmpPos", 0)]);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 keeps the key image's alpha, which the transparency bar later scales.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // themeFolderPath, then theme and the theme number: themeNumber 3 gives
                // themeFolderPath followed by /theme3/.
                String themeDir = ThemeSettings.themeFolderPath + "/theme" + ThemeSettings.themeNumber + "/";
                Log.d("ThemePath..", themeDir);
                int densityDpi = getResources().getDisplayMetrics().densityDpi;
                // LOW and MEDIUM both take the mdpi image; each other folder matches exactly one
                // density constant, compared with ==.
                if (densityDpi == DisplayMetrics.DENSITY_LOW) {
                    this.keyImagePath = themeDir + "mdpi/key_unpresed.9.png";
                } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                    this.keyImagePath = themeDir + "mdpi/key_unpresed.9.png";
                } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
                    this.keyImagePath = themeDir + "hdpi/key_unpresed.9.png";
                } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                    this.keyImagePath = themeDir + "xhdpi/key_unpresed.9.png";
                } else if (densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
                    this.keyImagePath = themeDir + "xxhdpi/key_unpresed.9.png";
                } else if (densityDpi == DisplayMetrics.DENSITY_XXXHIGH) {
                    this.keyImagePath = themeDir + "xxxhdpi/key_unpresed.9.png";
                }
                // A missing file or an unlisted density gives a key drawable with no bitmap.
                this.keyboardBgDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(this.keyImagePath, options));
            } catch (Exception unused) {
            }
        }
        // Visibility and background are set before the orientation buttons exist, using
        // landscape's initial false.
        updateBgVisibility();
        loadBackgroundImage();
        this.portraitButton = (ImageButton) findViewById(R.id.potraitButton);
        this.landscapeButton = (ImageButton) findViewById(R.id.landscapeButton);
        // Switching to portrait sets the flag, reloads the portrait background through
        // applyOrientation, sets the clear button from the portrait photo flag and redraws the
        // keys behind the progress dialog.
        this.portraitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                landscape = false;
                applyOrientation(landscape);
                // Only the other orientation's button stays clickable until showProgress disables
                // both; dismissProgress later re-enables both.
                portraitButton.setClickable(false);
                landscapeButton.setClickable(true);
                if (!ThemeSettings.isPhotoSet) {
                    clearBgButton.setVisibility(View.GONE);
                } else {
                    clearBgButton.setVisibility(View.VISIBLE);
                }
                chooseBgButton.setVisibility(View.VISIBLE);
                updateBgVisibility();
                showProgress();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyThemeStyle();
                        clearKeyBackgrounds();
                        setKeyBackgrounds();
                        landscape = false;
                    }
                }, 2000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        landscape = false;
                    }
                }, 3000);
                landscape = false;
            }
        });
        // Mirror of the portrait handler with landscape true and isLandscapePhotoSet deciding the
        // clear button.
        this.landscapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                landscape = true;
                applyOrientation(landscape);
                portraitButton.setClickable(true);
                landscapeButton.setClickable(false);
                if (!ThemeSettings.isLandscapePhotoSet) {
                    clearBgButton.setVisibility(View.GONE);
                } else {
                    clearBgButton.setVisibility(View.VISIBLE);
                }
                chooseBgButton.setVisibility(View.VISIBLE);
                updateBgVisibility();
                showProgress();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyThemeStyle();
                        clearKeyBackgrounds();
                        setKeyBackgrounds();
                        landscape = true;
                    }
                }, 2000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        landscape = true;
                    }
                }, 3000);
                landscape = true;
            }
        });
        // The on-screen back button goes through onBackPressed, so both exits share the result and
        // reminder logic.
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The panels are wired before refreshKeyboard, which runs last so the first restyle
        // happens after every view it touches is bound.
        setupBgPanels();
        setupFontPanels();
        refreshKeyboard();
    }

    @Override
    public void onDestroy() {
        // Repeats the reminder scheduling from onBackPressed. When both run, the cancel at the
        // start leaves one alarm, not two.
        if (fromNotification) {
            this.prefsEditor.putBoolean("fiveMinNoti", false);
            PendingIntent reminderIntent = PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), ShowPhotoNotification.class), PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(reminderIntent);
            Calendar alarmTime = Calendar.getInstance();
            alarmTime.setTimeInMillis(System.currentTimeMillis() + ThemeSettings.notificationDelay);
            this.prefsEditor.putLong("CurrentMiliSeconds", System.currentTimeMillis());
            this.prefsEditor.commit();
            alarmTime.set(Calendar.HOUR_OF_DAY, ThemeSettings.notificationHour);
            alarmTime.set(Calendar.MINUTE, ThemeSettings.notificationMinute);
            alarmTime.set(Calendar.MINUTE, ThemeSettings.alarmMinute);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, reminderIntent);
        }
        // System.gc() only asks the runtime to collect; it does not guarantee the decoded bitmaps
        // are freed.
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Removes the background from all 33 key views, the same set setKeyBackgrounds fills, so the
    // next setKeyBackgrounds re-applies the drawable to each; weightLayout is left alone here.
    public void clearKeyBackgrounds() {
        this.qButton.setBackground(null);
        this.wButton.setBackground(null);
        this.eButton.setBackground(null);
        this.rButton.setBackground(null);
        this.tButton.setBackground(null);
        this.yButton.setBackground(null);
        this.uButton.setBackground(null);
        this.iButton.setBackground(null);
        this.oButton.setBackground(null);
        this.pButton.setBackground(null);
        this.aButton.setBackground(null);
        this.sButton.setBackground(null);
        this.dButton.setBackground(null);
        this.fButton.setBackground(null);
        this.gButton.setBackground(null);
        this.hButton.setBackground(null);
        this.jButton.setBackground(null);
        this.kButton.setBackground(null);
        this.lButton.setBackground(null);
        this.zButton.setBackground(null);
        this.xButton.setBackground(null);
        this.cButton.setBackground(null);
        this.vButton.setBackground(null);
        this.bButton.setBackground(null);
        this.nButton.setBackground(null);
        this.mButton.setBackground(null);
        this.dotButton.setBackground(null);
        this.commaButton.setBackground(null);
        this.shiftButton.setBackground(null);
        this.deleteButton.setBackground(null);
        this.spaceKeyButton.setBackground(null);
        this.enterButton.setBackground(null);
        this.numButton.setBackground(null);
    }

    // Sets bgImageView in two passes. The first draws the still background: a chosen image through
    // Glide when isBgOn, otherwise the orientation's color or stored keyboard image on white. The
    // second loads a GIF through Glide when isGifOn, or repeats the color or image choice.
    // Portrait with a changed color returns after the first pass, so no GIF loads in that case.
    public void loadBackgroundImage() {
        // The old bitmap is cleared first, so a branch that only sets the background color does
        // not show the previous image over it.
        this.bgImageView.setImageBitmap(null);

        if (ThemeSettings.isBgOn) {
            if (ThemeSettings.selectedBgPath.startsWith("/storage") || ThemeSettings.selectedBgPath.startsWith("http")) {
                Glide.with(this).asBitmap().load(ThemeSettings.selectedBgPath).placeholder(R.drawable.temploadbg).into(this.bgImageView);
            } else {
                Glide.with(this).asBitmap().load(Uri.parse(ThemeSettings.selectedBgPath)).placeholder(R.drawable.temploadbg).into(this.bgImageView);
            }
        } else if (!this.landscape) {
            // Without a changed color, portrait shows keyboard_image.png on white; decodeFile
            // returns null for a missing file, which leaves only white.
            if (!ThemeSettings.portraitBgColorChanged) {
                this.bgImageView.setBackgroundColor(Color.WHITE);
                this.bgImageView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image.png"));
            } else {
                this.bgImageView.setBackgroundColor(ThemeSettings.defaultBgColor);
                return;
            }
        } else if (ThemeSettings.landscapeBgColorChanged) {
            // Landscape uses the same single defaultBgColor as portrait, gated by its own flag.
            this.bgImageView.setBackgroundColor(ThemeSettings.defaultBgColor);
        } else {
            this.bgImageView.setBackgroundColor(Color.WHITE);
            this.bgImageView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image_land.png"));
        }
        // The same path rule picks string or Uri for the GIF; Glide replaces the image the first
        // pass set while the background color stays, and both GIF branches return.
        if (ThemeSettings.isGifOn) {
            if (ThemeSettings.selectedGifPath.startsWith("/storage") || ThemeSettings.selectedGifPath.startsWith("http")) {
                Glide.with(this).asGif().load(ThemeSettings.selectedGifPath).placeholder(R.drawable.temploadbg).into(this.bgImageView);
                return;
            } else {
                Glide.with(this).asGif().load(Uri.parse(ThemeSettings.selectedGifPath)).placeholder(R.drawable.temploadbg).into(this.bgImageView);
                return;
            }
        } else if (!this.landscape) {
            // Without a GIF, the second pass repeats the first pass's choice for the orientation,
            // so the end state matches it.
            if (!ThemeSettings.portraitBgColorChanged) {
                this.bgImageView.setBackgroundColor(Color.WHITE);
                this.bgImageView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image.png"));
                return;
            }
            this.bgImageView.setBackgroundColor(ThemeSettings.defaultBgColor);
        } else if (ThemeSettings.landscapeBgColorChanged) {
            this.bgImageView.setBackgroundColor(ThemeSettings.defaultBgColor);
        } else {
            this.bgImageView.setBackgroundColor(Color.WHITE);
            this.bgImageView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image_land.png"));
        }
    }

    // Width MATCH_PARENT fills the parent. Height 0 lets the weight decide: 4.5 in portrait and 4.0 in
    // landscape. The landscape field is also updated here, so callers need not set it first.
    public void applyOrientation(boolean isLandscape) {
        if (!isLandscape) {
            this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            this.layoutParams.weight = 4.5f;
            this.keyboardPreviewLayout.setLayoutParams(this.layoutParams);
            this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            this.layoutParams.weight = 5.0f;
            this.landscape = false;
        } else {
            this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            this.layoutParams.weight = 4.0f;
            this.keyboardPreviewLayout.setLayoutParams(this.layoutParams);
            this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            this.layoutParams.weight = 5.0f;
            this.landscape = true;
        }
        // The background is reloaded last so it uses the orientation just stored.
        loadBackgroundImage();
    }

    // Opens a new non-cancelable dialog on each call, then disables the six controls; callers
    // close it with dismissProgress.
    public void showProgress() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Please Wait...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        disableButtons();
    }

    // Cancels the alarm whose service intent equals this one; flags 0 reuse a matching
    // PendingIntent or make one, and AlarmManager matches by intent equality either way.
    // ResetBackgroundTask calls it from its worker thread when a photo flag is cleared.
    public void cancelNotification() {
        PendingIntent reminderIntent = PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), ShowPhotoNotification.class), 0);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(reminderIntent);
    }
}
