package com.qualerex.host;

import com.qualerex.filepick.FileDialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stand-in for the native Qt side behind FileDialog.selectFiles: it prints the ';'-joined paths
 * it received and keeps the last ones. The rest of the dialog keeps Robolectric's Dialog shadow.
 */
@Implements(FileDialog.class)
public class ShadowFileDialog extends ShadowDialog
{
    public static String lastSelectedFiles = null;

    @Implementation
    protected void selectFiles(String filePaths)
    {
        System.out.println("native selectFiles: " + filePaths);
        lastSelectedFiles = filePaths;
    }
}
