package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Small working replacement for the Firebase Realtime Database, a server: one JSON-like tree in
 * memory for the life of the process. Numbers are kept as Long, ServerValue.TIMESTAMP becomes the
 * time of the write, and value listeners hear, on the main looper, the value of their path after
 * each change at, above or below it; changes made before a delivery runs reach it together.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final TreeMap<String, Object> root = new TreeMap<String, Object>();
    private final List<Registration> registrations = new ArrayList<Registration>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        // The time comes from this device's clock, while the real database fills in TIMESTAMP with
        // the server's clock.
        Object stored = normalize(value, System.currentTimeMillis());
        TreeMap<String, Object> node = root;
        // A write to the root path fails here because the path must end in a key, while the real
        // database accepts a value set at the root.
        for (String segment : path.subList(0, path.size() - 1)) {
            Object child = node.get(segment);
            if (!(child instanceof TreeMap)) {
                child = new TreeMap<String, Object>();
                node.put(segment, child);
            }
            node = (TreeMap<String, Object>) child;
        }
        String last = path.get(path.size() - 1);
        if (stored == null) {
            node.remove(last);
        } else {
            node.put(last, stored);
        }
        for (Registration registration : registrations) {
            if (overlaps(registration.path, path)) {
                schedule(registration);
            }
        }
    }

    /**
     * No security rules are checked here, so onCancelled is never called; the real database calls
     * it when a read is denied.
     */
    synchronized void listen(List<String> path, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(path, listener, once);
        registrations.add(registration);
        schedule(registration);
    }

    private void schedule(final Registration registration) {
        if (registration.scheduled) {
            return;
        }
        registration.scheduled = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DataSnapshot snapshot;
                synchronized (FirebaseDatabase.this) {
                    registration.scheduled = false;
                    if (registration.once && !registrations.remove(registration)) {
                        return;
                    }
                    snapshot = snapshot(registration.path);
                }
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private DataSnapshot snapshot(List<String> path) {
        Object value = root;
        for (String segment : path) {
            value = value instanceof Map ? ((Map<String, Object>) value).get(segment) : null;
        }
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        return new DataSnapshot(key, copy(value));
    }

    private static boolean overlaps(List<String> a, List<String> b) {
        int common = Math.min(a.size(), b.size());
        return a.subList(0, common).equals(b.subList(0, common));
    }

    @SuppressWarnings("unchecked")
    private static Object normalize(Object value, long now) {
        if (ServerValue.TIMESTAMP.equals(value)) {
            return now;
        }
        if (value instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<String, Object>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                Object child = normalize(entry.getValue(), now);
                if (child != null) {
                    node.put(entry.getKey(), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        // Lists and plain objects are stored as given, while the real database stores a list as
        // child nodes keyed by index and maps a plain object by its properties.
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> node = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            node.put(entry.getKey(), copy(entry.getValue()));
        }
        return node;
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean once;
        boolean scheduled;

        Registration(List<String> path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }
}
