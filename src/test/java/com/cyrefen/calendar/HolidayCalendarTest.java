/*
 * Drives the holiday calendar screen under Robolectric with the BankServer that BankSession
 * starts. open reaches the screen from the home page, choose answers its state dialog, and walk
 * steps the month buttons from January to a given month, collecting listed rows and white-marked
 * days; expected derives the same two lists from the seeded dates, so the first test compares them
 * whole for two states.
 */
package com.cyrefen.calendar;

import static com.jalnolin.ucombook.MainActivityTest.home;
import static com.jalnolin.ScreenActions.idle;
import static com.jalnolin.ucombook.MainActivityTest.next;
import static com.jalnolin.ScreenActions.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import bankserver.BankServer;

import com.jalnolin.AppConfig;
import com.jalnolin.BankSession;
import com.jalnolin.DatabaseManager;
import com.jalnolin.ViewIds;
import com.jalnolin.ucombook.MainActivity;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HolidayCalendarTest {
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US);
    private BankServer server;

    /** The calendar as the Home Page's Holiday calendar entry opens it. */
    static HolidayCalendar open() throws Exception {
        MainActivity main = home("1", "0", "0");
        main.findViewById(ViewIds.holidayCalendarButton).performClick();
        idle();
        // next(main) takes the screen the click started; the cast fails if it is another activity.
        return (HolidayCalendar) next(main);
    }

    /** Picks the state in the (open) state dialog and confirms it. */
    static void choose(String state) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView states = dialog.getListView();
        // Clicks every item whose text matches exactly; a name not listed clicks nothing, but the
        // positive button below still fires.
        for (int i = 0; i < states.getCount(); i++) if (states.getItemAtPosition(i).toString().equals(state)) states.performItemClick(null, i, i);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The holidays listed, then the days marked, from January of this year to the month of `last`. */
    static List<String> walk(HolidayCalendar screen, YearMonth last) {
        // Steps back with the previous button until the title reads January of this year,
        // whichever month the screen opened on.
        while (!YearMonth.parse(text(screen, ViewIds.monthTitle), MONTH).equals(YearMonth.now().withMonth(1)))
            screen.findViewById(ViewIds.previousButton).performClick();
        List<String> rows = new ArrayList<>(), marks = new ArrayList<>();
        // shown and the title move together, one month per next click, and the assert stops the
        // walk if they part.
        for (YearMonth shown = YearMonth.now().withMonth(1); !shown.isAfter(last); shown = shown.plusMonths(1)) {
            assertEquals(shown, YearMonth.parse(text(screen, ViewIds.monthTitle), MONTH));
            ListView list = screen.findViewById(ViewIds.holidayList);
            // Starts at 1, skipping the adapter's first item, and keeps each later row's text.
            for (int i = 1; i < list.getAdapter().getCount(); i++) rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
            GridView grid = screen.findViewById(ViewIds.dayGrid);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Button cell = grid.getAdapter().getView(i, null, grid).findViewById(ViewIds.cellButton);
                // A day in white text counts as marked, and its tag text is what expected's
                // day-month-year labels must match.
                if (cell.getCurrentTextColor() == Color.WHITE) marks.add(cell.getTag().toString());
            }
            screen.findViewById(ViewIds.nextButton).performClick();
        }
        // Rows of every month come first, then all marks, the order expected builds.
        rows.addAll(marks);
        return rows;
    }

    /** The seed's holidays of a state (stubs/bank-seed.txt) in date order, as walk gives them. */
    static List<String> expected(boolean kerala) {
        int year = LocalDate.now().getYear();
        // Three fixed national days plus two relative to today: the regional festival is 9 days
        // out for Kerala and 16 otherwise, and the bank holiday 23 days out.
        List<LocalDate> days = new ArrayList<>(List.of(LocalDate.of(year, 1, 26), LocalDate.of(year, 8, 15), LocalDate.of(year, 10, 2),
                LocalDate.now().plusDays(kerala ? 9 : 16), LocalDate.now().plusDays(23)));
        List<String> names = List.of("Republic Day", "Independence Day", "Gandhi Jayanti", "Regional festival", "Bank holiday");
        List<String> rows = new ArrayList<>();
        // Each row starts with an 8-character yyyyMMdd key for sorting, e.g. 20250126 followed by
        // 26-01-2025 (Republic Day ).
        for (int i = 0; i < days.size(); i++) rows.add(days.get(i).format(DateTimeFormatter.BASIC_ISO_DATE) + days.get(i).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " (" + names.get(i) + " )");
        // Sorting on the key puts the relative dates among the fixed ones in date order, even
        // across a year end.
        rows.sort(Comparator.comparing(row -> row.substring(0, 8)));
        // The TreeSet sorts the days and drops a repeat, so two holidays on one date give a single
        // mark.
        TreeSet<LocalDate> marked = new TreeSet<>(days);
        rows.replaceAll(row -> row.substring(8));
        // Day without padding, e.g. 2 October 2025 becomes 2-October-2025.
        for (LocalDate d : marked) rows.add(d.getDayOfMonth() + "-" + d.format(DateTimeFormatter.ofPattern("MMMM-yyyy", Locale.US)));
        return rows;
    }

    @Before
    public void setUp() {
        server = BankSession.start();
        BankSession.logIn(BankSession.ASHA, BankSession.ASHA_MOBILE);
        // selectedStateName is static, so each test clears it before opening the screen.
        AppConfig.selectedStateName = "";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void marksAndListsEachStatesHolidaysMonthByMonth() throws Exception {
        HolidayCalendar screen = open();
        assertEquals("HOLIDAY LIST", text(screen, ViewIds.actionBarTitle));
        assertEquals("[Kerala, Puducherry, Tamil Nadu]", java.util.Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        choose("Kerala");
        assertEquals("Kerala", text(screen, ViewIds.stateButton));
        assertEquals(YearMonth.now().format(MONTH), text(screen, ViewIds.monthTitle));
        // The walk must reach the month of the furthest seeded date and at least December, so the
        // August and October holidays are covered; if today plus 23 days falls in next year, the
        // walk runs past December.
        YearMonth last = YearMonth.from(LocalDate.now().plusDays(23));
        last = last.isBefore(YearMonth.now().withMonth(12)) ? YearMonth.now().withMonth(12) : last;
        assertEquals(expected(true), walk(screen, last));

        screen.findViewById(ViewIds.stateButton).performClick();
        choose("Tamil Nadu");
        assertEquals("Tamil Nadu", text(screen, ViewIds.stateButton));
        assertEquals(expected(false), walk(screen, last));
    }

    @Test
    public void nextFromTheThirtyFirstOfJanuaryShowsFebruary() throws Exception {
        HolidayCalendar screen = open();
        choose("Kerala");
        // the screen as opened on 31 January 2025
        screen.mCal.set(2025, Calendar.JANUARY, 31);
        // The screen's month and year fields are set to match mCal, with month counting from 1 for
        // January.
        screen.month = 1;
        screen.year = 2025;
        screen.findViewById(ViewIds.nextButton).performClick();
        assertEquals("February 2025", text(screen, ViewIds.monthTitle));
    }

    @Test
    public void withoutSyncedStatesItAsksForASyncAndCloses() throws Exception {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication()).openWritable();
        // With every STATE row gone the screen has no states to offer, which sends it to the sync
        // request.
        db.getDatabase().compileStatement("DELETE FROM STATE").execute();
        db.close();
        HolidayCalendar screen = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Connect to Internet and Sync your Data.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }
}
