/*
 * Static helpers the screens share, built on the default SharedPreferences and the ActiveAndroid
 * tables STA, SMS and RSMS. Station lookups rely on getAllSTA's staId order, and incoming text is
 * matched to a template by getSMSFromContent. Every stored time uses the one pattern that
 * storedFormat both writes and parses, so getTimeAgoStr, getCorrecttimeStr and dateStr can read
 * what getWesternDateTimeStr produced. backup writes the three tables and the preferences to one
 * JSON file through toJson, and restore reverses it through fromJson, parsing everything before it
 * deletes anything.
 */
package net.fenrevo.lites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.github.kevinsawicki.timeago.TimeAgo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import models.RSMS;
import models.SMS;
import models.STA;

/**
 * Static helpers shared by every screen: preferences, station and message queries, times, SMS,
 * sound, light colours, and backup and restore.
 */
public class CUtil {

    /**
     * The one Gregorian pattern of every stored time: STA.time, RSMS.time and pref update_time.
     */
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Row order for RSMS, SMS and backups: ascending by the BaseColumns _ID column.
     */
    private static final String ORDER_BY_ID = BaseColumns._ID + " ASC";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPrefStr(Context context, String key) {
        // An unset key reads as the empty string, which playSound treats as no tone chosen.
        return prefs(context).getString(key, "");
    }

    public static void savePref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBool(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void savePrefBool(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Every station, ordered by staId, so a station's list position is staId - 1.
     */
    public static List<STA> getAllSTA() {
        return new Select().from(STA.class).orderBy("StaId ASC").execute();
    }

    public static STA getSTAFromIndex(int staId) {
        return new Select().from(STA.class).where("StaId = ?", staId).executeSingle();
    }

    /**
     * The station whose SIM number ends in the sender's digits. The sender comes trimmed to its
     * last 10 characters (9121234567) while stations keep numbers as typed (09121234567).
     */
    public static STA getStaFromNum(String sender) {
        // Only digits are compared, so a plus sign or spaces make no difference. A sender with no
        // digits at all, such as "+", would match every number through endsWith(""), so it is
        // turned away here.
        String digits = sender.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) return null;
        for (STA sta : getAllSTA()) {
            // The first station in staId order whose digits end with the sender's wins; stations
            // without a number are skipped.
            if (sta.num != null && sta.num.replaceAll("[^0-9]", "").endsWith(digits)) return sta;
        }
        return null;
    }

    /**
     * Saves the station and tells the open headers to refresh.
     */
    public static void update(Context context, STA sta) {
        sta.save();
        // The broadcast goes out after the save, so receivers that reload the station see the new
        // row.
        context.sendBroadcast(new Intent(CConst.action_header));
    }

    /**
     * The station's received messages, oldest first.
     */
    public static List<RSMS> getRSMSFromStationId(int staId) {
        return new Select().from(RSMS.class).where("StationId = ?", staId).orderBy(ORDER_BY_ID).execute();
    }

    /**
     * The template whose content equals the message, spaces removed and case ignored, or null.
     */
    public static SMS getSMSFromContent(String message) {
        // Only the space character is dropped, not tabs or other whitespace. "SYSTEMARMED" matches
        // content "System Armed", but "System Arm" matches nothing because the whole text must be
        // equal.
        String key = message.replace(" ", "");
        for (SMS sms : new Select().from(SMS.class).<SMS>execute()) {
            if (sms.content != null && sms.content.replace(" ", "").equalsIgnoreCase(key)) return sms;
        }
        return null;
    }

    private static SimpleDateFormat storedFormat() {
        // A new instance on each call, since SimpleDateFormat is not safe to share between
        // threads; Locale.US keeps the digits Western whatever the device language.
        return new SimpleDateFormat(TIME_PATTERN, Locale.US);
    }

    public static String getWesternDateTimeStr() {
        return storedFormat().format(new Date());
    }

    public static String getTimeAgoStr(String time) {
        // Null or empty means no time was ever stored, and it shows as nothing.
        if (time == null || time.isEmpty()) return "";
        try {
            return new TimeAgo().timeAgo(storedFormat().parse(time));
        } catch (ParseException e) {
            // A time that does not fit the pattern is returned unchanged rather than dropped.
            return time;
        }
    }

    /**
     * Today's date for the headers, in the calendar that pref tongle_persian picks.
     */
    public static String getCorrectDateStr(Context context) {
        return dateStr(context, new Date());
    }

    /**
     * A stored time for display: its date in the calendar that pref tongle_persian picks, then
     * hours and minutes.
     */
    public static String getCorrecttimeStr(Context context, String time) {
        if (time == null || time.isEmpty()) return "";
        try {
            Date date = storedFormat().parse(time);
            // The date part follows the calendar pref, while hours and minutes come from the
            // stored time and the seconds are dropped, so yyyy-MM-dd HH:mm:ss becomes yyyy/MM/dd
            // HH:mm.
            return dateStr(context, date) + " " + new SimpleDateFormat("HH:mm", Locale.US).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    private static String dateStr(Context context, Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Calendar.MONTH counts from zero, hence the + 1: toSolarHijri needs months 1 to 12 for
        // its table lookup.
        int[] ymd = {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
        if (getPrefBool(context, CConst.tongle_persian, false)) {
            ymd = toSolarHijri(ymd[0], ymd[1], ymd[2]);
        }
        // Zero-padded with Locale.US, so both calendars print as yyyy/MM/dd with Western digits.
        return String.format(Locale.US, "%04d/%02d/%02d", ymd[0], ymd[1], ymd[2]);
    }

    /**
     * Gregorian to Solar Hijri (Persian) date, by day count over the 33-year leap cycle.
     */
    private static int[] toSolarHijri(int gy, int gm, int gd) {
        // Days in a common year before each Gregorian month, indexed by month - 1.
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        // Moving on to the next year once February is past makes the leap-day terms below count
        // the current year's 29 February only from March on.
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + daysBeforeMonth[gm - 1];
        // 12053 is 33 × 365 + 8, the day count of one cycle, so each whole cycle moves jy on by 33
        // years.
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        // 1461 is 4 × 365 + 1, the days of one four-year block.
        jy += 4 * (days / 1461);
        days %= 1461;
        // Inside a block the first year has 366 days (0 to 365) and the others 365, so days 366 to
        // 1460 step past it. For example, 366 becomes year +1 day 0, and 1460 becomes year +3 day
        // 364.
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        // The first six months have 31 days and cover day-of-year 0 to 185; day 0 gives month 1,
        // day 1.
        if (days < 186) {
            return new int[]{jy, 1 + days / 31, 1 + days % 31};
        }
        // Months from the seventh on have 30 days. Day-of-year 266 gives month 7 + 80 / 30 = 9 and
        // day 1 + 80 % 30 = 21. Day 365, reached only in a leap year, gives month 12, day 30.
        return new int[]{jy, 7 + (days - 186) / 30, 1 + (days - 186) % 30};
    }

    public static void toggleFullscreen(Window window) {
        // Fullscreen is the default when the pref has never been set.
        if (getPrefBool(window.getContext(), CConst.fullscreen, true)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Every screen listening for action_finish closes.
     */
    public static void broadcastFinish(Context context) {
        context.sendBroadcast(new Intent(CConst.action_finish));
    }

    public static void sendSMS(Context context, String number, String text) {
        // Sent as one part with no sent or delivery callback, so the caller learns nothing of the
        // outcome.
        SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
    }

    public static void sendSMSAndFinish(Activity activity, String number, String text) {
        sendSMS(activity, number, text);
        activity.finish();
    }

    /**
     * Plays the tone chosen in the settings for beep, long beep or siren, the default
     * notification tone when none was chosen; nothing for any other sound. Never throws, so a
     * tone that cannot play leaves the caller's work alone.
     */
    public static void playSound(Context context, String sound) {
        // Only these three keys name a tone pref; any other sound, null included, returns before a
        // preference is read.
        if (!CConst.beep.equals(sound) && !CConst.longbeep.equals(sound) && !CConst.siren.equals(sound)) return;
        String chosen = getPrefStr(context, sound);
        Uri uri = chosen.isEmpty() ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(chosen);
        try {
            MediaPlayer player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            player.setDataSource(context, uri);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // prepare() runs synchronously, so a bad or missing URI throws here and the catch logs
            // it.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e("CUtil", "playSound " + sound + ": " + e);
        }
    }

    /**
     * The home, chat and maps variants all return getLightDrawable's result.
     */
    public static int getColorIdFromStringForHome(String light) {
        return getLightDrawable(light);
    }

    public static int getColorIdFromStringForChat(String light) {
        return getLightDrawable(light);
    }

    public static int getColorIdFromStringForMaps(String light) {
        return getLightDrawable(light);
    }

    private static int getLightDrawable(String light) {
        if (light == null) return R.drawable.light_black;
        // Case and surrounding spaces are ignored, so " Red " picks light_red; null or any unknown
        // colour falls back to light_black.
        switch (light.trim().toLowerCase(Locale.US)) {
            case "white":
                return R.drawable.light_white;
            case "green":
                return R.drawable.light_green;
            case "red":
                return R.drawable.light_red;
            case "yellow":
                return R.drawable.light_yellow;
            case "blue":
                return R.drawable.light_blue;
            default:
                return R.drawable.light_black;
        }
    }

    /**
     * Draws the view, measured at its own size and laid out, into a bitmap (the map's marker
     * icons).
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // At least 1 × 1, because Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean isValidExtension(String name) {
        return name != null && name.endsWith(CConst.extension);
    }

    /**
     * Writes one .farsi file into dir holding the stations, the message templates, the received
     * messages and every preference.
     */
    public static void backup(Context context, String dir) {
        try {
            JSONObject root = new JSONObject();
            root.put("STA", toJson(getAllSTA()));
            root.put("SMS", toJson(new Select().from(SMS.class).orderBy(ORDER_BY_ID).<SMS>execute()));
            root.put("RSMS", toJson(new Select().from(RSMS.class).orderBy(ORDER_BY_ID).<RSMS>execute()));
            root.put("prefs", new JSONObject(prefs(context).getAll()));
            // The name carries the current time to the second, so backups taken in different
            // seconds go to separate files.
            String name = "lites_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + CConst.extension;
            File file = new File(dir, name);
            OutputStream out = new FileOutputStream(file);
            try {
                // The stream is closed in finally even when the write fails, and the catch then
                // reports the exception.
                out.write(root.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            Toast.makeText(context, file.getPath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("CUtil", "backup " + e);
            Toast.makeText(context, "Backup failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Puts back the stations, templates, received messages and preferences of a backup file. The
     * whole file is read before anything is replaced.
     */
    public static void restore(Context context, String file) {
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            } finally {
                in.close();
            }
            JSONObject root = new JSONObject(bytes.toString("UTF-8"));
            // All three arrays and the prefs object are parsed and converted before the deletes
            // below. A file with a missing key or bad JSON therefore throws here and leaves the
            // tables and preferences untouched.
            List<STA> stations = fromJson(root.getJSONArray("STA"), STA.class);
            List<SMS> templates = fromJson(root.getJSONArray("SMS"), SMS.class);
            List<RSMS> received = fromJson(root.getJSONArray("RSMS"), RSMS.class);
            JSONObject savedPrefs = root.getJSONObject("prefs");

            new Delete().from(STA.class).execute();
            new Delete().from(SMS.class).execute();
            new Delete().from(RSMS.class).execute();
            List<Model> rows = new ArrayList<Model>(stations);
            rows.addAll(templates);
            rows.addAll(received);
            for (Model row : rows) row.save();

            // clear() drops every current preference, so keys absent from the backup end up unset.
            SharedPreferences.Editor editor = prefs(context).edit().clear();
            for (Iterator<String> keys = savedPrefs.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = savedPrefs.get(key);
                // Booleans keep their type; every other value, numbers included, is written back
                // as a string.
                if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
                else editor.putString(key, String.valueOf(value));
            }
            editor.apply();
        } catch (Exception e) {
            Log.e("CUtil", "restore " + e);
            Toast.makeText(context, "Restore failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private static JSONArray toJson(List<? extends Model> rows) throws Exception {
        JSONArray array = new JSONArray();
        for (Model row : rows) {
            JSONObject object = new JSONObject();
            // Only public fields carrying @Column are written, keyed by the column name rather
            // than the Java field name.
            for (Field field : row.getClass().getFields()) {
                Column column = field.getAnnotation(Column.class);
                // field.get boxes ints, and a null value adds nothing, since JSONObject.put
                // removes the key when the value is null.
                if (column != null) object.put(column.name(), field.get(row));
            }
            array.put(object);
        }
        return array;
    }

    private static <T extends Model> List<T> fromJson(JSONArray array, Class<T> type) throws Exception {
        List<T> rows = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            // newInstance needs a public no-argument constructor on the model.
            T row = type.newInstance();
            for (Field field : type.getFields()) {
                Column column = field.getAnnotation(Column.class);
                // A key absent from the file leaves the field as the constructor set it.
                if (column == null || !object.has(column.name())) continue;
                // int columns are read as numbers and every other column as a string.
                if (field.getType() == int.class) field.setInt(row, object.getInt(column.name()));
                else field.set(row, object.getString(column.name()));
            }
            rows.add(row);
        }
        return rows;
    }
}
