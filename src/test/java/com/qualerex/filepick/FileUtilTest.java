/*
 * Tests FileUtil and one FileViewHelp check on Robolectric, each against files that a test writes
 * into a fresh temporary folder. They pin down how copies are named, how one or several files are
 * shared through intents, that media-store lookups close their cursors, how folders are deleted,
 * how paths and names are split, and how memory figures are formatted. MainActivity is built only
 * where an Activity is needed to start an intent.
 */
package com.qualerex.filepick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.qualerex.CloudMeeting.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest
{
    /**
     * JUnit makes a new folder for each test method and removes it afterwards, so files from one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Writes the text as UTF-8 and returns the file; the parent folders are created first so that
     * nested names such as "tree/sub/leaf.txt" can be written, which Files.write alone would
     * refuse.
     */
    private File file(String name, String text) throws Exception
    {
        File file = new File(mTemp.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void copyFileNeverOverwrites() throws Exception
    {
        File source = file("a.txt", "hello");
        // "out/in" does not exist yet, so the first copy only passes if copyFile creates the
        // target folders.
        String target = new File(mTemp.getRoot(), "out/in").getPath();

        assertEquals(target + "/a.txt", FileUtil.copyFile(source.getPath(), target));
        // A name already taken gets " 1", then " 2", put before the extension: a.txt, then a
        // 1.txt, then a 2.txt.
        assertEquals(target + "/a 1.txt", FileUtil.copyFile(source.getPath(), target));
        assertEquals(target + "/a 2.txt", FileUtil.copyFile(source.getPath(), target));
        // The third copy must still hold the source bytes, not an empty file.
        assertEquals("hello", new String(Files.readAllBytes(new File(target, "a 2.txt").toPath()), StandardCharsets.UTF_8));
        File readme = file("README", "r");
        assertEquals(target + "/README", FileUtil.copyFile(readme.getPath(), target));
        // With no extension the number goes at the end: README, then README 1.
        assertEquals(target + "/README 1", FileUtil.copyFile(readme.getPath(), target));
        // Both a missing source and a folder as source must give null instead of a path.
        assertNull(FileUtil.copyFile(new File(mTemp.getRoot(), "missing.txt").getPath(), target));
        assertNull(FileUtil.copyFile(mTemp.getRoot().getPath(), target));
    }

    @Test
    public void sendFilesSendsOneOrSeveral() throws Exception
    {
        File one = file("one.txt", "1");
        File two = file("two.txt", "2");
        // setup() takes the activity through create, start and resume, so sendFiles can start an
        // intent from it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();

        assertTrue(FileUtil.sendFiles(activity, new ArrayList<File>(Arrays.asList(one))));
        Intent single = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, single.getAction());
        // A single file goes out as ACTION_SEND with its file Uri as the one EXTRA_STREAM.
        assertEquals(Uri.fromFile(one), single.getParcelableExtra(Intent.EXTRA_STREAM));

        // The folder in the middle must be skipped, leaving two files, which are sent as
        // ACTION_SEND_MULTIPLE with their Uris in the given order.
        assertTrue(FileUtil.sendFiles(activity, new ArrayList<File>(Arrays.asList(one, mTemp.getRoot(), two))));
        Intent several = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(one), Uri.fromFile(two)), several.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // A list with nothing but a folder must give false, and getNextStartedActivity then finds
        // no new intent.
        assertFalse(FileUtil.sendFiles(activity, new ArrayList<File>(Arrays.asList(mTemp.getRoot()))));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A MediaStore that indexes nothing and keeps each cursor it hands out. */
    public static class EmptyMediaStore extends ContentProvider
    {
        /**
         * Static so the test can reach the cursors of the provider instance that Robolectric
         * creates; the test clears it before use.
         */
        static final List<Cursor> cursors = new ArrayList<Cursor>();

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
        {
            // No rows are ever added, so each query finds nothing while still offering the _id and
            // _data columns.
            Cursor cursor = new MatrixCursor(new String[] {"_id", "_data"});
            cursors.add(cursor);
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void mediaLookupsOfUnindexedFilesCloseTheirCursors() throws Exception
    {
        EmptyMediaStore.cursors.clear();
        // Registering under MediaStore.AUTHORITY makes the app's MediaStore queries reach this
        // empty provider.
        Robolectric.buildContentProvider(EmptyMediaStore.class).create(MediaStore.AUTHORITY);
        File song = file("song.mp3", "x");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();

        assertTrue(FileUtil.sendFiles(activity, new ArrayList<File>(Arrays.asList(song))));
        // A file the media store does not know is still sent with its plain file Uri.
        assertEquals(Uri.fromFile(song), shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(FileViewHelp.isAudio(activity, song.getPath()));
        // The sendFiles and isAudio calls together must make exactly two queries, and each cursor
        // must be closed afterwards.
        assertEquals(2, EmptyMediaStore.cursors.size());
        for (Cursor cursor : EmptyMediaStore.cursors)
        {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void deleteFileRemovesFoldersWithTheirContents() throws Exception
    {
        File nested = file("tree/sub/leaf.txt", "x");
        File tree = new File(mTemp.getRoot(), "tree");

        assertTrue(FileUtil.fileExist(nested.getPath()));
        // Deleting the top folder must also remove the subfolder and the file inside it.
        assertTrue(FileUtil.deleteFile(tree.getPath()));
        assertFalse(FileUtil.fileExist(tree.getPath()));
        // A null path must give false rather than throw.
        assertFalse(FileUtil.fileExist(null));
    }

    @Test
    public void pathAndNameHelpers()
    {
        // Only the part after the last dot counts: "a.tar.gz" has the extension "gz" and the name
        // "a.tar", and a name without a dot has the extension "".
        assertEquals("gz", FileUtil.getExtFromFileName("a.tar.gz"));
        assertEquals("", FileUtil.getExtFromFileName("README"));
        assertEquals("a.tar", FileUtil.getNameFromFileName("a.tar.gz"));
        assertEquals("/sdcard", FileUtil.getDirFromFilepath("/sdcard/a.txt"));
        assertEquals("a.txt", FileUtil.getNameFromFilepath("/sdcard/a.txt"));
        // makePath adds a separator only when the folder does not already end with one, so both
        // forms give "/sdcard/a.txt".
        assertEquals("/sdcard/a.txt", FileUtil.makePath("/sdcard/", "a.txt"));
        assertEquals("/sdcard/a.txt", FileUtil.makePath("/sdcard", "a.txt"));
    }

    @Test
    public void memoryFigures()
    {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 5000000;
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);

        // 5,000,000 bytes must read "5.00 MB", so the unit is 1,000,000 bytes, shown with two
        // decimals; a 1,048,576-byte unit would give 4.77.
        assertEquals("5.00 MB", FileUtil.getAvailMemory(mApp));
        // Total memory is not faked here, so the test checks only that some non-zero figure comes
        // back.
        assertNotEquals("0 B", FileUtil.getTotalMemory(mApp));
    }
}
