/*
 * Checks which delegates DefaultDelegateFactory builds from a config map and in what order. It
 * also checks how the factory handles a comScore library whose version it does not support. A
 * Robolectric shadow makes CSAppTag report an old version; the factory drops the delegate quietly,
 * or throws when EchoDebug.DEBUG_ENABLED is set.
 */
package uk.co.quarator.echo.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import uk.co.quarator.echo.delegate.comscore.CSAppTag;
import uk.co.quarator.echo.delegate.comscore.ComScoreDelegate;
import uk.co.quarator.echo.delegate.comscore.UnsupportedComscoreVersion;
import uk.co.quarator.echo.delegate.rum.RumDelegate;
import uk.co.quarator.echo.delegate.spring.SpringDelegate;
import uk.co.quarator.echo.device.DefaultDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.util.EchoDebug;

@RunWith(RobolectricTestRunner.class)
public class DefaultDelegateFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty config and edits
     * it between calls to delegates().
     */
    private final HashMap<String, String> config = new HashMap<String, String>();

    private List<Delegate> delegates() {
        return new DefaultDelegateFactory().getDelegates("App", ApplicationType.MOBILE_APP, "home", context,
                new DefaultDeviceDataProvider(context), config);
    }

    @Test
    public void buildsEnabledDelegatesInOrder() {
        // The top-level switch accepts TRUE, and the RUM URL works with spaces around it.
        config.put("enabled", "TRUE");
        config.put("comscore.enabled", "true");
        config.put("rum.enabled", "true");
        config.put("rum.url", " http://localhost:9/rum ");
        config.put("barb.enabled", "true");
        config.put("barb.site_code", "site");
        config.put("cache_mode", "offline");

        List<Delegate> all = delegates();
        // The order is ComScore, RUM, then BARB, independent of the order in which the keys were
        // put into the map.
        assertEquals(3, all.size());
        assertTrue(all.get(0) instanceof ComScoreDelegate);
        assertTrue(all.get(1) instanceof RumDelegate);
        assertTrue(all.get(2) instanceof SpringDelegate);

        // Any RUM value other than true drops that delegate; the others keep their order.
        config.put("rum.enabled", "no");
        List<Delegate> some = delegates();
        assertEquals(2, some.size());
        assertTrue(some.get(1) instanceof SpringDelegate);

        // yes does not count as enabled, so nothing is built at all.
        config.put("enabled", "yes");
        assertTrue(delegates().isEmpty());
    }

    /** comScore's app tag as an older library would report it. */
    @Implements(CSAppTag.class)
    public static class OldAppTag {
        @Implementation
        public String getVersion() {
            return "1.0";
        }
    }

    @Test
    @Config(shadows = OldAppTag.class, instrumentedPackages = "uk.co.quarator.echo.delegate.comscore")
    public void unsupportedComScoreIsDroppedUnlessDebugging() {
        config.put("enabled", "true");
        config.put("comscore.enabled", "true");
        // Without debugging, the unsupported comScore delegate is left out, and nothing else is
        // enabled.
        assertTrue(delegates().isEmpty());

        EchoDebug.DEBUG_ENABLED = true;
        try {
            assertThrows(UnsupportedComscoreVersion.class, this::delegates);
        } finally {
            // DEBUG_ENABLED is static, so it is reset in finally to keep it from leaking into
            // other tests.
            EchoDebug.DEBUG_ENABLED = false;
        }
    }
}
