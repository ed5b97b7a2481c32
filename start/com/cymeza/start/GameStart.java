package com.cymeza.start;

import android.app.Activity;
import android.content.Context;

import com.cymeza.unity_app.UnityMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The program's start. Android (here Robolectric) creates the application and brings
 * UnityMainActivity to resumed; then this plays the game's part: it runs the plug-in calls of a
 * calls file (property "calls", default example/start.calls), one a line:
 *
 *   static <class> <method> [args...]   a static call, as AndroidJavaClass.CallStatic
 *   object <class> <method> [args...]   a call on the one instance of the class, as AndroidJavaObject.Call
 *
 * An argument is a word or a 'quoted text'; null passes null. Parameters that ask for an Activity
 * or a Context get the current activity, and those that ask for a callback interface get a handler
 * that prints what it receives; the others take the arguments in order. The main looper runs idle after each call,
 * for a moment, so that work a call hands to its own thread can answer through it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private final Map<Class<?>, Object> instances = new HashMap<>();

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(UnityMainActivity.class).setup();
        String calls = System.getProperty("calls", "example/start.calls");
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            List<String> words = split(line);
            Class<?> type = Class.forName(words.get(1));
            Object result = call(type, words.get(0).equals("object") ? instance(type) : null,
                    words.get(2), words.subList(3, words.size()));
            if (result != null) {
                System.out.println("returned " + result);
            }
            for (int i = 0; i < 10; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        }
    }

    private Object instance(Class<?> type) throws Exception {
        if (!instances.containsKey(type)) {
            instances.put(type, type.getDeclaredConstructor().newInstance());
        }
        return instances.get(type);
    }

    private static Object call(Class<?> type, Object target, String name, List<String> args) throws Exception {
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name) || (target == null) != Modifier.isStatic(method.getModifiers())
                    || valueCount(method.getParameterTypes()) != args.size()) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            Object[] values = new Object[params.length];
            int next = 0;
            for (int i = 0; i < params.length; i++) {
                values[i] = isGiven(params[i]) ? given(params[i]) : convert(params[i], args.get(next++));
            }
            return method.invoke(target, values);
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " taking " + args.size() + " arguments");
    }

    private static boolean isGiven(Class<?> param) {
        return Context.class.isAssignableFrom(param) || param.isInterface();
    }

    private static int valueCount(Class<?>[] params) {
        int count = 0;
        for (Class<?> param : params) {
            count += isGiven(param) ? 0 : 1;
        }
        return count;
    }

    private static Object given(Class<?> param) {
        if (Context.class.isAssignableFrom(param)) {
            Activity activity = UnityPlayer.currentActivity;
            return param.isInstance(activity) ? activity : activity.getApplicationContext();
        }
        return Proxy.newProxyInstance(param.getClassLoader(), new Class<?>[]{param}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : param.getSimpleName();
            }
            System.out.println("Callback " + param.getSimpleName() + "." + method.getName() + " "
                    + (args == null ? "" : Arrays.toString(args)));
            return null;
        });
    }

    private static Object convert(Class<?> param, String value) {
        if (value.equals("null") && !param.isPrimitive()) return null;
        if (param == String.class) return value;
        if (param == int.class || param == Integer.class) return Integer.parseInt(value);
        if (param == long.class || param == Long.class) return Long.parseLong(value);
        if (param == float.class || param == Float.class) return Float.parseFloat(value);
        if (param == double.class || param == Double.class) return Double.parseDouble(value);
        if (param == boolean.class || param == Boolean.class) return Boolean.parseBoolean(value);
        if (param == String[].class) return value.isEmpty() ? new String[0] : value.split(",");
        if (param == int[].class) return Arrays.stream(value.split(",")).mapToInt(Integer::parseInt).toArray();
        if (param == ArrayList.class) return new ArrayList<>(Arrays.asList(value.isEmpty() ? new String[0] : value.split(",")));
        throw new IllegalArgumentException("cannot pass '" + value + "' as " + param.getName());
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            if (Character.isWhitespace(line.charAt(i))) {
                i++;
            } else if (line.charAt(i) == '\'') {
                int end = line.indexOf('\'', i + 1);
                words.add(line.substring(i + 1, end));
                i = end + 1;
            } else {
                int end = i;
                while (end < line.length() && !Character.isWhitespace(line.charAt(end))) end++;
                words.add(line.substring(i, end));
                i = end;
            }
        }
        return words;
    }
}
