/*
 * Adds transactions to the ledger and opens Ledger. It presses the Pie Chart button and accepts
 * the dialog that follows, then checks the intent this starts. It opens PieChartActivityListView
 * with that intent and reads each chart row's title and slices.
 */
package com.jalnolin.chart;

import static com.cyrefen.mobilebank.account.LedgerTest.addTran;
import static com.cyrefen.mobilebank.account.LedgerTest.byText;
import static com.cyrefen.mobilebank.account.LedgerTest.day;
import static com.jalnolin.ScreenActions.idle;
import static com.cyrefen.mobilebank.account.LedgerTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrefen.mobilebank.account.Ledger;
import com.cyrefen.mobilebank.account.LedgerTest;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.jalnolin.ViewIds;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PieChartActivityListViewTest {
    @Rule
    public final LedgerTest.WithHeads bank = new LedgerTest.WithHeads();

    /** A chart row's title and its slices as "head percent" pairs. */
    private static String chart(View row) {
        StringBuilder out = new StringBuilder(((TextView) row.findViewById(ViewIds.chart_title)).getText());
        PieDataSet slices = ((PieChart) row.findViewById(ViewIds.pie_chart)).getData().getDataSet();
        for (int i = 0; i < slices.getEntryCount(); i++) {
            // getValue is a float, so a share of 25 reads as 25.0 in the expected strings.
            out.append(" ").append(slices.getEntryForIndex(i).getLabel()).append(" ").append(slices.getEntryForIndex(i).getValue());
        }
        return out.toString();
    }

    @Test
    public void pieButtonChartsTheMonthsExpenseAndIncomeSharesPerHead() {
        // The expense entries this month (fourth argument 0) are Food 250 + 750 = 1000 and Fuel
        // 3000, a total of 4000. That gives Food 25% and Fuel 75%; the Travel entry from the month
        // before is left out.
        addTran("Food", day(1, 0), "250", 0, "");
        addTran("Food", day(3, 0), "750", 0, "");
        addTran("Fuel", day(4, 0), "3000", 0, "");
        addTran("Travel", day(28, 1), "500", 0, "last month");
        // The income entries (fourth argument 1) are Education 2000 and Health 500, a total of
        // 2500, giving 80% and 20%. Health falls on the month's last day, so the month's end must
        // be counted.
        addTran("Education", day(6, 0), "2000", 1, "");
        addTran("Health", day(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), 0), "500", 1, "month end");

        Ledger ledger = open(Ledger.class, null);
        byText(ledger.getWindow().getDecorView(), "Pie Chart").performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(ledger).getNextStartedActivity();
        assertEquals(PieChartActivityListView.class.getName(), next.getComponent().getClassName());
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from zero, and the extra carries that value as a string.
        assertEquals(String.valueOf(today.get(Calendar.MONTH)), next.getStringExtra("MONTH"));
        assertEquals(String.valueOf(today.get(Calendar.YEAR)), next.getStringExtra("YEAR"));

        PieChartActivityListView screen = Robolectric.buildActivity(PieChartActivityListView.class, next).setup().get();
        idle();
        // A ListView holds children only for the rows on screen, so child 0 is the expense chart,
        // and the income chart needs scrolling to reach.
        ListView charts = screen.findViewById(ViewIds.listView);
        assertEquals("Expense Analysis Food 25.0 Fuel 75.0", chart(charts.getChildAt(0)));
        charts.scrollListBy(2000);
        idle();
        View last = charts.getChildAt(charts.getChildCount() - 1);
        assertEquals("Income Analysis Education 80.0 Health 20.0", chart(last));
    }
}
