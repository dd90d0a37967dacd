/*
 * Robolectric tests of CUtil against the data MyApp writes on first start: eight stations and the
 * templates from res/raw. The staId and template values asserted here depend on that seed.
 */
package net.fenrevo.lites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.github.kevinsawicki.timeago.TimeAgo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import models.STA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the SMS and display jobs rest on: which station sent a message, which template it
 * is, and how stored times are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void senderMatchesTheStationWhoseNumberEndsInItsDigits() {
        STA sta = CUtil.getSTAFromIndex(3);
        // The spaces in the stored number are stripped before matching.
        sta.num = "0912 123 4567";
        sta.save();

        assertEquals(3, CUtil.getStaFromNum("9121234567").staId);
        // One different last digit fails. "+" has no digits, so it matches no station rather than
        // every station.
        assertNull(CUtil.getStaFromNum("9121234568"));
        assertNull(CUtil.getStaFromNum("+"));
    }

    @Test
    public void templateMatchIgnoresSpacesAndCaseOnly() {
        assertEquals("Armed", CUtil.getSMSFromContent("SYSTEMARMED").value);
        assertEquals("Battery", CUtil.getSMSFromContent("power failure").power);
        // A prefix of a template's content is not a match, because the whole text must be equal.
        assertNull(CUtil.getSMSFromContent("System Arm"));
    }

    @Test
    public void storedTimesShowInTheChosenCalendar() {
        // The calendar pref is unset here, so the date stays Gregorian.
        assertEquals("2026/12/12 09:30", CUtil.getCorrecttimeStr(app, "2026-12-12 09:30:00"));
        CUtil.savePrefBool(app, CConst.tongle_persian, true);
        assertEquals("1405/09/21 09:30", CUtil.getCorrecttimeStr(app, "2026-12-12 09:30:00"));
        // These three check both sides of the year boundary and the 30th day of the last month in
        // a leap year.
        assertEquals("1405/01/01 00:00", CUtil.getCorrecttimeStr(app, "2026-03-21 00:00:00"));
        assertEquals("1404/12/29 23:59", CUtil.getCorrecttimeStr(app, "2026-03-20 23:59:00"));
        assertEquals("1403/12/30 12:00", CUtil.getCorrecttimeStr(app, "2025-03-20 12:00:00"));
        assertEquals("", CUtil.getCorrecttimeStr(app, ""));
    }

    @Test
    public void timeAgoReadsTheStoredPattern() {
        String fiveMinutesAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - 5 * 60 * 1000));
        assertEquals("5 minutes ago", CUtil.getTimeAgoStr(fiveMinutesAgo));
        assertEquals("", CUtil.getTimeAgoStr(null));
        // Checks the TimeAgo library's wording for a future time directly, without going through
        // CUtil.
        assertEquals("about an hour from now", new TimeAgo().timeUntil(System.currentTimeMillis() + 60 * 60 * 1000));
    }
}
