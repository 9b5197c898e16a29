/*
 * Tests how FileIconHelp picks an icon. A folder always gets the folder icon. Otherwise the file
 * extension is matched in any case, the MIME category decides picture, video or audio next, and
 * anything else gets the unknown icon. It also checks that setIcon shows the picture icon at once
 * and later swaps in a decoded thumbnail.
 */
package com.qualerex.filepick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.qualerex.HiMeeting.R;
import com.qualerex.host.AppStart;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileIconTest
{
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private File file(String name) throws Exception
    {
        return mTemp.newFile(name);
    }

    @Test
    public void iconComesFromTheExtensionElseTheMimeCategory() throws Exception
    {
        FileIconHelp icons = FileIconHelp.getInstance();
        // A folder named like a picture still gets the folder icon, so the directory check comes
        // before the extension.
        assertEquals(R.drawable.file_icon_folder, icons.getFileIcon(mTemp.newFolder("photos.jpg")));
        assertEquals(R.drawable.file_icon_pdf, icons.getFileIcon(file("REPORT.PDF")));
        // Mixed-case extensions still match their icons.
        assertEquals(R.drawable.file_icon_dox, icons.getFileIcon(file("letter.Docx")));
        assertEquals(R.drawable.file_icon_picture, icons.getFileIcon(file("beach.JPG")));
        assertEquals(R.drawable.file_icon_video, icons.getFileIcon(file("clip.mp4")));
        assertEquals(R.drawable.file_icon_audio, icons.getFileIcon(file("song.mp3")));
        assertEquals(R.drawable.file_icon_unknown, icons.getFileIcon(file("data.qqq")));
        // A name with no extension falls through to the unknown icon.
        assertEquals(R.drawable.file_icon_unknown, icons.getFileIcon(file("README")));
    }

    @Test
    public void pictureGetsItsThumbnailFromTheBackgroundThread() throws Exception
    {
        File picture = file("beach.png");
        // A real PNG from the module's resources is copied in so the thumbnail decode has an image
        // to work on; the relative path resolves against the test working directory.
        Files.copy(new File("src/main/res/drawable/ic_launcher.png").toPath(), picture.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());

        FileIconHelp.getInstance().setIcon(picture, view);
        // The placeholder is set synchronously, before the background decode finishes.
        assertEquals(R.drawable.file_icon_picture, shadowOf(view.getDrawable()).getCreatedFromResId());

        AppStart.idleUntil(() -> shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.file_icon_picture);
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
        // A created-from resource id of -1 means the drawable did not come from a resource, so it
        // is the decoded bitmap.
        assertEquals(-1, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
