// Stand-in for Firebase Realtime Database (not served here): one node of the JSON tree. Values are as
// Firebase gives them: Long for whole numbers, Double, String, Boolean, and a Map or List for inner nodes.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /** A snapshot with a null value when the child is absent. */
    public DataSnapshot child(String childKey) {
        Object childValue = null;
        if (value instanceof Map) {
            // A path such as "a/b" is looked up here as a single literal key, unlike Firebase,
            // whose child walks each segment.
            childValue = ((Map<?, ?>) value).get(childKey);
        } else if (value instanceof List && childKey.matches("\\d+")
                && Integer.parseInt(childKey) < ((List<?>) value).size()) {
            childValue = ((List<?>) value).get(Integer.parseInt(childKey));
        }
        return new DataSnapshot(childKey, childValue);
    }

    /** The children in the order the tree or the query gives them. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    children.add(new DataSnapshot(String.valueOf(i), list.get(i)));
                }
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
