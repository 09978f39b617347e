// Part of the stand-in for the Firebase Realtime Database, which is not served here: turns objects
// into stored values and back the way the real client does. An object is written through its public
// getters (getX / isX give "x") and public fields, leaving out @Exclude ones and nulls; it is read
// back through a no-arg constructor, then setters, public fields, or the private field of the same
// name as a getter's property.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class ClassMapper {
    private static final Map<Class<?>, Bean> BEANS = new HashMap<>();

    private ClassMapper() {
    }

    /**
     * Whole numbers are stored as Long and others as Double; ServerValue.TIMESTAMP becomes
     * serverTime. An empty map is null, as an empty node does not exist.
     */
    static Object serialize(Object value, long serverTime) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        // Short and Byte are accepted and widened here; the real mapper rejects any Number other
        // than Integer, Long, Float and Double, and cannot read values back into short or byte.
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return serverTime;
            }
            TreeMap<String, Object> result = new TreeMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                put(result, (String) entry.getKey(), serialize(entry.getValue(), serverTime));
            }
            return result.isEmpty() ? null : result;
        }

        // Any other object, including a List, an array or an enum, goes through the bean path
        // here; the real mapper stores lists as lists and enums by name, and rejects arrays.
        Bean bean = bean(value.getClass());
        TreeMap<String, Object> result = new TreeMap<>();
        try {
            for (Map.Entry<String, Method> getter : bean.getters.entrySet()) {
                put(result, getter.getKey(), serialize(getter.getValue().invoke(value), serverTime));
            }
            for (Map.Entry<String, Field> field : bean.publicFields.entrySet()) {
                put(result, field.getKey(), serialize(field.getValue().get(value), serverTime));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not write " + value.getClass().getName(), e);
        }
        return result.isEmpty() ? null : result;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * A deep copy in plain HashMaps, so the caller cannot change the stored tree.
     */
    static Object toPlain(Object stored) {
        if (stored instanceof Map) {
            Map<String, Object> copy = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) stored).entrySet()) {
                copy.put((String) entry.getKey(), toPlain(entry.getValue()));
            }
            return copy;
        }
        return stored;
    }

    @SuppressWarnings("unchecked")
    static <T> T deserialize(Object stored, Class<T> type) {
        if (stored == null) {
            return null;
        }
        Class<?> target = wrap(type);
        if (target == Object.class || Map.class.isAssignableFrom(target)) {
            if (target != Object.class && !(stored instanceof Map)) {
                throw mismatch(stored, type);
            }
            return (T) toPlain(stored);
        }
        if (target == String.class || target == Boolean.class) {
            if (!target.isInstance(stored)) {
                throw mismatch(stored, type);
            }
            return (T) stored;
        }
        if (Number.class.isAssignableFrom(target)) {
            if (!(stored instanceof Number)) {
                throw mismatch(stored, type);
            }
            return (T) toNumber((Number) stored, target);
        }
        if (!(stored instanceof Map)) {
            throw mismatch(stored, type);
        }
        return (T) toBean((Map<String, Object>) stored, target);
    }

    private static Object toNumber(Number number, Class<?> target) {
        if (target == Long.class) {
            return number.longValue();
        } else if (target == Integer.class) {
            // A value that does not fit is narrowed silently, as intValue does; the real mapper
            // throws when a long or double falls outside the 32-bit range.
            return number.intValue();
        } else if (target == Double.class) {
            return number.doubleValue();
        } else if (target == Float.class) {
            return number.floatValue();
        } else if (target == Short.class) {
            return number.shortValue();
        } else if (target == Byte.class) {
            return number.byteValue();
        }
        throw mismatch(number, target);
    }

    private static Object toBean(Map<String, Object> stored, Class<?> type) {
        Bean bean = bean(type);
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object result = constructor.newInstance();
            for (Map.Entry<String, Object> entry : stored.entrySet()) {
                Method setter = bean.setters.get(entry.getKey());
                Field field = bean.fields.get(entry.getKey());
                // Keys with no setter or field are skipped silently here; the real mapper logs a
                // warning, or throws when the class carries @ThrowOnExtraProperties.
                if (setter != null) {
                    setter.invoke(result, deserialize(entry.getValue(), setter.getParameterTypes()[0]));
                } else if (field != null) {
                    field.set(result, deserialize(entry.getValue(), field.getType()));
                }
            }
            return result;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Class " + type.getName() + " does not define a no-argument constructor", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not read " + type.getName(), e);
        }
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        }
        return type;
    }

    /**
     * The real mapper reports these failures as DatabaseException, not as IllegalStateException.
     */
    private static IllegalStateException mismatch(Object stored, Class<?> type) {
        return new IllegalStateException("Failed to convert a value of type " + stored.getClass().getName()
                + " to " + type.getName());
    }

    /**
     * getURL gives "url" and isSt gives "st": the prefix goes and the leading capitals become
     * lower case.
     */
    private static String propertyName(String methodName) {
        String prefix = methodName.startsWith("is") ? "is" : methodName.substring(0, 3);
        char[] chars = methodName.substring(prefix.length()).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static synchronized Bean bean(Class<?> type) {
        Bean bean = BEANS.get(type);
        if (bean == null) {
            bean = new Bean(type);
            BEANS.put(type, bean);
        }
        return bean;
    }

    private static final class Bean {
        final Map<String, Method> getters = new TreeMap<>();
        final Map<String, Field> publicFields = new TreeMap<>();
        final Map<String, Method> setters = new HashMap<>();
        final Map<String, Field> fields = new HashMap<>();

        Bean(Class<?> type) {
            for (Method method : type.getMethods()) {
                String name = method.getName();
                if ((name.startsWith("get") || name.startsWith("is")) && method.getParameterTypes().length == 0
                        && method.getReturnType() != void.class && method.getDeclaringClass() != Object.class
                        && !Modifier.isStatic(method.getModifiers()) && !method.isBridge()
                        && !method.isAnnotationPresent(Exclude.class)) {
                    // @PropertyName is not read here; the real mapper uses that annotation's value
                    // as the key in place of the derived name.
                    getters.put(propertyName(name), method);
                }
            }
            for (Field field : type.getFields()) {
                if (included(field)) {
                    publicFields.put(field.getName(), field);
                    fields.put(field.getName(), field);
                }
            }

            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.getName().startsWith("set") && method.getParameterTypes().length == 1
                            && method.getReturnType() == void.class && !Modifier.isStatic(method.getModifiers())
                            && !method.isBridge() && !method.isAnnotationPresent(Exclude.class)) {
                        String property = propertyName(method.getName());
                        if (!setters.containsKey(property)) {
                            method.setAccessible(true);
                            setters.put(property, method);
                        }
                    }
                }
                for (Field field : c.getDeclaredFields()) {
                    if (included(field) && getters.containsKey(field.getName())
                            && !fields.containsKey(field.getName())) {
                        field.setAccessible(true);
                        fields.put(field.getName(), field);
                    }
                }
            }
        }

        private static boolean included(Field field) {
            int modifiers = field.getModifiers();
            return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                    && !field.isAnnotationPresent(Exclude.class);
        }
    }
}
