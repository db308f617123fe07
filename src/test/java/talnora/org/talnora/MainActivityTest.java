package talnora.org.talnora;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.NewsPortalServer;
import talnora.org.talnora.base.GlobalVariable;
import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.utilities.push_config.PushRegId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J1 start-up and J2 push registration, through the launcher activity. */
public class MainActivityTest extends ScreenTest {

    @Test
    public void startUpPublishesHomeDataAndOpensHome() throws Exception {
        assertNotNull(startHome());

        assertEquals(11, GlobalVariable.categoryModelArrayList.size());
        assertEquals("Puja Special (পুজো)", GlobalVariable.categoryModelArrayList.get(8).getCategory_name());
        assertEquals("Eastmoor", GlobalVariable.districtModelArrayList.get(2).getDistrict_name());
        assertEquals("home_ad1.jpg", GlobalVariable.homeAdsArrayList.get(0).getImage());
        assertEquals("101", GlobalVariable.breakingNewsList.get(0).getId());
        assertEquals(3, GlobalVariable.breakingNewsList.size());
    }

    @Test
    public void statusOtherThanOneGoesOnWithoutBreakingNewsButStopsWithoutHomeData() throws Exception {
        WebServices.FETCH_BREAKING_NEWS = reply("{\"status\":\"0\",\"message\":\"No news found\"}", false);
        startHome();
        assertEquals(0, GlobalVariable.breakingNewsList.size());

        // Home data now gets the same status "0" answer.
        WebServices.HOME_DATA = WebServices.FETCH_BREAKING_NEWS;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Server under maintenance", dialogMessage());
    }

    @Test
    public void unreachableServerShowsNetworkError() throws Exception {
        NewsPortalServer.stop();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), dialogMessage());
        } finally {
            NewsPortalServer.start();
        }
    }

    @Test
    public void bodyThatIsNotJsonShowsMaintenance() throws Exception {
        NewsPortalServer.setMaintenance(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Server under maintenance", dialogMessage());
    }

    @Test
    public void storedRegistrationIdGoesOutAsDeviceId() throws Exception {
        PushRegId push = new PushRegId(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("a registration id", () -> !push.getRegistrationId(RuntimeEnvironment.getApplication()).isEmpty());
        String id = push.getRegistrationId(RuntimeEnvironment.getApplication());
        next(HomeActivity.class);
        assertEquals("", NewsPortalServer.lastDeviceId());

        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("the stored id sent", () -> id.equals(NewsPortalServer.lastDeviceId()));
        assertTrue(id.startsWith("reg-"));
    }
}
