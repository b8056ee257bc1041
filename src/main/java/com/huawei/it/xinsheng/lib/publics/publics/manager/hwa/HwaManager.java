/*
 * Keeps page-view and event calls as Record objects in one bounded in-memory list on a single
 * shared instance. Every public method synchronizes on that instance. getRecords hands out a copy
 * of the list, and clear empties it.
 */
package com.huawei.it.xinsheng.lib.publics.publics.manager.hwa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Analytics stand-in: page views and events are recorded in memory (newest last) instead of
 * being sent to an analytics service.
 */
public class HwaManager {

    /** One recorded call. */
    public static class Record {
        public final String kind;
        public final int pageId;
        public final int eventId;
        public final String label;
        public final List<String> extras;

        Record(String kind, int pageId, int eventId, String label, String[] extras) {
            this.kind = kind;
            this.pageId = pageId;
            this.eventId = eventId;
            this.label = label;
            // Null extras become an empty list, so readers never need a null check.
            this.extras = extras == null ? Collections.<String>emptyList() : Arrays.asList(extras);
        }
    }

    /**
     * When a 501st record is added, the oldest one is removed, so the list holds the newest 500.
     */
    private static final int MAX_RECORDS = 500;
    private static final HwaManager INSTANCE = new HwaManager();

    private final List<Record> records = new ArrayList<>();

    public static HwaManager get() {
        return INSTANCE;
    }

    public synchronized void performPv(int pageId, String... extras) {
        add(new Record("pv", pageId, 0, null, extras));
    }

    public synchronized void performEvent(int pageId, int eventId, String label, String... extras) {
        add(new Record("event", pageId, eventId, label, extras));
    }

    /** An event named by its label alone (no event id). */
    public synchronized void performEvent(int pageId, String label, String... extras) {
        add(new Record("event", pageId, 0, label, extras));
    }

    public synchronized List<Record> getRecords() {
        // Returns a copy, so callers can iterate without holding the lock while new calls keep
        // adding.
        return new ArrayList<>(records);
    }

    public synchronized void clear() {
        records.clear();
    }

    /**
     * Called only from synchronized methods, so the add and the trim happen together.
     */
    private void add(Record record) {
        records.add(record);
        if (records.size() > MAX_RECORDS) {
            records.remove(0);
        }
    }
}
