/*
 * Runs the code-redeeming client against a local CodeServer. setUp points both code webservice
 * patterns at that server and starts Unlock with the key the server accepts. Each test then calls
 * redeemCode or onURLCode and turns the main looper until the Recorder appends one result string.
 * That string joins the code with either its features or its failure reason, so every outcome is
 * asserted as one line. Some tests restart Unlock with another key or repoint a pattern partway
 * through, and tearDown stops the server.
 */
package com.batch.code;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.sdk.code.core.Parameters;
import com.sdk.code.server.CodeServer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rs.lib.Loop;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    /**
     * Results are kept in arrival order. last() reads the entry at the size the list had before
     * the call, so it returns the result of that call and not an earlier one.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * One recorder serves two roles: it is the listener passed to each redeemCode call, and in
     * some tests it is also the runtime listener for URL codes.
     */
    private final Recorder recorder = new Recorder();
    private Application app;
    private CodeServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new CodeServer("KEY");
        // Pattern "p" replaces the code-check service and "ap" replaces the callback service, both
        // on the local server.
        Parameters.getInstance(app).set("ws.code.pattern", server.pattern("p"), false);
        Parameters.getInstance(app).set("ws.codecallback.pattern", server.pattern("ap"), false);
        // Started only after both patterns point at the local server.
        Unlock.start(app, "KEY");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void redeemedCodes() throws Exception {
        // An unknown code fails with null details, which is why nothing follows the reason in the
        // string.
        assertEquals("NOPE INVALID_CODE", redeem("NOPE"));
        server.fail("BROKEN");
        // A code the server is told to fail reports UNEXPECTED_ERROR, and its details message is
        // appended after the reason.
        assertEquals("BROKEN UNEXPECTED_ERROR code could not be checked", redeem("BROKEN"));
        server.succeed("PRO", "pro", "pack");
        // The features print in list form, as "[pro, pack]", in the order they were given to
        // succeed.
        assertEquals("PRO [pro, pack]", redeem("PRO"));
        // A conditional code succeeds only when its conditions match this install's data; here the
        // condition is this install's own id.
        server.conditional("MINE", Map.of("install_id", Unlock.installInfo.getInstallId()), "pro");
        assertEquals("MINE [pro]", redeem("MINE"));
        server.conditional("OTHERS", Map.of("install_id", "another install"), "pro");
        // A condition on another install's id gives MISMATCH_CONDITIONS.
        assertEquals("OTHERS MISMATCH_CONDITIONS", redeem("OTHERS"));
    }

    @Test
    public void urlCodeReachesTheRuntimeListenerOrTheFallback() throws Exception {
        List<Contents> fallen = new ArrayList<>();
        // With no runtime listener set, the contents of a URL code are expected to go to the
        // fallback.
        Unlock.setRuntimeListener(null);
        Unlock.setFallback(fallen::add);
        server.succeed("LINK", "pro");
        Unlock.onURLCode(app, "LINK");
        Loop.until(() -> fallen.size() == 1);
        assertEquals(List.of("pro"), fallen.get(0).getFeatures());

        // The listener set before this restart is expected to receive the URL results that follow.
        Unlock.setRuntimeListener(recorder);
        Unlock.start(app, "KEY");
        assertEquals("url LINK [pro]", url("LINK"));
        // Through the URL path an unknown code reports MISMATCH_CONDITIONS, not the INVALID_CODE
        // that redeem gives.
        assertEquals("url NOPE MISMATCH_CONDITIONS", url("NOPE"));
        // The fallback got nothing more once a runtime listener was set.
        assertEquals(1, fallen.size());
    }

    @Test
    public void advertisingIdIsReadyWithOrWithoutPlayServices() throws Exception {
        // Resets the static flag so the next start checks for Play Services again.
        forgetPlayServices();
        Unlock.start(app, "KEY");
        // Without Play Services the identifier is ready at once with a null id, so no looper turns
        // are needed before checking it.
        assertTrue(Unlock.advertisingIdentifier.isReady());
        assertNull(Unlock.advertisingIdentifier.getAdvertisingId());
        assertTrue(Unlock.advertisingIdentifier.getUserAgent().startsWith("yo.app/1.26.4 (Android "));

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Robolectric's package manager shadow makes the Play Services package appear installed.
        shadowOf(app.getPackageManager()).installPackage(playServices);
        forgetPlayServices();
        Unlock.start(app, "KEY");
        AdvertisingIdentifier identifier = Unlock.advertisingIdentifier;
        // With Play Services the id arrives later, so the test turns the looper until the
        // identifier is ready.
        Loop.until(identifier::isReady);
        assertNotNull(identifier.getAdvertisingId());
        assertFalse(identifier.isAdTrackingLimited());
        // The server sees it among the install's ids.
        server.conditional("AD", Map.of("advertising_id", identifier.getAdvertisingId()), "pro");
        assertEquals("AD [pro]", redeem("AD"));
    }

    @Test
    public void installInfoIsKeptAcrossStarts() {
        String id = Unlock.installInfo.getInstallId();
        Date date = Unlock.installInfo.getInstallDate();
        Unlock.start(app, "KEY");
        // The install id and date are expected to survive a restart unchanged.
        assertEquals(id, Unlock.installInfo.getInstallId());
        assertEquals(date, Unlock.installInfo.getInstallDate());
        assertEquals(36, id.length());
    }

    @Test
    public void webserviceFailures() throws Exception {
        server.conditional("NO_CONDITIONS", Map.of(), "pro");
        // A conditional code with an empty condition map fails with UNEXPECTED_ERROR and no
        // details.
        assertEquals("NO_CONDITIONS UNEXPECTED_ERROR", redeem("NO_CONDITIONS"));
        server.succeed("EMPTY");
        // A success with no features is also treated as an unexpected error, both through redeem
        // and through a URL.
        assertEquals("EMPTY UNEXPECTED_ERROR", redeem("EMPTY"));
        Unlock.setRuntimeListener(recorder);
        assertEquals("url EMPTY UNEXPECTED_ERROR", url("EMPTY"));

        // Starting with a key the server does not accept makes both the redeem path and the URL
        // path report INVALID_API_KEY.
        Unlock.start(app, "OLD");
        Unlock.setRuntimeListener(recorder);
        assertEquals("PRO INVALID_API_KEY", redeem("PRO"));
        assertEquals("url PRO INVALID_API_KEY", url("PRO"));

        Unlock.start(app, "KEY");
        Unlock.setRuntimeListener(recorder);
        // Once the server deactivates the key, both paths report DEACTIVATED_API_KEY.
        server.deactivate();
        assertEquals("PRO DEACTIVATED_API_KEY", redeem("PRO"));
        assertEquals("url PRO DEACTIVATED_API_KEY", url("PRO"));

        // The server still answers on this unhandled path, so the result is UNEXPECTED_ERROR and
        // not a network error.
        Parameters.getInstance(app).set("ws.code.pattern", server.pattern("nowhere"), false);
        assertEquals("PRO UNEXPECTED_ERROR", redeem("PRO"));

        // With the server stopped, the URL path reports NETWORK_ERROR. The pattern is then
        // restored to "p" to show that the real path fails the same way.
        server.stop();
        assertEquals("url PRO NETWORK_ERROR", url("PRO"));
        Parameters.getInstance(app).set("ws.code.pattern", server.pattern("p"), false);
        assertEquals("PRO NETWORK_ERROR", redeem("PRO"));
    }

    private static void forgetPlayServices() throws Exception {
        // Reflection reaches the utility class's private static initialized flag.
        java.lang.reflect.Field initialized = GooglePlayServicesUtils.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
    }

    private String redeem(String code) throws Exception {
        Unlock.redeemCode(app, code, recorder);
        return last();
    }

    private String url(String code) throws Exception {
        Unlock.onURLCode(app, code);
        return last();
    }

    private String last() {
        int count = results.size();
        // Loop.until throws AssertionError "timed out" after ten seconds if no result arrives.
        Loop.until(() -> results.size() > count);
        return results.get(count);
    }

    private class Recorder implements UnlockListener, RuntimeListener {
        @Override
        public void onRedeemCodeSuccess(String code, Contents contents) {
            results.add(code + " " + contents.getFeatures());
        }

        @Override
        public void onRedeemCodeFailed(String code, FailureReason reason, FailureDetails details) {
            // The details message is appended only when details are present.
            results.add(code + " " + reason + (details == null ? "" : " " + details.getMessage()));
        }

        @Override
        public void onURLCodeSuccess(String code, Contents contents) {
            results.add("url " + code + " " + contents.getFeatures());
        }

        @Override
        public void onURLCodeFailed(String code, FailureReason reason, FailureDetails details) {
            // URL failures record the reason without any details, so URL strings end at the
            // reason.
            results.add("url " + code + " " + reason);
        }
    }
}
