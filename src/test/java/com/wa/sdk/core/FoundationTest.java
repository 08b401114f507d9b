/*
 * Robolectric checks of SDK foundations that need no activity. They cover component configuration
 * read from assets and instantiated by WAComponentFactory, the device id taken from telephony, and
 * Parcelable round trips of user and result models. Each test sets up only the shadowed platform
 * state it reads.
 */
package com.wa.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.gg.social.WAGGSocial;
import com.wa.sdk.user.model.WAShortUrlResult;
import com.wa.sdk.user.model.WAUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void assetsConfigIsParsedAndFactoryCreatesOneInstancePerComponent() {
        WASdkProperties properties = WASdkProperties.getInstance();
        // initComponents reads the component table from the application's assets. The checks below
        // expect three USR entries, with GHG_INTEGRATION and GUEST mapped to class names.
        properties.initComponents(RuntimeEnvironment.getApplication());

        assertEquals("com.wa.sdk.wa.user.web.WAWebLoginUser", properties.getComponent("GHG_INTEGRATION", "USR").getValue());
        assertEquals("com.wa.sdk.wa.user.WASdkUser", properties.getComponent("GUEST", "USR").getValue());
        assertEquals(3, properties.getComponentsByModule("USR").size());

        Object social = WAComponentFactory.createComponent("GOOGLE", "SOC");
        assertTrue(social instanceof WAGGSocial);
        // A second request for the same platform and module returns the identical object. An
        // unknown platform or module gives null rather than an exception.
        assertSame(social, WAComponentFactory.createComponent("GOOGLE", "SOC"));
        assertNull(WAComponentFactory.createComponent("FACEBOOK", "SOC"));
        assertNull(WAComponentFactory.createComponent("GOOGLE", "NONE"));
    }

    @Test
    public void deviceIdIsTheFirstSlotsImeiOnAGsmPhone() {
        Application app = RuntimeEnvironment.getApplication();
        // The ENABLE_IM meta-data flag, both phone-state permissions and a GSM phone type are all
        // set before the call. Two slots get different IMEIs, and the expected id is the one in
        // slot 0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("com.wa.sdk.interface.ENABLE_IM", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, "android.permission.READ_PRIVILEGED_PHONE_STATE");
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        phone.setImei(0, "356938035643809");
        phone.setImei(1, "356938035643817");
        assertEquals("356938035643809", WAUtil.getDeviceId(app));
    }

    @Test
    public void parcelledUserAndFailureKeepEveryField() {
        WAUser user = new WAUser("GHG_INTEGRATION");
        user.setGhwUserId("u1");
        user.setId("p1");
        user.setLastInvitedTime(5L);
        WAUser back = parcel(user, WAUser.CREATOR);
        assertEquals(Arrays.asList("GHG_INTEGRATION", "u1", "p1", 5L),
                Arrays.asList(back.getPlatform(), back.getGhwUserId(), back.getId(), back.getLastInvitedTime()));
        // A failure result carries only a code and a message, and both must survive the round
        // trip.
        WAShortUrlResult failure = parcel(new WAShortUrlResult(4059, "User center close"), WAShortUrlResult.CREATOR);
        assertEquals(Arrays.asList(4059, "User center close"), Arrays.asList(failure.getCode(), failure.getMessage()));
    }

    private static <T extends Parcelable> T parcel(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first byte writeToParcel wrote;
        // without this, reading would begin at the end of the data.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }
}
