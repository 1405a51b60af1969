// Stand-in for Firebase Realtime Database (not served): converts values to and from the tree form.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tree form: a node is a TreeMap of its children in key order (a list is stored under the keys "0", "1", ...),
 * a leaf is a String, Boolean, Long or Double. Empty nodes and nulls are not stored.
 */
final class TreeValues {

    // keys that are 32-bit integers first, in numeric order, then the others in string order
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asIndex(a);
        Integer y = asIndex(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private TreeValues() {
    }

    static Integer asIndex(String key) {
        try {
            int i = Integer.parseInt(key);
            return String.valueOf(i).equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        // Short and Byte are stored as longs here; the library's mapper rejects them and accepts
        // only int, long, float and double.
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        Map<String, Object> node = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                put(node, (String) entry.getKey(), toTree(entry.getValue()));
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object item : (Collection<?>) value) {
                put(node, String.valueOf(index++), toTree(item));
            }
        } else if (value instanceof Number || value.getClass().isArray()) {
            throw new DatabaseException("Cannot store a value of type " + value.getClass().getName());
        } else {
            try {
                // Public fields only; the library's mapper also reads public getters and honours
                // @Exclude and @PropertyName.
                for (Field field : value.getClass().getFields()) {
                    if (isProperty(field)) {
                        put(node, field.getName(), toTree(field.get(value)));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new DatabaseException(e.toString());
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object child) {
        if (child != null) {
            node.put(key, child);
        }
    }

    private static boolean isProperty(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers);
    }

    /**
     * A node whose keys are all indexes, and more than half of the indexes up to the largest, reads as a list.
     */
    static Object toPlain(Object tree) {
        if (!(tree instanceof Map)) {
            return tree;
        }
        Map<?, ?> node = (Map<?, ?>) tree;
        List<Object> list = asList(node);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.set(i, toPlain(list.get(i)));
            }
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : node.entrySet()) {
            map.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return map;
    }

    private static List<Object> asList(Map<?, ?> node) {
        int max = -1;
        for (Object key : node.keySet()) {
            Integer index = asIndex((String) key);
            if (index == null || index < 0) return null;
            max = Math.max(max, index);
        }
        if (max >= 2 * node.size()) return null;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i <= max; i++) {
            list.add(node.get(String.valueOf(i)));
        }
        return list;
    }

    /**
     * Numbers are widened or narrowed to the asked type; a node becomes a List, a Map or an object
     * filled by its public fields.
     */
    static Object fromTree(Object tree, Type type) {
        if (tree == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (tree instanceof Map && List.class.isAssignableFrom(raw)) {
                List<Object> list = asList((Map<?, ?>) tree);
                if (list == null) throw new DatabaseException("Expected a List, but got a Map");
                for (int i = 0; i < list.size(); i++) {
                    list.set(i, fromTree(list.get(i), arguments[0]));
                }
                return list;
            }
            if (tree instanceof Map && Map.class.isAssignableFrom(raw)) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) tree).entrySet()) {
                    map.put((String) entry.getKey(), fromTree(entry.getValue(), arguments[1]));
                }
                return map;
            }
            type = raw;
        }
        Class<?> target = boxed((Class<?>) type);
        if (tree instanceof Number) {
            Number number = (Number) tree;
            if (target == Double.class) return number.doubleValue();
            if (target == Float.class) return number.floatValue();
            if (target == Long.class) return number.longValue();
            // No range check here: a stored 3000000000 becomes -1294967296; the library throws
            // DatabaseException for values outside the 32-bit range.
            if (target == Integer.class) return number.intValue();
        }
        Object plain = toPlain(tree);
        if (target.isInstance(plain)) {
            return plain;
        }
        if (tree instanceof Map && !target.getName().startsWith("java.")) {
            return toObject((Map<?, ?>) tree, target);
        }
        throw new DatabaseException("Failed to convert value of type " + plain.getClass().getName()
                + " to " + target.getName());
    }

    private static Object toObject(Map<?, ?> node, Class<?> target) {
        try {
            Object object = target.getDeclaredConstructor().newInstance();
            // Fills public fields only; the library's mapper also uses public setters.
            for (Field field : target.getFields()) {
                if (isProperty(field) && node.containsKey(field.getName())) {
                    field.set(object, fromTree(node.get(field.getName()), field.getGenericType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Cannot make a " + target.getName() + ": " + e);
        }
    }

    private static Class<?> boxed(Class<?> type) {
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == long.class) return Long.class;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        return type;
    }
}
