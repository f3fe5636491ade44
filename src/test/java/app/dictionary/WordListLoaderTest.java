/*
 * Loads two word files in turn. It checks that the shared ThemeSettings.wordList then holds only
 * the second file's words, with its duplicate removed, and that wordListLoaded is set.
 */
package app.dictionary;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import config.ThemeSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class WordListLoaderTest {

    @Test
    public void loadingAnotherDictionaryReplacesTheList() throws Exception {
        // Runs each AsyncTask's background work on the calling thread; idling the main looper then
        // delivers its post-execute step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        File first = new File(app.getFilesDir(), "First.txt");
        File second = new File(app.getFilesDir(), "Second.txt");
        Files.write(first.toPath(), "uno\ndos\n".getBytes(UTF_8));
        // The repeated word checks that duplicates collapse to one entry, and uno and dos must be
        // gone, not appended.
        Files.write(second.toPath(), "one\none\n".getBytes(UTF_8));
        new WordListLoader(app).execute(first);
        shadowOf(Looper.getMainLooper()).idle();
        new WordListLoader(app).execute(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("one"), ThemeSettings.wordList);
        assertTrue(ThemeSettings.wordListLoaded);
    }
}
