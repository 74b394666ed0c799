/*
 * Checks that the Application Robolectric creates from the manifest is the same object
 * VehiculumApplication.getInstance() returns.
 */
package pl.rensavel.vehiculum.android;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VehiculumApplicationTest {

    @Test
    public void applicationStartsFromTheManifest() {
        assertSame(RuntimeEnvironment.getApplication(), VehiculumApplication.getInstance());
    }
}
