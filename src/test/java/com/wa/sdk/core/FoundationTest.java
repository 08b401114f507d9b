package com.wa.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;


import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl.RequestCodeOffset;
import com.wa.sdk.gg.social.WAGGSocial;
import com.wa.sdk.pay.model.WAPayReportBean;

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

    @Test
    public void activityResultsGoToTheCallbackOfTheirRequestCode() {
        int review = RequestCodeOffset.GameReview.toRequestCode();
        int deletion = RequestCodeOffset.AccountDeletion.toRequestCode();
        assertTrue(review != deletion && review < 0x10000 && deletion < 0x10000);

        final int[] seen = {0, 0};
        WACallbackManager.getInstance().registerCallbackImpl(review, (resultCode, data) -> { seen[0] = resultCode; return true; });
        WACallbackManager.getInstance().registerCallbackImpl(deletion, (resultCode, data) -> { seen[1] = resultCode; return true; });

        assertTrue(WACommonProxy.onActivityResult(review, Activity.RESULT_OK, new Intent()));
        assertEquals(Activity.RESULT_OK, seen[0]);
        assertEquals(0, seen[1]);
        assertFalse(WACommonProxy.onActivityResult(0x7777, Activity.RESULT_OK, null));
    }

    @Test
    public void payReportSurvivesJsonRoundTrip() {
        WAPayReportBean bean = new WAPayReportBean("GOOGLE", "u1", "s1", "o1", 990000L, 1990000L, 60L, "gem", 1);
        bean.setPlatformOrderId("GPA.1");
        bean.setDefaultCurrency("USD");
        bean.putExtra("k", "v");

        WAPayReportBean copy = WAPayReportBean.fromJSON(bean.toJSON());

        assertEquals("GOOGLE", copy.getPlatform());
        assertEquals("o1", copy.getOrderId());
        assertEquals("GPA.1", copy.getPlatformOrderId());
        assertEquals(990000L, copy.getDefaultAmountMicros());
        assertEquals(1990000L, copy.getPriceAmountMicros());
        assertEquals(60L, copy.getVirtualCoinAmount());
        assertEquals(1, copy.getOrderStatus());
        assertEquals("-1", copy.getGameUserId());
    }
}
