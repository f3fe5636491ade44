/*
 * Shows a grid of keyboard backgrounds and applies the one the user picks. The grid list is built
 * from the backgroundblank assets followed by files already saved under the app's giftheme folder
 * on external storage, and reloadBackgrounds rebuilds it in the same order. Tapping a cell opens
 * an apply dialog whose Yes button runs ApplyClickListener, which calls applyBackground. That
 * method either downloads an http entry into giftheme or uses the local path, then records it in
 * ThemeSettings and on the shared preferences editor. A separate button asks for storage
 * permission, lets the user pick a gallery photo and sends it to PhotoCropActivity.
 */
package app.keytheme;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.keyboard.activity.DiyCustomActivity;
import com.lantavel.theme.Glitter.keyboard.activity.PhotoCropActivity;
import com.lantavel.theme.Glitter.keyboard.common.AppContext;
import com.lantavel.theme.Glitter.keyboard.common.CustomTextView;
import com.lantavel.theme.Glitter.keyboard.common.ListDialog;
import com.lantavel.theme.Glitter.keyboard.common.OnListItemClickListener;

import config.ThemeSettings;
import ads.AdLoader;
import callback.DownloadCallback;
import download.DownloadManager;
import adstyle.AdConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends Fragment  {

    BackgroundAdapter adapter;
    GridView themeGrid;
    /**
     * While false, applying a background sets the host activity's result to the chosen position.
     */
    boolean resultRequested = false;
    /**
     * These names from the background asset folder feed assetPaths, not the grid.
     */
    String[] backgrounds;
    String[] blankBackgrounds;

    /**
     * This is the backing list for the grid. Each entry is a path string Glide can load, and a
     * grid position indexes straight into it.
     */
    ArrayList imagePaths = new ArrayList();
    ArrayList assetPaths = new ArrayList();
    /**
     * This is passed to PhotoCropActivity as the flg extra.
     */
    boolean cropFlag = false;

    /**
     * These are chosen in onCreateView from the screen width.
     */
    int columnCount;
    int rowCount;
    int itemHeight;
    /**
     * fileName is the last segment of a downloaded entry's path, and baseName is that name without
     * its last extension.
     */
    String fileName;
    String baseName;
    /**
     * This is the target file of the latest download, and it is also handed to
     * ThemeSettings.backgroundFile.
     */
    File pendingFile;

    SharedPreferences prefs;
    /**
     * Values put here stay pending until a caller runs commit or apply, so a put made after the
     * last save waits for the next one.
     */
    SharedPreferences.Editor prefEditor;
    Activity hostActivity;
    /**
     * applyBackground creates it and reloadBackgrounds dismisses it.
     */
    ProgressDialog progressDialog;
    RelativeLayout customPhotoButton;

    /**
     * Returns full path strings for every file in giftheme, in the order File.listFiles gives,
     * which the platform does not guarantee. A missing folder makes listFiles return null and
     * yields an empty list.
     */
    private ArrayList listThemeFiles() {
        ArrayList themeFiles = new ArrayList();
        File directory = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme");
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                themeFiles.add(Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme" + "/" + file.getName());
            }
        }

        return themeFiles;
    }

    /**
     * Runs the same scan over gifthumb but keeps only bare file names, for example abc.png rather
     * than its full path.
     */
    private ArrayList listThumbnailNames() {
        ArrayList thumbnailNames = new ArrayList();
        File directory = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/gifthumb");
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                thumbnailNames.add(file.getName());
            }
        }

        return thumbnailNames;
    }
    /**
     * Lists entry names inside an assets folder, relative to that folder; an AssetManager failure
     * surfaces as IOException.
     */
    private String[] listAssetFolder(String folder) throws IOException {
        return hostActivity.getAssets().list(folder);
    }

    /**
     * Makes sure giftheme exists and points pendingFile at baseName.png there; with baseName abc
     * that is giftheme/abc.png. Only the path is built here, and the download writes the file.
     */
    private File prepareDownloadFile() {
        File dirPath = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme");

        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
        pendingFile = new File(dirPath.getPath() + File.separator + baseName + ".png");
        return pendingFile;
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Confirmation dialog for grid item position. Yes hands the same position and the dialog to
     * ApplyClickListener, which dismisses it.
     */
    public void showApplyDialog(final int position) {
        final Dialog applyDialog = new Dialog(getContext());

        // The transparent window background removes the default dialog frame behind the layout.
        applyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Window features must be requested before setContentView, otherwise Android throws.
        applyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        applyDialog.setContentView(R.layout.apply_dialog);


        CustomTextView tv = applyDialog.findViewById(R.id.txt_msg);
        tv.setText("Apply This Background ?");
        applyDialog.show();

        // An ad load starts each time this dialog opens.
        AdLoader adLoader=new AdLoader(getActivity());
        adLoader.loadAd(getActivity());


        AdConfig adConfig=new AdConfig.AdRequestBuilder().withBackgroundColor(new ColorDrawable(Color.WHITE)).build();
        // The native ad renders into the template view inside this dialog's layout.
        TemplateView template_view=applyDialog.findViewById(R.id.my_template);
        AdLoader.loadNativeAd(getContext(), adConfig, template_view);

        // No only closes the dialog; nothing is saved.
        applyDialog.findViewById(R.id.txt_no).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {
                applyDialog.dismiss();
            }
        });
        applyDialog.findViewById(R.id.txt_yes).setOnClickListener(new ApplyClickListener(this, position, applyDialog));
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Rebuilds imagePaths and the ThemeSettings lists in the same order as onCreateView, so positions keep
     * pointing at the same entries. It dismisses progressDialog, so it expects applyBackground to
     * have created one.
     */
    public void reloadBackgrounds() {
        // New lists are created rather than cleared, so a reference someone still holds to an old
        // list keeps its contents.
        imagePaths = new ArrayList();
        ThemeSettings.thumbNames = new ArrayList();
        ThemeSettings.customFiles = new ArrayList();

        try {
            // If listing fails, the array from the previous call is kept and reused below.
            blankBackgrounds = listAssetFolder("backgroundblank");
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (String name : blankBackgrounds) {
            imagePaths.add("file:///android_asset/backgroundblank/" + name);
        }

        try {
            backgrounds = listAssetFolder("background");
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (String name : backgrounds) {
            assetPaths.add("file:///android_asset/background/" + name);
        }

        ThemeSettings.thumbNames = listThumbnailNames();
        ThemeSettings.customFiles = listThemeFiles();
        // Saved files come after the blank assets; with 4 blank assets, the first saved file is at
        // position 4.
        imagePaths.addAll(ThemeSettings.customFiles);
        // This ends the wait started in applyBackground, whether the reload runs right away or
        // after a download.
        progressDialog.dismiss();
        // Redraws the grid so that a newly downloaded file appears.
        this.adapter.notifyDataSetChanged();
    }

    public void requestStoragePermission() {
        // Asks for read and write external storage together. The photo picker opens only if both
        // are granted; a denial does nothing.
        Dexter.withContext(AppContext.context)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            showPhotoSourceDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt without showing any rationale
                        // first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }
    /**
     * Items are dispatched by comparing label text, so renaming an entry in items also needs the
     * equals strings changed. Only the library pick starts an activity, with request code 98,
     * which onActivityResult handles. Cancel just dismisses. Any other label returns and leaves the dialog open.
     */
    public void showPhotoSourceDialog() {
        final String items[] = {"Choose From Library", "Cancel"};
        final ListDialog dialog = new ListDialog(getContext(), items);
        dialog
                .setTitle("Select Photo")
                .setTitleColor(getResources().getColor(R.color.black))
                .setPositiveText("a")
                .setNegativeText("b")
                .show();
        // Every close of the list dialog, by any path, starts an ad load.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                AdLoader adLoader=new AdLoader(getActivity());
                adLoader.loadAd(getActivity());

            }
        });
        dialog.setOnItemClickListener(new OnListItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (items[position].equals("Choose From Library")) {
                        Intent i = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        i.setType("image/*");
                        // The result arrives in onActivityResult with request code 98.
                        startActivityForResult(i, 98);
                    } else if (items[position].equals("Cancel")) {
                    } else {
                        return;
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(getContext(), "Not Supported Device", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Turns the static background on and the GIF background off, saves those flags, then resolves
     * the entry at imageNumber. An http entry is downloaded into giftheme as baseName.png, and
     * reloadBackgrounds runs from the download callback. Any other entry triggers
     * reloadBackgrounds at once and becomes selectedBgPath directly. imageNumber must be a valid
     * index into imagePaths.
     */
    public void applyBackground(int imageNumber) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ThemeSettings.isBgOn = true;
        ThemeSettings.isGifOn = false;
        prefEditor.putBoolean("isBgOn", true);
        prefEditor.putBoolean("isGifOn", false);
        if (!ThemeSettings.useApply) {
            prefEditor.commit();
        } else {
            prefEditor.apply();
        }
        if (((String) imagePaths.get(imageNumber)).startsWith("http")) {
            // For an entry ending in /bg/abc.jpg, fileName is abc.jpg and baseName becomes abc.
            this.fileName = new File((String) imagePaths.get(imageNumber)).getName();
            // When there is no dot after the first character, baseName keeps its value from an
            // earlier call.
            if (this.fileName.indexOf(".") > 0) {
                baseName = fileName.substring(0, fileName.lastIndexOf("."));
            }

            // Without a network nothing is downloaded and selectedBgPath keeps its previous value.
            if (ThemeSettings.isNetworkAvailable(hostActivity)) {

                ThemeSettings.backgroundFile = prepareDownloadFile();

                // The selected path is set before the download finishes, so it names the file the
                // download will write.
                ThemeSettings.selectedBgPath = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme" + "/" + baseName + ".png";
                ThemeSettings.backgroundFileName = baseName + ".png";

                // The remote file is always fetched as baseName.png, whatever extension the grid
                // entry had.
                DownloadManager.getInstance(requireContext())
                        .load("http://themes.example/app/assets/android/hindikeyboard/bg/" + baseName + ".png")
                        .into(ThemeSettings.backgroundFile).enqueue(new DownloadCallback() {

                    @Override
                    public void onComplete(Exception e, Object result) {
                        onDownloaded(e, (File) result);
                    }

                    public void onDownloaded(final Exception e, final File result) {
                        // Reloading from the download callback also dismisses progressDialog.
                        reloadBackgrounds();
                    }
                });
            }
        } else {
            boolean isDownloadedAlready =  false;
            if (((String) imagePaths.get(imageNumber)).startsWith("/storage")) {
                isDownloadedAlready = true;
            }

            // Reloading before reading imagePaths keeps the same order, so imageNumber still
            // points at the tapped entry as long as the giftheme folder has not changed in the
            // meantime.
            reloadBackgrounds();
            if (isDownloadedAlready) {
                ThemeSettings.selectedBgPath = (String) imagePaths.get(imageNumber);
                if (!ThemeSettings.useApply) {
                    prefEditor.commit();
                } else {
                    prefEditor.apply();
                }
            } else {
                ThemeSettings.selectedBgPath = (String) imagePaths.get(imageNumber);
                if (!ThemeSettings.useApply) {
                    prefEditor.commit();
                } else {
                    prefEditor.apply();
                }
            }
        }
        // This put is not saved here. Callers save the editor after applyBackground returns, and
        // that save writes it. For a download, selectedBgPath is already set by this point.
        prefEditor.putString("SelectedBgPath", ThemeSettings.selectedBgPath);
    }

    /**
     * Ignores any result other than RESULT_OK. Both known request codes decode a downscaled
     * image, rotate it by EXIF and rewrite tempPhotoFile as JPEG at quality 100. They then start
     * PhotoCropActivity with request code 7 and cropFlag as "flg". Unknown request codes return
     * before the null intent is used.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = null;
            // 98: picked from gallery, 99: photo already stored in the temp file
            if (requestCode == 98) {
                // getData holds the content URI of the chosen image.
                Uri selectedImageUri = imageReturnedIntent.getData();
                ThemeSettings.takeUriPermission(getContext(), selectedImageUri);
                String selectedPath = ThemeSettings.getPathFromUri(getContext(), selectedImageUri);

                // The target box is the screen minus 100 px of height, so a 1080x1920 screen
                // gives 1080x1820. A picked image that cannot be read opens no crop screen.
                if (!DiyCustomActivity.saveTempPhoto(selectedPath, ThemeSettings.screenWidth, ThemeSettings.screenHeight - 100)) {
                    return;
                }

                intent = new Intent(getContext(), PhotoCropActivity.class);
            } else if (requestCode == 99) {
                try {
                    BitmapFactory.Options bmoptions = new BitmapFactory.Options();
                    bmoptions.inJustDecodeBounds = true;
                    int scaleW = ThemeSettings.screenWidth;
                    int scaleH = ThemeSettings.screenHeight - 100;
                    bmoptions.inSampleSize = ThemeSettings.calculateInSampleSize(bmoptions, scaleW, scaleH);
                    bmoptions.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(DiyCustomActivity.tempPhotoFile.getAbsolutePath(), bmoptions);
                    // Rotating by EXIF makes the saved copy upright, because the JPEG written by
                    // Bitmap.compress carries no orientation tag.
                    bitmap = DiyCustomActivity.rotateBitmapByExif(DiyCustomActivity.tempPhotoFile, bitmap);

                    // The temp file is overwritten in place, so PhotoCropActivity reads the
                    // processed image from the same path.
                    FileOutputStream out = new FileOutputStream(DiyCustomActivity.tempPhotoFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                intent = new Intent(getContext(), PhotoCropActivity.class);
            } else {
                Log.w("msg", "Try Again !");
                return;
            }

            intent.putExtra("flg", cropFlag);
            // The crop screen is started for a result with request code 7.
            startActivityForResult(intent, 7);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because it is inflated without a parent, layout params on the root view are dropped.
        View view = inflater.inflate(R.layout.background_fragment, null);
        hostActivity = getActivity();
        // The temp photo lives in internal app storage and is shared through a static field with
        // DiyCustomActivity and onActivityResult.
        DiyCustomActivity.tempPhotoFile = new File(requireActivity().getFilesDir(), "temp_photo.jpeg");
        // For example, a 720 px wide screen fails both checks and takes 12 columns, 6 rows and 430
        // px items.
        if (ThemeSettings.screenWidth < 480) {
            BackgroundFragment.this.columnCount = 5;
            BackgroundFragment.this.rowCount = 5;
            BackgroundFragment.this.itemHeight = 197;
        } else if (ThemeSettings.screenWidth < 700) {
            BackgroundFragment.this.columnCount = 7;
            BackgroundFragment.this.rowCount = 5;
            BackgroundFragment.this.itemHeight = 290;
        } else {
            BackgroundFragment.this.columnCount = 12;
            BackgroundFragment.this.rowCount = 6;
            BackgroundFragment.this.itemHeight = 430;
        }

        // This single editor is shared by the click listeners, which put values on it and commit
        // it.
        BackgroundFragment.this.prefs = hostActivity.getSharedPreferences(ThemeSettings.prefsName, Context.MODE_PRIVATE);
        BackgroundFragment.this.prefEditor = prefs.edit();

            // Builds the grid list in the same order reloadBackgrounds uses, but without touching
            // progressDialog, which does not exist yet.
            imagePaths = new ArrayList();
            try {
                blankBackgrounds = listAssetFolder("backgroundblank");
            } catch (IOException e) {
                e.printStackTrace();
            }

            for (String name : blankBackgrounds) {
                imagePaths.add("file:///android_asset/backgroundblank/" + name);
            }

            try {
                backgrounds = listAssetFolder("background");
            } catch (IOException e) {
                e.printStackTrace();
            }

            for (String name : backgrounds) {
                assetPaths.add("file:///android_asset/background/" + name);
            }

            ThemeSettings.thumbNames = listThumbnailNames();
            ThemeSettings.customFiles = listThemeFiles();

            imagePaths.addAll(ThemeSettings.customFiles);

        // This runs after the lists are filled and before the grid is attached.
        ThemeSettings.init(hostActivity);
        BackgroundFragment.this.themeGrid = view.findViewById(R.id.grid_themes);
        BackgroundFragment.this.adapter = new BackgroundAdapter();
        BackgroundFragment.this.themeGrid.setAdapter(adapter);
        // A tap only opens the confirmation dialog; nothing is applied until its Yes button is
        // pressed.
        BackgroundFragment.this.themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showApplyDialog(position);

            }

        });

        customPhotoButton = view.findViewById(R.id.btn_customphoto1);
        customPhotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // From Android 6.0, storage access needs a runtime grant. Older versions grant it
                // at install time and go straight to the picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermission();
                } else {
                    showPhotoSourceDialog();
                }
            }
        });

        return view;
    }

    public class BackgroundAdapter extends BaseAdapter {

        public BackgroundAdapter() {

        }

        /**
         * The count follows imagePaths, so the grid shows only the blank assets plus the saved
         * files.
         */
        public int getCount() {
            return imagePaths.size();
        }


        public Object getItem(int position) {
            return imagePaths.get(position);
        }


        public long getItemId(int position) {
            // Positions double as ids, so ids change whenever the list is rebuilt in a different
            // order.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled cells are reused and only their image is replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_list_item, parent, false);
            }
            ImageView iv = convertView.findViewById(R.id.iv);
            // Glide accepts asset URIs, absolute file paths and http URLs as strings. override
            // caps the decoded size at 500x500, and the placeholder shows while loading.
            Glide
                    .with(requireContext())
                    .load((String) imagePaths.get(position)).placeholder(R.drawable.place_holder).override(500, 500)
                    .into(iv);


            return convertView;

        }

    }

}
