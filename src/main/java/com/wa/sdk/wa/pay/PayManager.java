/*
 * Holds a single reference to the WINGA pay component and replays its cache of unconfirmed
 * purchase reports. init must run first; until it finds the component, start and refresh return at
 * once. Both entry points share resendReports, which reads the component under the lock and then
 * reports each cached bean again outside it.
 */
package com.wa.sdk.wa.pay;

import android.content.Context;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.wa.WASdkLogTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Resends, once a user is signed in, the pay reports the WINGA pay component still holds
 * unconfirmed, so a purchase reported while logged out or offline reaches the server. Without a
 * WINGA pay component it does nothing.
 */
public class PayManager {

    private static final PayManager instance = new PayManager();

    private WAIPay payComponent;

    private PayManager() {
    }

    public static PayManager getInstance() {
        return instance;
    }

    /**
     * Finds the WINGA pay component once and loads its report cache. Later calls do nothing.
     */
    public synchronized void init(Context context) {
        if (payComponent != null) {
            return;
        }
        // Null when no WINGA PAY component is configured; payComponent then stays null, so the
        // next init call tries again.
        payComponent = WAComponentFactory.createComponent("WINGA", "PAY");
        if (payComponent != null) {
            payComponent.initializePayReporter(context.getApplicationContext());
        }
    }

    /**
     * Called after every login.
     */
    public void start() {
        resendReports();
    }

    /**
     * Called after the user-center notice is fetched.
     */
    public void refresh() {
        resendReports();
    }

    private void resendReports() {
        WAIPay component;
        synchronized (this) {
            component = payComponent;
        }
        if (component == null) {
            return;
        }
        Map<String, WAPayReportBean> cache = component.getPayReporterMemoryCache();
        // Nothing cached means nothing to resend.
        if (cache == null || cache.isEmpty()) {
            return;
        }
        // A copy: reporting puts the bean back into the same cache.
        List<WAPayReportBean> reports = new ArrayList<>(cache.values());
        LogUtil.d(WASdkLogTag.TAG, "PayManager--resend unconfirmed pay reports: " + reports.size());
        for (WAPayReportBean bean : reports) {
            // Passes checkingIfAbnormal as true and no callback. The component removes a confirmed
            // report from its cache; a failed one stays for the next call.
            component.reportPurchaseResult(bean, true, null);
        }
    }
}
