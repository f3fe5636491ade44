/*
 * Shows a grid of animated backgrounds and lets the user apply one. The grid lists the GIFs
 * bundled in the assets "gif" folder, followed by any GIFs already saved in the app's external
 * "giftheme" folder. onCreateView builds the list and the grid, and a tap opens showApplyDialog.
 * Confirming calls applyItem, which switches the keyboard settings to GIF mode, records the chosen
 * path in ThemeSettings and the preferences, and reloads the list through loadItems. One
 * SharedPreferences editor is reused by all these calls, so a queued put is written by whichever
 * apply or commit runs next.
 */
package app.keytheme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.keyboard.common.CustomTextView;

import config.ThemeSettings;
import ads.AdLoader;
import callback.DownloadCallback;
import download.DownloadManager;
import adstyle.AdConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AnimatedBgFragment extends Fragment
{
    /**
     * Grid data source, read by GifAdapter by index: asset URIs first, then absolute paths of
     * downloaded files, so a position is only meaningful against the list as last built.
     */
    ArrayList<String> gifPaths = new ArrayList<>();
    /**
     * Asset URIs of the bundled files in the assets background folder.
     */
    ArrayList<String> BGPaths = new ArrayList<>();
    Activity activity;
    GridView gridView;
    GifAdapter adapter;
    String[] gifAssets;
    String[] BGAssets;
    /**
     * Grid sizing values picked in onCreateView from ThemeSettings.screenWidth.
     */
    int columnCount;
    int spacing;
    int itemHeight;

    /**
     * Shared by every method here, so puts made in one method may be persisted by an apply or
     * commit in another.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    File gifFile;
    String fileName;
    String fileBaseName;
    /**
     * Created and shown by applyItem and dismissed by loadItems, so loadItems relies on applyItem
     * having run first.
     */
    ProgressDialog progressDialog;
    /**
     * While false, a confirmed apply sets RESULT_OK on the host activity with the chosen position.
     */
    boolean returnResult;

    /**
     * Builds absolute paths for the entries in the giftheme folder that getGifFile writes into.
     * listFiles returns null when the folder is missing or unreadable, which yields an empty list,
     * and the order follows listFiles without sorting.
     */
    private ArrayList listDownloadedGifs()
    {
        ArrayList filesList = new ArrayList();
        String gifDirPath = Environment.getExternalStorageDirectory() + "/Android/data/" + getContext().getPackageName() + "/giftheme";
        File imagesDirectory = new File(gifDirPath);
        File[] files = imagesDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                filesList.add(gifDirPath + "/" + file.getName());
                Log.d("animation nm..", file.getPath());
            }
        }
        return filesList;
    }

    /**
     * Unlike listDownloadedGifs, keeps only bare file names from the gifthumb folder, not full
     * paths.
     */
    private ArrayList listThumbnails()
    {
        ArrayList<String> thumbs = new ArrayList<>();
        String thumbDirPath = Environment.getExternalStorageDirectory() + "/Android/data/" + getContext().getPackageName() + "/gifthumb";
        File imagesDirectory = new File(thumbDirPath);
        File[] files = imagesDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                thumbs.add(file.getName());
            }
        }
        return thumbs;
    }

    private String[] listAssets(String path) throws IOException
    {
        return activity.getAssets().list(path);
    }

    /**
     * Creates the giftheme folder if needed and names the file fileBaseName plus .gif, so
     * fileBaseName must be set beforehand; for example, "rain" gives .../giftheme/rain.gif. The
     * result is also kept in the gifFile field.
     */
    private File getGifFile()
    {
        String path = Environment.getExternalStorageDirectory() + "/Android/data/" + getContext().getPackageName() + "/giftheme";
        File imagesDirectory = new File(path);
        if (!imagesDirectory.exists())
        {
            imagesDirectory.mkdirs();
        }
        gifFile = new File(imagesDirectory.getPath() + File.separator + fileBaseName + ".gif");
        return gifFile;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only position is used from the click arguments. No closes the dialog with nothing changed.
     * Yes shows a toast, marks the animated background as applied, and then either asks about
     * replacing a set photo or applies at once.
     */
    public void showApplyDialog(final AdapterView<?> parent, View view, final int position, long id)
    {
        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.apply_dialog);
        ((CustomTextView)dialog.findViewById(R.id.txt_msg)).setText("Apply This Animated Bg ?");

        // Native ad rendered into the dialog's template view with a white background.
        AdConfig adConfig = new AdConfig.AdRequestBuilder().withBackgroundColor(new ColorDrawable(Color.WHITE)).build();
        TemplateView template = dialog.findViewById(R.id.my_template);
        AdLoader.loadNativeAd(getContext(), adConfig, template);

        dialog.findViewById(R.id.txt_no).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
        dialog.findViewById(R.id.txt_yes).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The toast uses a custom layout and is shown right away, before any apply
                        // work starts.
                        View layout = getLayoutInflater().inflate(R.layout.custom_toast,(ViewGroup) v.findViewById(R.id.custom_toast_layout));
                        CustomTextView text = (CustomTextView)layout.findViewById(R.id.txt_toast);
                        text.setText("Animated Bg Apply Successfully");

                        Toast toast = new Toast(getContext());
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM, 0, 150);
                        toast.setView(layout);
                        toast.show();

                        // The static flags change at once, while the matching isColorCodeChange
                        // preference is only queued and written by a later flush.
                        ThemeSettings.animatedBgApplied = true;
                        ThemeSettings.colorCodeChanged = false;

                        prefsEditor.putBoolean("isColorCodeChange",false);

                        // With a photo background set, the user chooses. Yes clears the photo flag
                        // and applies the GIF, while No only stores the position as theme_no and
                        // does not call applyItem.
                        if (ThemeSettings.isPhotoSet)
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setCancelable(false);
                            builder.setMessage(com.lantavel.theme.Glitter.R.string.Alert_string)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            // Each step is flushed on its own, by apply or commit
                                            // as ThemeSettings.useApply selects; apply writes
                                            // asynchronously, while commit blocks until the write
                                            // is done.
                                            prefsEditor.putInt("theme_no", position);
                                            if (ThemeSettings.useApply)
                                                prefsEditor.apply();
                                            else
                                                prefsEditor.commit();

                                            prefsEditor.putBoolean("isPhotoSet", false);
                                            ThemeSettings.isPhotoSet = false;
                                            if (ThemeSettings.useApply)
                                                prefsEditor.apply();
                                            else
                                                prefsEditor.commit();
                                            // applyItem queues SelectedGifPath as its last put, so
                                            // the flush right after it is what persists that path.
                                            applyItem(position);
                                            if (ThemeSettings.useApply)
                                                prefsEditor.apply();
                                            else
                                                prefsEditor.commit();

                                            // The intent extra "selected" holds the grid position,
                                            // for example 3 for the fourth item.
                                            if (!returnResult)
                                            {
                                                Intent intent = new Intent();
                                                intent.putExtra("selected", position);
                                                activity.setResult(Activity.RESULT_OK, intent);
                                            }

                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            prefsEditor.putInt("theme_no", position);
                                            if (ThemeSettings.useApply)
                                                prefsEditor.apply();
                                            else
                                                prefsEditor.commit();

                                            if (!returnResult)
                                            {
                                                Intent intent = new Intent();
                                                intent.putExtra("selected", position);
                                                activity.setResult(Activity.RESULT_OK, intent);
                                            }

                                        }
                                    })
                                    .show();
                        }
                        else
                        {

                            // Without a photo set, the item is applied directly, and theme_no is
                            // not stored on this path.
                            applyItem(position);
                            if (ThemeSettings.useApply)
                                prefsEditor.apply();
                            else
                                prefsEditor.commit();

                            if (!returnResult)
                            {
                                Intent intent = new Intent();
                                intent.putExtra("selected", position);
                                activity.setResult(Activity.RESULT_OK, intent);
                            }
                        }

                        // This flush runs for both branches. The AlertDialog buttons run later,
                        // after this flush and after the apply dialog is dismissed.
                        if (ThemeSettings.useApply)
                            prefsEditor.apply();
                        else
                            prefsEditor.commit();
                        dialog.dismiss();
                    }
                });
        dialog.show();
        // A further ad load on the host activity, made after the dialog is shown.
        AdLoader adLoader = new AdLoader(getActivity());
        adLoader.loadAd(getActivity());
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Rebuilds gifPaths from the assets and the download folder, refreshes the static thumbnail
     * and download lists, dismisses the progress dialog from applyItem, and has the adapter
     * redraw. It is called when a download completes and from the local branch of applyItem.
     */
    public void loadItems()
    {
        gifPaths = new ArrayList<>();

        ThemeSettings.gifThumbs=new ArrayList<>();
        ThemeSettings.downloadedGifs=new ArrayList<>();

        try
        {
            gifAssets = listAssets("gif");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // If listAssets threw, gifAssets keeps the value from the earlier listing.
        for (int i = 0; i < gifAssets.length; i++)
        {
            gifPaths.add("file:///android_asset/gif/" + gifAssets[i]);
        }

        try
        {
            BGAssets = listAssets("background");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        for (int i = 0; i < BGAssets.length; i++)
        {
            BGPaths.add("file:///android_asset/background/" + BGAssets[i]);
        }
        ThemeSettings.gifThumbs=listThumbnails();
        ThemeSettings.downloadedGifs = listDownloadedGifs();
        // Downloaded files follow the bundled ones, so a position below gifAssets.length is an
        // asset and later positions are downloads; with 10 assets, position 10 is the first
        // downloaded file.
        gifPaths.addAll(ThemeSettings.downloadedGifs);

        progressDialog.dismiss();

        adapter.notifyDataSetChanged();
    }

    /**
     * Switches the settings to GIF mode and sets ThemeSettings.selectedGifPath for the item at
     * position, behind a non-cancelable progress dialog that loadItems dismisses.
     */
    public void applyItem(final int position)
    {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ThemeSettings.isGifOn = true;
        ThemeSettings.isBgOn = false;
        prefsEditor.putBoolean("isGifOn", true);
        prefsEditor.putBoolean("isBgOn", false);

        if (ThemeSettings.useApply)
            prefsEditor.apply();
        else
            prefsEditor.commit();

        // Remote entries are first downloaded into the local giftheme folder, while file paths and
        // asset URIs are used as they are.
        if (gifPaths.get(position).startsWith("http"))
        {
            // File is used only to take the last path segment of the URL; for example,
            // .../bg/rain.gif gives fileName rain.gif.
            File file = new File(gifPaths.get(position));

            fileName = file.getName();

            // A new base name is taken only when a dot appears after the first character; for
            // ".gif" indexOf gives 0, so fileBaseName keeps its value from an earlier call.
            if (fileName.indexOf(".") > 0)
            {
                fileBaseName = fileName.substring(0, fileName.lastIndexOf("."));
                Log.d("file name", fileBaseName);
            }

            // Offline, nothing is downloaded and selectedGifPath keeps its previous value.
            if (ThemeSettings.isNetworkAvailable(activity))
            {
                // selectedGifPath is set before the download starts and points at the local file
                // the download fills.
                ThemeSettings.gifFile = getGifFile();
              ThemeSettings.selectedGifPath=Environment.getExternalStorageDirectory() + "/Android/data/" + getContext().getPackageName()
                        + "/" +"giftheme"+"/"+fileBaseName+".gif";


                ThemeSettings.selectedGifName=fileBaseName+".gif";

                // download the gif into the local file, then reload the list
                DownloadManager.getInstance(getContext()).load("http://themes.example/app/assets/android/hindikeyboard/bg/" + fileBaseName +".gif").into(ThemeSettings.gifFile).enqueue(new DownloadCallback<File>(){

                    // The reload runs whether or not e is set, and it also dismisses the progress
                    // dialog.
                    @Override
                    public void onComplete(Exception e, File downloaded) {
                        AnimatedBgFragment.this.loadItems();
                    }
                });


            }
        }
        else
        {
            // Read before loadItems, because the reload replaces gifPaths. Both branches below
            // store the path the same way.
            boolean isDownloaded = gifPaths.get(position).startsWith("/storage");
            loadItems();
            if (isDownloaded)
            {
                // This read comes after the reload, so position is resolved against the rebuilt
                // list.
                ThemeSettings.selectedGifPath = gifPaths.get(position);
                if (!ThemeSettings.useApply)
                    prefsEditor.commit();
                else
                    prefsEditor.apply();
            }
            else
            {
                ThemeSettings.selectedGifPath = gifPaths.get(position);
                if (!ThemeSettings.useApply)
                    prefsEditor.commit();
                else
                    prefsEditor.apply();
            }
        }
        // Queued after the flushes above, so it is persisted by the caller's next apply or commit.
        prefsEditor.putString("SelectedGifPath", ThemeSettings.selectedGifPath);
    }

    /**
     * Picks the grid sizing, opens the preferences editor before any tap can use it, fills
     * gifPaths the same way loadItems does, and wires item taps to showApplyDialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(com.lantavel.theme.Glitter.R.layout.animated_fragment,null);

        activity = getActivity();

        // Widths fall into three bands; for example, a width of 600 lands in the middle band with
        // 7 columns, spacing 5 and item height 290.
        if (ThemeSettings.screenWidth < 480)
        {
            columnCount = 5;
            spacing = 5;
            itemHeight = 197;
        }
        else if (ThemeSettings.screenWidth < 700)
        {
            columnCount = 7;
            spacing = 5;
            itemHeight = 290;
        }
        else
        {
            columnCount = 12;
            spacing = 6;
            itemHeight = 430;
        }

        // The editor is created once per view and shared by all later saves.
        prefs = activity.getSharedPreferences(ThemeSettings.prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        try
        {
            gifAssets = listAssets("gif");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // A view made again for the same fragment starts from an empty list, as loadItems does.
        gifPaths = new ArrayList<>();
        for (int i = 0; i < gifAssets.length; i++)
        {
            gifPaths.add("file:///android_asset/gif/" + gifAssets[i]);
        }

        try
        {
            BGAssets = listAssets("background");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        for (int i = 0; i < BGAssets.length; i++)
        {
            BGPaths.add("file:///android_asset/background/" + BGAssets[i]);
        }

        ThemeSettings.gifThumbs=listThumbnails();
        ThemeSettings.downloadedGifs = listDownloadedGifs();
        gifPaths.addAll(ThemeSettings.downloadedGifs);

        ThemeSettings.init(activity);
        gridView = view.findViewById(com.lantavel.theme.Glitter.R.id.grid_theme);
        adapter = new GifAdapter();
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(
                new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        showApplyDialog(parent, view, position, id);
                    }
                });


        return  view;
    }

    /**
     * Reads the outer gifPaths directly and uses the position as the item id, so
     * notifyDataSetChanged is needed after the list is replaced.
     */
    public class GifAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return gifPaths.size();
        }

        @Override
        public Object getItem(int position)
        {
            return gifPaths.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled cells are reused, and only their image is bound again.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(parent.getContext()).inflate(com.lantavel.theme.Glitter.R.layout.animated_list_item, parent, false);
            }

            // Glide loads both asset URIs and absolute file paths, shows the placeholder while
            // loading, and requests a 500 by 500 size override.
            Glide.with(getContext())
                    .load(gifPaths.get(position))
                    .placeholder(com.lantavel.theme.Glitter.R.drawable.place_holder)
                    .override(500, 500)
                    .into((ImageView) convertView.findViewById(com.lantavel.theme.Glitter.R.id.iv));

            return convertView;
        }
    }
}
