/*
 * Checks the account screen reached from the left menu. After the card info loads, the screen
 * shows the total, the deposit and the balance, and its two buttons start the top-up and
 * payment-record screens. AppHost.reset gives every run the same seeded card.
 */
package com.fenrovex.carlease.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void leftMenuOpensAccountWithCardFiguresAndItsButtonsOpenTopUpAndRecords() {
        MainActivity main = (MainActivity) AppHost.login("13800000001", "123456");
        main.findViewById(R.id.menuLink01).performClick();
        Intent intent = AppHost.nextStarted();
        assertEquals(MyAccountActivity.class.getName(), intent.getComponent().getClassName());
        MyAccountActivity account = AppHost.launch(intent);
        TextView total = account.findViewById(R.id.moneyTotal);
        // The total stays empty until the card query answers, so its length signals that all three
        // figures can be read.
        AppHost.runUntil("the card info", () -> total.length() > 0);
        // seed: balance 200, deposit 500
        assertEquals("700.0", total.getText().toString());
        assertEquals("500.0", ((TextView) account.findViewById(R.id.moneyDeposit)).getText().toString());
        assertEquals("200.0", ((TextView) account.findViewById(R.id.money)).getText().toString());

        // The buttons only start screens; the test checks each intent's target and launches
        // neither.
        account.findViewById(R.id.btnPay).performClick();
        assertEquals(PayActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        account.findViewById(R.id.btnPayRecord).performClick();
        assertEquals(PayRecordActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }
}
