/*
 * Robolectric tests that start four screens directly and check what each shows first: the
 * calendar's day highlight and toast, a focused search field, a title text, and the size of a
 * time-slot grid. dayCell walks the view tree depth-first to find a visible day cell by its
 * number. highlighted treats a RelativeSizeSpan on a cell's text as the highlight mark. The
 * calendar test uses both helpers before and after a tap, and sets the system clock first so that
 * "today" is the real date.
 */
package com.landetra.nopso.landetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.landetra.nopso.landetra.activities.TostTestActivity;
import com.landetra.nopso.landetra.activities.bookAppointmentsTime;
import com.landetra.nopso.landetra.activities.test2Activity;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.time.Instant;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The screens nothing in the app opens, started with an explicit Intent as the host would. */
public class LegacyScreensTest extends AppTestBase {

    /** The shown month's day cell with that number (14..22 occur once a month grid). */
    static CheckedTextView dayCell(View view, String day) {
        // A cell counts only if it is shown and has a visible rectangle on screen, so a laid-out
        // but hidden cell with the same number is passed over.
        if (view instanceof CheckedTextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && day.equals(((CheckedTextView) view).getText().toString())) {
            return (CheckedTextView) view;
        }
        // Children are searched in order and the first match wins; the method returns null only
        // when no cell in the whole subtree matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckedTextView found = dayCell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Plain text that is not Spanned counts as not highlighted, as does a Spanned text without a
     * RelativeSizeSpan.
     */
    static boolean highlighted(CheckedTextView cell) {
        CharSequence text = cell.getText();
        return text instanceof Spanned
                && ((Spanned) text).getSpans(0, text.length(), RelativeSizeSpan.class).length > 0;
    }

    @Test
    public void tostTestCalendarHighlightsTheTappedDay() {
        // the host's clock starts in 1970; the screen's android.icu Calendar reads it
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        Activity calendar = start(TostTestActivity.class);
        View root = calendar.findViewById(R.id.calendarView);
        CalendarDay today = CalendarDay.today();
        // The tapped day must differ from today: it is 16 unless today is the 16th, in which case
        // it is 17. Both lie in 14..22, so each occurs only once in the grid.
        int other = today.getDay() == 16 ? 17 : 16;
        CheckedTextView tapped = dayCell(root, String.valueOf(other));
        // Today's cell is checked only when its number falls in 14..22, the range where a lookup
        // by text finds exactly one cell.
        if (today.getDay() >= 14 && today.getDay() <= 22) {
            assertTrue(highlighted(dayCell(root, String.valueOf(today.getDay()))));
        }
        assertFalse(highlighted(tapped));

        tapped.performClick();
        idle();
        // The toast joins the year, CalendarDay's month and the tapped day with colons after "Date
        // change:".
        assertTrue(highlighted(dayCell(root, String.valueOf(other))));
        assertEquals("Date change:" + today.getYear() + ":" + today.getMonth() + ":" + other,
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testingScreenFocusesItsSearchField() {
        Activity testing = start(TestingActivity.class);
        assertTrue(testing.findViewById(R.id.search).isFocused());
    }

    @Test
    public void test2ScreenOpens() {
        assertTrue(screenText(start(test2Activity.class)).contains("Test"));
    }

    @Test
    public void bookAppointmentsTimeFillsItsSlotGrid() {
        Activity slots = start(bookAppointmentsTime.class);
        GridView grid = slots.findViewById(R.id.timeSlotGrid);
        // The grid's adapter must hold exactly 50 slots.
        assertEquals(50, grid.getCount());
    }
}
