/*
 * Opens the pay records screen through the main menu and my account. It checks the two records
 * seeded for the first user, newest first, by building each row view and reading its amount, time
 * and type labels.
 */
package com.fenrovex.carlease.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayRecordActivityTest {

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void recordsComeFromBackendNewestFirstWithDateTypeAndAmount() {
        MainActivity main = (MainActivity) AppHost.login("13800000001", "123456");
        main.findViewById(R.id.menuLink01).performClick();
        MyAccountActivity account = AppHost.launch(AppHost.nextStarted());
        account.findViewById(R.id.btnPayRecord).performClick();
        PayRecordActivity records = AppHost.launch(AppHost.nextStarted());
        ListView list = records.findViewById(R.id.listView);
        // The adapter is set only once the records have loaded.
        AppHost.runUntil("the pay records", () -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        assertRow(list, 0, "充值金额：100.0元", "充值时间：2024-05-19 08:02:44", "微信");
        assertRow(list, 1, "充值金额：200.0元", "充值时间：2024-05-18 20:31:10", "支付宝");
    }

    /**
     * Builds the row with no view to reuse and compares all three labels as strings.
     */
    static void assertRow(ListView list, int position, String fee, String date, String type) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(fee, ((TextView) row.findViewById(R.id.payFee)).getText().toString());
        assertEquals(date, ((TextView) row.findViewById(R.id.payDate)).getText().toString());
        assertEquals(type, ((TextView) row.findViewById(R.id.payType)).getText().toString());
    }
}
