/*
 * Checks under Robolectric that ForceUpdateService is declared in the app manifest and that
 * creating, starting, binding and destroying it each leave the expected text as the latest toast.
 */
package com.gs.forceupdate;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateServiceTest {

    @Test
    public void declaredServiceToastsEachLifecycleStep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's package manager throws NameNotFoundException for a service the manifest
        // does not declare, so this call fails the test in that case; its return value is not
        // used.
        app.getPackageManager().getServiceInfo(new ComponentName(app, ForceUpdateService.class), 0);

        Intent intent = new Intent(app, ForceUpdateService.class);
        ServiceController<ForceUpdateService> service = Robolectric.buildService(ForceUpdateService.class, intent).create();
        assertEquals("Service created!", ShadowToast.getTextOfLatestToast());
        service.startCommand(0, 1);
        assertEquals("Service started by user.", ShadowToast.getTextOfLatestToast());
        service.bind();
        // Binding leaves the same text as creating, so the count below is what shows that bind
        // made a toast of its own.
        assertEquals("Service created!", ShadowToast.getTextOfLatestToast());
        service.destroy();
        assertEquals("Service stopped", ShadowToast.getTextOfLatestToast());
        // Four toasts in all across the four lifecycle steps.
        assertEquals(4, ShadowToast.shownToastCount());
    }
}
