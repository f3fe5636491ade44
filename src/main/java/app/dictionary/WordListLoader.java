/*
 * Reads a text file line by line into the shared ThemeSettings.wordList on an AsyncTask background
 * thread, then removes repeated lines on the main thread and sets ThemeSettings.wordListLoaded.
 * onPreExecute clears the list before the read. doInBackground loads only the first file passed to
 * execute and returns the fixed status "load", which onPostExecute passes to finishLoad. Read
 * errors are swallowed, so a failed read keeps the lines added before the failure, and the loaded
 * flag is still set.
 */
package app.dictionary;

import android.content.Context;
import android.os.AsyncTask;

import config.ThemeSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class WordListLoader extends AsyncTask<File, String, String> {
    private String status = "load";
    Context context;

    public WordListLoader(Context context) {
        this.context = context;
    }

    public void loadLines(File file) {
        // Both streams are closed whether or not a read fails.
        try (FileInputStream file_input = new FileInputStream(file);
             BufferedReader buffered_reader = new BufferedReader(
                    new InputStreamReader(file_input))) {

            // The list is cleared here as well, so calling loadLines directly replaces the list
            // instead of appending to it.
            ThemeSettings.wordList.clear();
            String line;
            while ((line = buffered_reader.readLine()) != null)
                ThemeSettings.wordList.add(line);
        } catch (IOException e) {
        }
    }

    @Override
    protected String doInBackground(File... files) {
        // Only files[0] is read, so an empty argument array throws.
        loadLines(files[0]);
        return status;
    }

    protected void onProgressUpdate(String... progress) {

    }

    @Override
    protected void onPostExecute(String response) {
        finishLoad(response);
    }

    @Override
    protected void onPreExecute() {
        ThemeSettings.wordList.clear();
    }

    public void finishLoad(String result) {

        // drop duplicate lines
        try {
            // A HashSet drops repeated lines but does not keep their order, so the list order
            // after this step is unspecified.
            Set<String> uniqueWords = new HashSet<>();
            uniqueWords.addAll(ThemeSettings.wordList);

            ThemeSettings.wordList.clear();
            ThemeSettings.wordList.addAll(uniqueWords);
        } catch (Exception e) {
        }
        // This flag is set even if the read or the deduplication failed.
        ThemeSettings.wordListLoaded = true;
    }
}
