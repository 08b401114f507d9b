package com.wa.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.wa.sdk.gg.social.WAGGSocial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void assetsConfigIsParsedAndFactoryCreatesOneInstancePerComponent() {
        WASdkProperties properties = WASdkProperties.getInstance();
        properties.initComponents(RuntimeEnvironment.getApplication());

        assertEquals("com.wa.sdk.wa.user.web.WAWebLoginUser", properties.getComponent("GHG_INTEGRATION", "USR").getValue());
        assertEquals("com.wa.sdk.wa.user.WASdkUser", properties.getComponent("GUEST", "USR").getValue());
        assertEquals(3, properties.getComponentsByModule("USR").size());

        Object social = WAComponentFactory.createComponent("GOOGLE", "SOC");
        assertTrue(social instanceof WAGGSocial);
        assertSame(social, WAComponentFactory.createComponent("GOOGLE", "SOC"));
        assertNull(WAComponentFactory.createComponent("FACEBOOK", "SOC"));
        assertNull(WAComponentFactory.createComponent("GOOGLE", "NONE"));
    }
}
