/*
 * Collects the passbook filter choices and hands them to MBook as string extras, then closes
 * itself. onCreate fills both date fields with today's dd-MM-yyyy, so day() always has text to
 * rearrange. The pick buttons open DatePickerFragment on a field, which writes the chosen date
 * back in that same format. applyFilter reads the radios and fields, builds the intent and starts
 * MBook over any screens above it.
 */
package com.cyrefen.mobilebank.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jalnolin.DateFormatter;
import com.jalnolin.DatePickerFragment;
import com.jalnolin.LayoutIds;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

import minh.app.mbook.MBook;

/**
 * Passbook filter: all dates or a date range, remarks text, credit/debit/both and an amount range.
 * Opens the passbook's first page with every filter extra that MBook and MBookNP read.
 */
public class PassbookFilter extends SyncActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.passbookFilter);
        setTitle("Filter Transactions");
        // Both dates start as today, so with no picking the range is a single day and day() never
        // sees an empty field.
        field(ViewIds.filterFromDate).setText(DateFormatter.formatCurrentDate("dd-MM-yyyy"));
        field(ViewIds.filterToDate).setText(DateFormatter.formatCurrentDate("dd-MM-yyyy"));
    }

    @Override
    public void performSync() {
    }

    public EditText field(int id) {
        return (EditText) findViewById(id);
    }

    /**
     * The text is trimmed, so a field holding only spaces counts as empty in applyFilter's
     * FILTERONLY test.
     */
    public String text(int id) {
        return field(id).getText().toString().trim();
    }

    // the picker's dd-MM-yyyy as the yyyyMMdd that TRAN_DATE holds
    public String day(int id) {
        String d = text(id);
        // Needs the fixed dd-MM-yyyy layout: characters 6 onward are the year, 3-4 the month and
        // 0-1 the day; text shorter than six characters throws StringIndexOutOfBoundsException.
        return d.substring(6) + d.substring(3, 5) + d.substring(0, 2);
    }

    public void pickFromDate(View v) {
        new DatePickerFragment(field(ViewIds.filterFromDate)).show(getSupportFragmentManager(), "date_picker");
    }

    public void pickToDate(View v) {
        new DatePickerFragment(field(ViewIds.filterToDate)).show(getSupportFragmentManager(), "date_picker");
    }

    public void applyFilter(View v) {
        // Credit wins over debit, and with neither checked the type is "B".
        String type = ((RadioButton) findViewById(ViewIds.filterCredit)).isChecked() ? "C"
                : ((RadioButton) findViewById(ViewIds.filterDebit)).isChecked() ? "D" : "B";
        String remarks = text(ViewIds.filterRemarks), from = text(ViewIds.filterAmountFrom), upto = text(ViewIds.filterAmountTo);
        Intent intent = new Intent(this, MBook.class);
        intent.putExtra("CALLEDFLG", "0");
        intent.putExtra("FILTERFLG", "1");
        intent.putExtra("ALLFLG", ((RadioButton) findViewById(ViewIds.filterAllDates)).isChecked() ? "1" : "0");
        // Both dates are sent alongside ALLFLG even when all dates is chosen, which is why
        // onCreate must leave readable text in both fields.
        intent.putExtra("FROMDATE", day(ViewIds.filterFromDate));
        intent.putExtra("UPTODATE", day(ViewIds.filterToDate));
        intent.putExtra("REMARKS", remarks);
        intent.putExtra("TRANTYPE", type);
        intent.putExtra("TRANAMOUNT", from);
        intent.putExtra("UPTOTRANAMOUNT", upto);
        // running balances and opening/closing rows hold only when no more than the dates are filtered
        intent.putExtra("FILTERONLY", (remarks + from + upto).isEmpty() && type.equals("B") ? "1" : "0");
        intent.putExtra("FIRSTSHARE", "0");
        // If MBook is already in the task, the screens above it are closed, so the new filter does
        // not stack on an old page.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Removes the filter screen so that Back from the new page does not return here.
        finish();
    }
}
