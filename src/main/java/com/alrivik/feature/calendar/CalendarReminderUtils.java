/*
 * Writes a calendar event with alert reminders through the Android calendar provider and reports
 * the outcome as one boolean. addReminders wraps the work in an Observable: on subscription it
 * posts a permission request with an explanation dialog to the UI thread. It emits false when the
 * permissions are refused, and otherwise hands insert to ThreadManager.execute. insert picks a
 * calendar with findCalendar, writes the event row, then writes the reminder rows against the new
 * event id.
 */
package com.alrivik.feature.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.TimeZone;

import io.reactivex.Observable;

/**
 * Puts an event with reminders into the phone's calendar (for a web page, "base.setCalendarReminders").
 * It asks for the calendar permissions first, with the page's explanation; the result (whether the
 * event was written) comes once through the returned Observable.
 */
public final class CalendarReminderUtils {

    /**
     * Both permissions are asked together: findCalendar reads the calendar list, and insert writes
     * the event and reminder rows.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /**
     * Only static methods are used, so no instance is made.
     */
    private CalendarReminderUtils() {
    }

    /**
     * An event from {@code startTime} to {@code endTime} (ms; when the end is not after the start,
     * it lasts {@code duration} minutes) in the calendar of the account type {@code calendarType}
     * (any writable calendar when empty or none matches), with {@code reminderTimes} reminders,
     * {@code reminderMinutes} apart, before it starts (one reminder when the count is 0 or less).
     */
    public static Observable<Boolean> addReminders(Activity activity, String calendarType, String title,
                                                   String description, long startTime, long endTime,
                                                   int reminderTimes, int reminderMinutes, int duration,
                                                   PermissionRequest2 request) {
        // The body runs again on each subscription, so every subscriber starts its own permission
        // request and its own insert.
        return Observable.create(emitter -> {
            Context context = activity;
            // The dialog is shown from the UI thread; without a request, the title, content and
            // entry passed on are null.
            ThreadManager.post(ThreadManager.THREAD_UI, () -> PermissionsUtil.requestWithDialog(context,
                    request != null ? request.getDescTitle() : null,
                    request != null ? request.getDescContent() : null,
                    null,
                    granted -> {
                        // A null result counts as refused: the subscriber gets false and then
                        // completion, and nothing is written.
                        if (granted == null || !granted) {
                            emitter.onNext(false);
                            emitter.onComplete();
                            return;
                        }
                        // The provider work is handed to ThreadManager.execute instead of running
                        // inside the permission callback.
                        ThreadManager.execute(() -> {
                            boolean ok;
                            try {
                                ok = insert(context, calendarType, title, description, startTime, endTime,
                                        reminderTimes, reminderMinutes, duration);
                            } catch (RuntimeException e) {
                                // A RuntimeException from the provider, such as a
                                // SecurityException, still ends in one false followed by
                                // completion.
                                ok = false;
                            }
                            // The value is emitted on whatever thread ran the insert.
                            emitter.onNext(ok);
                            emitter.onComplete();
                        });
                    },
                    PERMISSIONS,
                    request != null ? request.getEntry() : null));
        });
    }

    static boolean insert(Context context, String calendarType, String title, String description, long startTime,
                          long endTime, int reminderTimes, int reminderMinutes, int duration) {
        // The result is true only when the event and every reminder row it tries are inserted; a
        // null context or a start of 0 or less writes nothing.
        if (context == null || startTime <= 0) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        long calendarId = findCalendar(resolver, calendarType);
        // -1 from findCalendar means no writable, visible calendar exists, so no event is written.
        if (calendarId < 0) {
            return false;
        }
        // For example, start 1_000_000, end 0 and duration 30 give 1_000_000 + 30 × 60_000 =
        // 2_800_000, while a negative duration gives an end equal to the start; the long literal
        // keeps the product from overflowing int.
        long end = endTime > startTime ? endTime : startTime + Math.max(0, duration) * 60_000L;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title == null ? "" : title);
        event.put(CalendarContract.Events.DESCRIPTION, description == null ? "" : description);
        event.put(CalendarContract.Events.DTSTART, startTime);
        event.put(CalendarContract.Events.DTEND, end);
        // The event is stored with the device's current default time zone.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return false;
        }
        long eventId;
        try {
            // The URI the provider returns ends in the new row id, which the reminder rows refer
            // to.
            eventId = Long.parseLong(eventUri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return false;
        }
        // For example, reminderTimes 3 and reminderMinutes 10 give reminders 10, 20 and 30 minutes
        // before the start, and reminderTimes 0 still gives one reminder.
        int count = Math.max(1, reminderTimes);
        int step = Math.max(0, reminderMinutes);
        for (int i = 1; i <= count; i++) {
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, step * i);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // A failed reminder insert returns false, although the event row written above stays
            // in the calendar.
            if (resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
                return false;
            }
            // With a step of 0, every reminder would fall at 0 minutes, so only one is written.
            if (step == 0) {
                break;
            }
        }
        return true;
    }

    /** A writable, visible calendar, of the account type when one matches; -1 when there is none. */
    private static long findCalendar(ContentResolver resolver, String accountType) {
        String[] projection = {CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_TYPE};
        String selection = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ? AND "
                + CalendarContract.Calendars.VISIBLE + " = 1";
        String[] args = {String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)};
        long any = -1;
        // Primary calendars are listed first, so the fallback is a primary one whenever one
        // qualifies; try-with-resources closes the cursor on every return.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, projection, selection, args,
                CalendarContract.Calendars.IS_PRIMARY + " DESC")) {
            if (cursor == null) {
                return -1;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // A match on account type, ignoring case, is returned at once; otherwise the first
                // qualifying row is kept as the fallback.
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase(cursor.getString(1))) {
                    return id;
                }
                if (any < 0) {
                    any = id;
                }
            }
        }
        return any;
    }
}
