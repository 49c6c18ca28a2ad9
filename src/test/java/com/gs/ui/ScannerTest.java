/*
 * Tests the Scanner tab of MainActivity and the standalone ScannerActivity against Robolectric's
 * camera. The @Before step registers a back camera mounted at 90 degrees. The camera helper reads
 * the scanner view's private wrapper to tell whether a camera is open, and scan builds a preview
 * frame carrying CODE's bars and feeds it to the view. Each test checks that a typed or scanned
 * code opens WebViewActivity at a prefix plus the code, and that pausing, resuming or switching
 * tabs releases and reopens the camera.
 */
package com.gs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.gs.R;
import com.gs.Store;
import com.gs.config.Constants;
import com.gs.config.Urls;
import com.gs.http.DomainInfo;
import com.gs.ui.Activities.MainActivity;
import com.gs.ui.Activities.ScannerActivity;
import com.gs.ui.Activities.WebViewActivity;

import java.time.Duration;
import java.util.Arrays;

import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Scanner tab and the scanner screen. Robolectric's camera stands in for the
 * device's back camera; a scan is a camera frame showing an EAN-13 barcode.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /**
     * The thirteen digits that scan encodes into its frame, expected at the end of each link
     * opened by a scan.
     */
    private static final String CODE = "5901234123457";

    @Before
    public void backCamera() {
        // Registers camera id 0 as a back camera with orientation 90; scan depends on that
        // rotation when it lays the bars across the frame's rows.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    @Test
    public void scannerTabOpensTheProductPageForATypedOrScannedCode() throws Exception {
        Store.serverWithDomain();
        // Product links are the domain URL plus WEBVIEW_URL plus the code, whether typed and
        // trimmed or scanned.
        String productPage = DomainInfo.getInstance().getUrl() + Urls.WEBVIEW_URL;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AHBottomNavigation navigation = main.findViewById(R.id.navigation);
        navigation.setCurrentItem(1);
        View page = main.currentFragment.getView();
        ZXingScannerView scanner = page.findViewById(R.id.ScannerView);
        // After a second of looper time without the camera permission, the view must still have no
        // camera.
        idle();
        assertNull("no camera before it is permitted", camera(scanner));

        // The user grants the camera when the tab asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Request code 1 with a granted result is delivered straight to the activity, which then
        // starts the camera; the camera opens after later looper work, hence the wait.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Store.waitFor(() -> camera(scanner) != null);

        EditText typed = page.findViewById(R.id.editText);
        // Drops intents started so far, so the next read sees only what the editor action starts.
        shadowOf(main).clearNextStartedActivities();
        typed.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertNull("an empty code opens nothing", shadowOf(main).getNextStartedActivity());
        // The surrounding spaces must be trimmed before the code is appended, as the expected URL
        // shows.
        typed.setText(" 629104150021 ");
        typed.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertPage(productPage + "629104150021", shadowOf(main).getNextStartedActivity());

        scan(scanner);
        assertPage(productPage + CODE, shadowOf(main).getNextStartedActivity());

        // Back from the product page the camera runs again; a reselected tab restarts it, still scanning.
        controller.pause();
        assertNull(camera(scanner));
        controller.resume();
        Store.waitFor(() -> camera(scanner) != null);
        Camera resumed = camera(scanner);
        // Reselecting the current tab must open a new camera object and release the old one; the
        // wait therefore compares against the resumed instance.
        navigation.setCurrentItem(1);
        Store.waitFor(() -> camera(scanner) != null && camera(scanner) != resumed);
        assertTrue(shadowOf(resumed).isReleased());
        scan(scanner);
        assertPage(productPage + CODE, shadowOf(main).getNextStartedActivity());

        // Leaving the tab stops the camera.
        Camera running = camera(scanner);
        // Switching to another tab closes the camera synchronously, without any idling.
        navigation.setCurrentItem(2);
        assertNull(camera(scanner));
        assertTrue(shadowOf(running).isReleased());
    }

    @Test
    public void scannerScreenAsksForTheCameraAndOpensThePrefixPlusTheCode() {
        // The prefix arrives in BUNDLE_STRING; each opened link is this prefix followed directly
        // by the typed or scanned code.
        String prefix = "http://localhost/giftcard/customer/?giftcard=";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ScannerActivity.class).putExtra(Constants.BUNDLE_STRING, prefix);
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class, start).setup();
        ScannerActivity activity = controller.get();
        ZXingScannerView scanner = activity.findViewById(R.id.ScannerView);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Constants.ZXING_CAMERA_PERMISSION, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));

        // The permission dialog pauses the screen. Denied: no camera, and no second request.
        controller.pause().resume();
        idle();
        assertNull(camera(scanner));
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        // Granted: the camera starts as the screen resumes.
        controller.pause();
        // The permission is granted while the screen is paused, so the resume is what starts the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.resume();
        Store.waitFor(() -> camera(scanner) != null);

        EditText typed = activity.findViewById(R.id.editText);
        typed.setText("777");
        typed.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertPage(prefix + "777", shadowOf(activity).getNextStartedActivity());

        scan(scanner);
        assertPage(prefix + CODE, shadowOf(activity).getNextStartedActivity());

        Camera running = camera(scanner);
        controller.pause();
        assertTrue(shadowOf(running).isReleased());
    }

    private static void assertPage(String url, Intent intent) {
        assertNotNull(intent);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra(Constants.BUNDLE_WEBVIEW_LINK));
    }

    private static Camera camera(ZXingScannerView scanner) {
        // Reads the view's private mCameraWrapper by reflection; a null wrapper counts as no
        // camera, which is how the assertions tell an open camera from a closed one.
        CameraWrapper wrapper = ReflectionHelpers.getField(scanner, "mCameraWrapper");
        return wrapper != null ? wrapper.mCamera : null;
    }

    private static void idle() {
        // Advances the main looper by one second so that posted work runs before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Hands the view a camera frame with CODE's bars inside its framing rectangle. The back
     * camera is mounted at 90 degrees, so the bars run across the frame's rows.
     */
    private static void scan(ZXingScannerView scanner) {
        idle();
        Camera camera = camera(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Width and height are passed swapped because the back camera is rotated 90 degrees
        // relative to the view.
        Rect rect = scanner.getFramingRectInPreview(size.height, size.width);
        // Encodes CODE as a single-row pattern exactly as wide as the framing rectangle;
        // get(column, 0) is true for each dark module.
        BitMatrix bars = new EAN13Writer().encode(CODE, BarcodeFormat.EAN_13, rect.width(), 1);
        // Camera preview frames default to NV21, which is width*height luma bytes plus half as
        // many chroma bytes; a 640 by 480 preview gives 460800 bytes. Filling with 255 makes the
        // whole frame white.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // With the 90 degree rotation, each frame row y corresponds to a column in the view, and a
        // dark module there blackens the whole row. For example, with height 480 and rect.left
        // 100, row 0 maps to column 379, and rows whose column falls outside 0 to
        // bars.getWidth()-1 stay white.
        for (int y = 0; y < size.height; y++) {
            int column = size.height - 1 - y - rect.left;
            if (column >= 0 && column < bars.getWidth() && bars.get(column, 0)) {
                Arrays.fill(frame, y * size.width, (y + 1) * size.width, (byte) 0);
            }
        }
        // Delivers the frame as if the camera had produced it; the idle that follows lets the
        // decoded result start the activity.
        scanner.onPreviewFrame(frame, camera);
        idle();
    }
}
