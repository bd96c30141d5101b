// Stand-in for Firebase Realtime Database (not served here): reads the JSON document that the system
// property "firebase.database.file" names each time a listener is added, walks to this path, orders and
// filters its children, and delivers the result on the main thread unless the listener was removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class Query {

    public static final String FILE_PROPERTY = "firebase.database.file";

    /** Listeners added and not removed since. */
    private static final Set<ValueEventListener> LISTENING =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<ValueEventListener, Boolean>()));

    final String path;
    private final String orderKey;
    private final Double equalValue;

    Query(String path, String orderKey, Double equalValue) {
        this.path = path;
        this.orderKey = orderKey;
        this.equalValue = equalValue;
    }

    public Query orderByChild(String key) {
        return new Query(path, key, equalValue);
    }

    public Query equalTo(double value) {
        return new Query(path, orderKey, value);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        DataSnapshot snapshot = null;
        String error = null;
        String file = System.getProperty(FILE_PROPERTY);
        if (file == null) {
            error = "No database file: set the system property " + FILE_PROPERTY;
        } else {
            try {
                String text = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
                snapshot = query(convert(new JSONTokener(text).nextValue()));
            } catch (Exception e) {
                error = "Cannot read " + file + ": " + e;
            }
        }
        LISTENING.add(listener);
        final DataSnapshot result = snapshot;
        final String message = error;
        // The result is posted once and never again, unlike Firebase, which calls onDataChange
        // again after every later change at this path; the file is also read on the calling thread
        // before posting.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!LISTENING.contains(listener)) {
                    return;
                }
                if (message == null) {
                    listener.onDataChange(result);
                } else {
                    listener.onCancelled(new DatabaseError(message));
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LISTENING.remove(listener);
    }

    private DataSnapshot query(Object root) {
        DataSnapshot node = new DataSnapshot(null, root);
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                node = node.child(part);
            }
        }
        if (orderKey == null && equalValue == null) {
            return node;
        }
        List<DataSnapshot> children = new ArrayList<>();
        for (DataSnapshot child : node.getChildren()) {
            Object value = child.child(orderKey).getValue();
            if (equalValue == null || (value instanceof Number && ((Number) value).doubleValue() == equalValue)) {
                children.add(child);
            }
        }
        // Stable sort: children with equal values stay in key order.
        Collections.sort(children, new Comparator<DataSnapshot>() {
            @Override
            public int compare(DataSnapshot a, DataSnapshot b) {
                return compareValues(a.child(orderKey).getValue(), b.child(orderKey).getValue());
            }
        });
        Map<String, Object> result = new LinkedHashMap<>();
        for (DataSnapshot child : children) {
            result.put(child.getKey(), child.getValue());
        }
        return new DataSnapshot(node.getKey(), result);
    }

    /** Missing values first, then booleans, numbers ascending, strings, and inner nodes last. */
    private static int compareValues(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Boolean || a instanceof String) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return 1;
        } else if (value instanceof Number) {
            return 2;
        } else if (value instanceof String) {
            return 3;
        }
        return 4;
    }

    /** Keys in Firebase's order: whole-number keys ascending, then the others lexicographically. */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // Only keys of up to nine digits count as numbers here, while Firebase treats any key
            // that parses as a 32-bit integer as a number, so a key such as 1000000000 sorts among
            // the strings in this stub.
            boolean aNumber = a.matches("-?\\d{1,9}");
            boolean bNumber = b.matches("-?\\d{1,9}");
            if (aNumber && bNumber) {
                return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            }
            return aNumber ? -1 : bNumber ? 1 : a.compareTo(b);
        }
    };

    private static Object convert(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = convert(object.get(key));
                if (value != null) {
                    map.put(key, value);
                }
            }
            return map;
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        } else if (json instanceof Number) {
            double number = ((Number) json).doubleValue();
            boolean whole = !(json instanceof Double) || (number == Math.rint(number) && !Double.isInfinite(number));
            return whole ? (Object) ((Number) json).longValue() : (Object) number;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
