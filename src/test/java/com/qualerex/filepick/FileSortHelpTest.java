/*
 * Plain JUnit tests of the FileSortHelp comparator on two folders and three files in a temporary
 * folder, each with a set size and modification time. Folders sort ahead of files unless
 * files-first is set. Within each kind, entries are ordered by name, size, date or type. The
 * helper is a singleton, so its settings are put back after each test.
 */
package com.qualerex.filepick;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSortHelpTest
{
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private final FileSortHelp mSort = FileSortHelp.getInstance();
    private final List<FileInfo> mFiles = new ArrayList<FileInfo>();

    private void add(String name, int size, long modified) throws Exception
    {
        File file = new File(mTemp.getRoot(), name);
        // A negative size means a folder is made instead of a file.
        if (size < 0)
        {
            file.mkdir();
        }
        else
        {
            try (FileOutputStream out = new FileOutputStream(file))
            {
                out.write(new byte[size]);
            }
        }
        // The times are in milliseconds and chosen so that each date comparison below is decided.
        file.setLastModified(modified);
        FileInfo info = new FileInfo();
        info.file = file;
        mFiles.add(info);
    }

    @Before
    public void makeFiles() throws Exception
    {
        add("m.txt", 20, 3000000);
        add("B-dir", -1, 1000000);
        add("z.pdf", 10, 2000000);
        add("a-dir", -1, 2000000);
        add("a.txt", 30, 1000000);
    }

    @After
    public void restoreDefaults()
    {
        // The singleton keeps these settings between tests, so the defaults are restored here.
        mSort.setFileFirst(false);
        mSort.setSortMethod(FileSortHelp.SortMethod.name);
    }

    private List<String> sorted(FileSortHelp.SortMethod method)
    {
        mSort.setSortMethod(method);
        Collections.sort(mFiles, mSort.getComparator());
        List<String> names = new ArrayList<String>();
        for (FileInfo info : mFiles)
        {
            names.add(info.file.getName());
        }
        return names;
    }

    @Test
    public void foldersComeFirstUnlessFilesFirstIsSet()
    {
        // Name order ignores case, which puts "a-dir" before "B-dir".
        assertEquals(Arrays.asList("a-dir", "B-dir", "a.txt", "m.txt", "z.pdf"), sorted(FileSortHelp.SortMethod.name));
        mSort.setFileFirst(true);
        assertEquals(Arrays.asList("a.txt", "m.txt", "z.pdf", "a-dir", "B-dir"), sorted(FileSortHelp.SortMethod.name));
    }

    @Test
    public void sizeDateAndTypeOrderEachKindApart()
    {
        // The files start at index 2 because the folders come first; the sizes 10, 20 and 30 give
        // smallest first.
        assertEquals(Arrays.asList("z.pdf", "m.txt", "a.txt"), sorted(FileSortHelp.SortMethod.size).subList(2, 5));
        // Newest first: the folders at 2000000 and 1000000, then the files at 3000000, 2000000 and
        // 1000000.
        assertEquals(Arrays.asList("a-dir", "B-dir", "m.txt", "z.pdf", "a.txt"), sorted(FileSortHelp.SortMethod.date));
        // By extension, pdf comes before txt, and files of the same type fall back to name order.
        assertEquals(Arrays.asList("a-dir", "B-dir", "z.pdf", "a.txt", "m.txt"), sorted(FileSortHelp.SortMethod.type));
    }
}
