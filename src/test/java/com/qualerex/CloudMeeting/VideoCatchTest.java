/*
 * Tests VideoCatch's camera capture against Robolectric's ShadowCamera, with a back camera at id 0
 * and a front one at id 1. MainActivity is set up first because the preview is drawn into its
 * video surface. A capture object opens a camera by id, starts the preview with fps, format
 * number, width and height, and hands on each frame. It stops or releases the camera through stop,
 * destroy, a lost surface or a second open. The camera it holds is read through reflection.
 */
package com.qualerex.CloudMeeting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class VideoCatchTest
{
    /**
     * JUnit builds a new test instance for each test, so every test starts with a VideoCatch that
     * holds no camera.
     */
    private final VideoCatch mCapture = new VideoCatch();

    private static void addCamera(int id, int facing)
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Before
    public void startAppWithTwoCameras()
    {
        // Without the activity there is no video surface holder for the preview display.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /** The camera VideoCatch holds. */
    private Camera heldCamera() throws Exception
    {
        // Reads the private camera field; null means no camera is held.
        Field camera = VideoCatch.class.getDeclaredField("mCamera");
        camera.setAccessible(true);
        return (Camera) camera.get(mCapture);
    }

    @Test
    public void enumeratesTheCamerasByFacing()
    {
        // Each camera appears as "id:facing;" with a trailing semicolon; with no cameras the
        // result is the empty string.
        assertEquals("0:CAMERA_FACING_BACK;1:CAMERA_FACING_FRONT;", VideoCatch.EnumerateDeviceNames());
        ShadowCamera.clearCameraInfo();
        assertEquals("", VideoCatch.EnumerateDeviceNames());
    }

    @Test
    public void capabilitiesListKnownFormatsWidestFirstAtTheHighestFps()
    {
        // Fields are width:height:format name:format number:fps. With the shadow's default
        // parameters the sizes are 640x480 and 320x240 in NV21 only, at 30 fps.
        assertEquals("640:480:NV21:26:30;320:240:NV21:26:30;", VideoCatch.GetDeviceCapabilities(0));

        Camera camera = Camera.open(1);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("preview-size-values", "320x240,1280x720,640x480");
        parameters.set("preview-format-values", "yuv420sp,rgb565,yuv422i-yuyv,yuv420p,jpeg");
        parameters.set("preview-fps-range-values", "(15000,15000),(10000,24000)");
        camera.setParameters(parameters);
        camera.release();
        // Traced from the parameters set above: the sizes come out widest first (1280x720,
        // 640x480, 320x240), and rgb565 and jpeg are dropped. Each size lists YUY2, YV12 and NV21,
        // and the fps is the highest range maximum, 24000, divided by 1000, which gives 24.
        assertEquals("1280:720:YUY2:1:24;1280:720:YV12:0:24;1280:720:NV21:26:24;"
                + "640:480:YUY2:1:24;640:480:YV12:0:24;640:480:NV21:26:24;"
                + "320:240:YUY2:1:24;320:240:YV12:0:24;320:240:NV21:26:24;", VideoCatch.GetDeviceCapabilities(1));
    }

    @Test
    public void captureShowsThePreviewAndHandsOnEachFrame() throws Exception
    {
        // startCap takes fps, format number, width and height, the reverse order of the capability
        // fields.
        assertTrue(mCapture.initByDevId(0));
        assertTrue(mCapture.startCap(30, 26, 640, 480));

        ShadowCamera camera = shadowOf(heldCamera());
        assertTrue(mCapture.isRunning());
        assertTrue(camera.isPreviewing());
        assertSame(MainActivity.getVideoSufaceView().getHolder(), camera.getPreviewDisplay());
        // The callback buffer holds one frame at 12 bits per pixel: 640 * 480 * 12 / 8 = 460800
        // bytes.
        assertEquals(640 * 480 * 12 / 8, camera.getAddedCallbackBuffers().get(0).length);
        byte[] frame = new byte[640 * 480 * 12 / 8];
        camera.invokePreviewCallback(frame);
        // The frame array is kept as it was given, so getRawData returns the same object the
        // callback received.
        assertSame(frame, mCapture.getRawData());
    }

    @Test
    public void frameInfoClampsFpsToTheDevicesRangeAndNeedsACamera() throws Exception
    {
        // No camera is open yet, so frame info can't be applied and false comes back.
        assertFalse(mCapture.updateFrameInfo(30, 26, 640, 480));

        mCapture.initByDevId(0);
        int[] range = new int[2];
        // fps is given per second but stored in thousandths and clamped to the device range. A
        // request for 60 becomes 30000,30000 here, and one for 5 becomes 10000,10000 below.
        assertTrue(mCapture.updateFrameInfo(60, 26, 320, 240));
        heldCamera().getParameters().getPreviewFpsRange(range);
        assertArrayEquals(new int[] {30000, 30000}, range);
        assertEquals(320, heldCamera().getParameters().getPreviewSize().width);

        assertTrue(mCapture.updateFrameInfo(5, 26, 320, 240));
        heldCamera().getParameters().getPreviewFpsRange(range);
        assertArrayEquals(new int[] {10000, 10000}, range);
    }

    @Test
    public void stopKeepsTheCameraWhileDestroyALostSurfaceOrReopeningReleaseIt() throws Exception
    {
        mCapture.initByDevId(0);
        mCapture.startCap(30, 26, 640, 480);
        Camera camera = heldCamera();
        // stop ends the preview but keeps the camera open; only destroy releases it.
        mCapture.stop();
        assertFalse(mCapture.isRunning());
        assertFalse(shadowOf(camera).isPreviewing());
        assertFalse(shadowOf(camera).isReleased());
        mCapture.destroy();
        assertTrue(shadowOf(camera).isReleased());

        mCapture.initByDevId(1);
        mCapture.startCap(30, 26, 640, 480);
        camera = heldCamera();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(MainActivity.getVideoSufaceView()).getFakeSurfaceHolder();
        // Calling every registered callback's surfaceDestroyed acts as losing the surface, after
        // which VideoCatch must release the camera and drop its reference.
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
        {
            callback.surfaceDestroyed(holder);
        }
        assertTrue(shadowOf(camera).isReleased());
        assertNull(heldCamera());

        mCapture.initByDevId(0);
        camera = heldCamera();
        // Opening again while a camera is held releases the old one and holds a new, unreleased
        // one.
        assertTrue(mCapture.initByDevId(0));
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(shadowOf(heldCamera()).isReleased());
    }

    @Test
    public void upsideDownOnlyAt180Degrees()
    {
        // Only a display rotation of 180 degrees counts as upside down; 270 does not.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        assertTrue(mCapture.upSideDown());
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        assertFalse(mCapture.upSideDown());
    }
}
