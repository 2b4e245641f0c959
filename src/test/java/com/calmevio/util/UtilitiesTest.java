/*
 * Robolectric tests of the static Utilities helpers: sending error reports to the test server,
 * splitting alert text into a subject and a body, deciding whether a position falls inside an
 * alert's polygon or circle, and picking the toast text for a network failure.
 */
package com.calmevio.util;

import android.app.Application;
import android.location.Location;

import com.calmevio.vo.AlertMessage;
import com.calmevio.vo.Tuple;
import com.quatenex.anywhere.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the latitude and longitude matter to the area checks below.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Builds an alert whose area is given by the coordinate type and a JSON array of coordinate
     * strings. The other constructor arguments stay fixed across all cases.
     */
    private static AlertMessage area(String type, String coords) {
        return new AlertMessage("Test", 1, coords, "", type, "", "N");
    }

    @Test
    public void errorReportsReachTheServerExceptSslAndSocketErrors() {
        Utilities.putDataSharedPreferences("device_id", "D5", app);
        // Reports whose text names an SSL or socket exception are expected never to reach the
        // server.
        Utilities.reportErrorOnServer("Exception Name : javax.net.ssl.SSLException", "", app);
        Utilities.reportErrorOnServer("Exception Name : java.net.SocketException", "", app);
        // The second argument reaches the server as the stack_trace field, and the device id is
        // taken from shared preferences.
        Utilities.reportErrorOnServer("Exception Name : java.lang.IllegalStateException", "[at Foo.bar(Foo.java:1)]", app);
        // The wait ends as soon as a report arrives, and the count below then shows that only this
        // one was sent.
        TestMyApplication.waitFor(() -> !TestMyApplication.server.errorReports().isEmpty());

        List<Map<String, String>> reports = TestMyApplication.server.errorReports();
        assertEquals(1, reports.size());
        assertEquals("Exception Name : java.lang.IllegalStateException", reports.get(0).get("text"));
        assertEquals("D5", reports.get(0).get("device_id"));
        assertEquals("[at Foo.bar(Foo.java:1)]", reports.get(0).get("stack_trace"));
    }

    @Test
    public void alertPartsSplitAtTheFirstBarWhenBothSidesHoldText() {
        Tuple parts = Utilities.getAlertParts("Flood Warning|Move to higher ground|now");
        assertEquals("Flood Warning", parts.getFirstElement());
        // Only the first bar splits the text; any later bar stays in the body.
        assertEquals("Move to higher ground|now", parts.getSecondElement());

        parts = Utilities.getAlertParts("A|Bar too close to the start");
        // With the bar right after a one-character start, the text is not split: the bar becomes a
        // space and both parts get the whole text.
        assertEquals("A Bar too close to the start", parts.getFirstElement());
        assertEquals("A Bar too close to the start", parts.getSecondElement());

        String long50 = "This alert has no subject and is fifty chars long.";
        parts = Utilities.getAlertParts(long50);
        // Without a bar, the 50-character text gets a subject of its first 40 characters plus
        // "...", and the body is the full text.
        assertEquals(long50.substring(0, 40) + "...", parts.getFirstElement());
        assertEquals(long50, parts.getSecondElement());
    }

    @Test
    public void aLocationIsAffectedInsideAPolygonOrWithinACirclesRadius() {
        // The four corners span latitude 40.2 to 40.3 and longitude -75.3 to -75.2. The first
        // point lies in the middle, and the second lies north of the top edge.
        AlertMessage square = area("polygon", "[\"40.2\",\"-75.3\",\"40.3\",\"-75.3\",\"40.3\",\"-75.2\",\"40.2\",\"-75.2\"]");
        assertTrue(Utilities.locationAffectedByAlert(at(40.25, -75.25), square));
        assertFalse(Utilities.locationAffectedByAlert(at(40.35, -75.25), square));

        // Centre, a point on the edge, then the radius in metres.
        AlertMessage circle = area("circle", "[\"40.1\",\"-75.4\",\"40.14497\",\"-75.4\",\"5000\"]");
        // One degree of latitude is about 111.2 km, so 0.044° north of the centre is about 4.89
        // km, inside the 5000 m radius, while 0.046° is about 5.11 km, outside it.
        assertTrue(Utilities.locationAffectedByAlert(at(40.144, -75.4), circle));
        assertFalse(Utilities.locationAffectedByAlert(at(40.146, -75.4), circle));

        // A coordinate that is not a number makes the check return false; no exception escapes.
        assertFalse(Utilities.locationAffectedByAlert(at(40.25, -75.25), area("polygon", "[\"forty\",\"-75.3\"]")));
    }

    @Test
    public void onlyAnUnknownHostIsToldAsNoInternet() {
        // Only this unresolved-host text maps to the no-internet message; any other text, such as
        // "timeout", gets the generic one.
        Utilities.showFailureCallbackMessage("Unable to resolve host \"server\": No address", app);
        assertEquals(app.getString(R.string.no_internet_message), ShadowToast.getTextOfLatestToast());
        Utilities.showFailureCallbackMessage("timeout", app);
        assertEquals(app.getString(R.string.generic_error_message), ShadowToast.getTextOfLatestToast());
    }
}
