/*
 * Robolectric tests of the FileDialog browser over a temporary folder tree, in pick mode and in
 * view mode. Rows are read as FileInfo items from the list adapter. The listing and folder counts
 * fill in later, so helpers wait with AppStart.idleUntil before asserting. Checked files live in
 * the CheckedFileHelp singleton and are shared across dialogs. A pick reaches the native side as
 * the string the tests read from ShadowFileDialog.lastSelectedFiles.
 */
package com.qualerex.filepick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualerex.CloudMeeting.MainActivity;
import com.qualerex.HiMeeting.R;
import com.qualerex.host.AppStart;
import com.qualerex.host.ShadowFileDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FileDialogTest
{
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private MainActivity mActivity;
    private File mRoot;
    private FileDialog mDialog;

    @Before
    public void startAppWithAFolder() throws Exception
    {
        // Static, so it is reset, or a pick from an earlier test would break the null check after
        // cancel.
        ShadowFileDialog.lastSelectedFiles = null;
        mActivity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        mRoot = mTemp.newFolder("root");
        File docs = new File(mRoot, "docs");
        docs.mkdir();
        write(new File(docs, "d1.txt"), 10);
        write(new File(docs, "d2.txt"), 20);
        // A dotfile never shows as a row, so docs lists two files and its count reads "(2)".
        write(new File(docs, ".hidden"), 1);
        // 2048 bytes is written so the size text is "2.05 kB" (2048 / 1000 rounded to two places).
        write(new File(mRoot, "r1.txt"), 2048);
        write(new File(mRoot, "r2.pdf"), 30);
        // An extension with no known MIME type, so open has to offer the type chooser.
        write(new File(mRoot, "r3.qqq"), 40);
    }

    private static void write(File file, int size) throws Exception
    {
        try (FileOutputStream out = new FileOutputStream(file))
        {
            out.write(new byte[size]);
        }
    }

    private void open(String path, FileViewHelp.Mode mode) throws Exception
    {
        mDialog = new FileDialog(mActivity, path, "", mode);
        mDialog.show();
    }

    private void openRoot(FileViewHelp.Mode mode) throws Exception
    {
        open(mRoot.getPath(), mode);
        // At the root, the folder comes before the files and the files follow by name.
        waitForRows("docs", "r1.txt", "r2.pdf", "r3.qqq");
    }

    private ListView list()
    {
        return (ListView) mDialog.findViewById(R.id.file_list);
    }

    private List<String> rows()
    {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            names.add(((FileInfo) adapter.getItem(i)).file.getName());
        }
        return names;
    }

    private void waitForRows(String... names) throws Exception
    {
        // idleUntil lets the background listing finish; the assert after it gives a readable
        // failure if the rows never match.
        AppStart.idleUntil(() -> rows().equals(Arrays.asList(names)));
        assertEquals(Arrays.asList(names), rows());
    }

    private View row(String name)
    {
        int position = rows().indexOf(name);
        // A null convertView makes the adapter build a fresh row, so the row shows the current
        // check and count state.
        return list().getAdapter().getView(position, null, list());
    }

    private void tap(String name)
    {
        int position = rows().indexOf(name);
        // Tapping a folder opens it, and tapping a file toggles its check.
        list().performItemClick(row(name), position, position);
    }

    private void press(int buttonId)
    {
        mDialog.findViewById(buttonId).performClick();
    }

    private int visibility(int viewId)
    {
        return mDialog.findViewById(viewId).getVisibility();
    }

    private static String text(View row, int viewId)
    {
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    /** The drawable resource an ImageView of the row shows. */
    private static int image(View row, int viewId)
    {
        return shadowOf(((ImageView) row.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    private List<File> checked()
    {
        return CheckedFileHelp.getInstance().getCheckedFiles();
    }

    @Test
    public void pickingHandsTheCheckedPathsToTheNativeSide() throws Exception
    {
        openRoot(FileViewHelp.Mode.PickFile);
        assertEquals(View.VISIBLE, visibility(R.id.select));
        assertEquals("Cancel", ((Button) mDialog.findViewById(R.id.cancel)).getText().toString());

        tap("docs");
        waitForRows("d1.txt", "d2.txt");
        assertEquals(View.VISIBLE, visibility(R.id.up_level));
        tap("d1.txt");
        assertEquals(1, checked().size());
        // Leaving a folder by up_level drops the checks made inside it.
        press(R.id.up_level);
        waitForRows("docs", "r1.txt", "r2.pdf", "r3.qqq");
        assertTrue(checked().isEmpty());

        tap("r1.txt");
        tap("r2.pdf");
        tap("r3.qqq");
        // The second tap unchecks r3.qqq, so only r1.txt and r2.pdf are handed on, as absolute
        // paths joined by a semicolon.
        tap("r3.qqq");
        press(R.id.select);

        assertEquals(new File(mRoot, "r1.txt").getAbsolutePath() + ";" + new File(mRoot, "r2.pdf").getAbsolutePath(),
                ShadowFileDialog.lastSelectedFiles);
        assertTrue(checked().isEmpty());
        // Select also clears the checks and closes the dialog.
        assertFalse(mDialog.isShowing());
    }

    @Test
    public void upLevelReturnsToWhereTheFolderWasLeft() throws Exception
    {
        // Forty extra files make 44 rows, enough for the list to scroll to position 20.
        for (int i = 10; i < 50; i++)
        {
            write(new File(mRoot, "f" + i + ".txt"), 1);
        }
        open(mRoot.getPath(), FileViewHelp.Mode.PickFile);
        AppStart.idleUntil(() -> rows().size() == 44);
        list().setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, list().getFirstVisiblePosition());

        tap("docs");
        waitForRows("d1.txt", "d2.txt");
        press(R.id.up_level);
        AppStart.idleUntil(() -> rows().size() == 44);
        shadowOf(Looper.getMainLooper()).idle();
        // Coming back up restores the scroll position the folder was left at, not the top.
        assertEquals(20, list().getFirstVisiblePosition());
    }

    @Test
    public void cancelHandsNothingAndClearsTheChecks() throws Exception
    {
        openRoot(FileViewHelp.Mode.PickFile);
        tap("r1.txt");
        press(R.id.cancel);

        assertNull(ShadowFileDialog.lastSelectedFiles);
        assertTrue(checked().isEmpty());
        assertFalse(mDialog.isShowing());
    }

    @Test
    public void rowsShowIconNameSizeCountAndCheckBox() throws Exception
    {
        openRoot(FileViewHelp.Mode.PickFile);
        // The folder count arrives after the row itself, so the test waits for it before reading
        // the row.
        AppStart.idleUntil(() -> text(row("docs"), R.id.file_count).equals("(2)"));

        View docs = row("docs");
        assertEquals("docs", text(docs, R.id.file_name));
        assertEquals("(2)", text(docs, R.id.file_count));
        // Folders show no size and no checkbox, and files show no count.
        assertEquals("", text(docs, R.id.file_size));
        assertEquals(View.GONE, docs.findViewById(R.id.file_checkbox).getVisibility());
        assertEquals(R.drawable.file_icon_folder, image(docs, R.id.file_image));

        tap("r1.txt");
        View file = row("r1.txt");
        assertEquals("2.05 kB", text(file, R.id.file_size));
        assertEquals("", text(file, R.id.file_count));
        assertFalse(text(file, R.id.modified_time).isEmpty());
        assertEquals(View.VISIBLE, file.findViewById(R.id.file_checkbox).getVisibility());
        assertEquals(R.drawable.btn_check_on_holo_light, image(file, R.id.file_checkbox));
        assertEquals(R.drawable.file_icon_txt, image(file, R.id.file_image));
        tap("r1.txt");
        // The checkbox image follows the check state, switching back to the off drawable on the
        // second tap.
        assertEquals(R.drawable.btn_check_off_holo_light, image(row("r1.txt"), R.id.file_checkbox));
    }

    @Test
    public void opensAtTheGivenFolderElseTheSdCardWithUpHiddenAtTheRoot() throws Exception
    {
        // The given path names a file, not a folder, so the dialog falls back to the SD card path;
        // mkdirs makes sure it exists in the test environment.
        File sdCard = new File(FileUtil.getSDCardPath());
        sdCard.mkdirs();
        write(new File(sdCard, "on-card.txt"), 1);
        open(new File(mRoot, "r1.txt").getPath(), FileViewHelp.Mode.PickFile);
        waitForRows("on-card.txt");
        mDialog.dismiss();

        open("/", FileViewHelp.Mode.PickFile);
        // At the file system root there is nothing above, so up_level is hidden.
        assertEquals(View.GONE, visibility(R.id.up_level));
    }

    @Test
    public void viewModeShowsDeleteForCheckedFilesAndOpenForOne() throws Exception
    {
        openRoot(FileViewHelp.Mode.View);
        // View mode has no select button and shows "Back". Delete appears for any checked entry,
        // open only when exactly one is checked.
        assertEquals(View.GONE, visibility(R.id.select));
        assertEquals("Back", ((Button) mDialog.findViewById(R.id.cancel)).getText().toString());
        assertEquals(View.GONE, visibility(R.id.delete));
        assertEquals(View.GONE, visibility(R.id.open));

        tap("r1.txt");
        assertEquals(View.VISIBLE, visibility(R.id.delete));
        assertEquals(View.VISIBLE, visibility(R.id.open));
        tap("r2.pdf");
        assertEquals(View.VISIBLE, visibility(R.id.delete));
        assertEquals(View.GONE, visibility(R.id.open));
        tap("r1.txt");
        tap("r2.pdf");
        assertEquals(View.GONE, visibility(R.id.delete));
    }

    @Test
    public void deleteRemovesCheckedFilesAndFoldersAndReloads() throws Exception
    {
        openRoot(FileViewHelp.Mode.View);
        tap("r1.txt");
        // The folder is added to the checked set directly, because tapping it would open it
        // instead; delete has to remove it with its contents.
        checked().add(new File(mRoot, "docs"));
        press(R.id.delete);

        waitForRows("r2.pdf", "r3.qqq");
        assertFalse(new File(mRoot, "docs").exists());
        assertFalse(new File(mRoot, "r1.txt").exists());
        assertTrue(checked().isEmpty());
    }

    @Test
    public void openViewsAKnownTypeDirectly() throws Exception
    {
        openRoot(FileViewHelp.Mode.View);
        tap("r2.pdf");
        press(R.id.open);

        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // A known type is opened with one ACTION_VIEW intent carrying that MIME type and the file
        // URI.
        assertEquals("application/pdf", intent.getType());
        assertEquals(Uri.fromFile(new File(mRoot, "r2.pdf")), intent.getData());
    }

    @Test
    public void openOffersTheTypesForAnUnknownOne() throws Exception
    {
        openRoot(FileViewHelp.Mode.View);
        tap("r3.qqq");
        press(R.id.open);

        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"Text", "Audio", "Video", "Image"}, shadowOf(chooser).getItems());
        shadowOf(chooser).clickOnItem(2);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        assertEquals(Uri.fromFile(new File(mRoot, "r3.qqq")), intent.getData());
    }
}
