// Small replacement of xUtils 2's ViewUtils for this app (view and click injection); not the xUtils library.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills @ViewInject fields with views found under a root and wires @OnClick / @OnItemClick methods
 * (any visibility) as listeners. Walks the handler's class and its superclasses up to the framework.
 */
public final class ViewUtils {

    private static final String TAG = "ViewUtils";
    private static final Class<?>[] CLICK_ARGS = {View.class};
    private static final Class<?>[] ITEM_CLICK_ARGS = {AdapterView.class, View.class, int.class, long.class};

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object handler, View root) {
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    injectField(handler, field, root.findViewById(inject.value()));
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    for (int id : onClick.value()) {
                        wireClick(handler, method, root.findViewById(id));
                    }
                }
                OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
                if (onItemClick != null) {
                    for (int id : onItemClick.value()) {
                        wireItemClick(handler, method, root.findViewById(id));
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static void injectField(Object handler, Field field, View view) {
        if (view == null) {
            Log.w(TAG, "no view for field " + field);
            return;
        }
        if (!field.getType().isInstance(view)) {
            Log.w(TAG, "view " + view.getClass().getName() + " does not fit field " + field);
            return;
        }
        try {
            field.setAccessible(true);
            field.set(handler, view);
        } catch (IllegalAccessException e) {
            Log.w(TAG, "cannot set field " + field, e);
        }
    }

    private static void wireClick(final Object handler, final Method method, View view) {
        if (view == null || !fits(method, CLICK_ARGS)) {
            Log.w(TAG, "cannot wire click to " + method + (view == null ? ": no view" : ": parameters do not fit"));
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoke(handler, method, v);
            }
        });
    }

    private static void wireItemClick(final Object handler, final Method method, View view) {
        if (!(view instanceof AdapterView) || !fits(method, ITEM_CLICK_ARGS)) {
            Log.w(TAG, "cannot wire item click to " + method + (view instanceof AdapterView ? ": parameters do not fit" : ": no AdapterView"));
            return;
        }
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                invoke(handler, method, parent, v, position, id);
            }
        });
    }

    /** The method may declare a leading part of the listener's arguments (possibly none). */
    private static boolean fits(Method method, Class<?>[] available) {
        Class<?>[] declared = method.getParameterTypes();
        if (declared.length > available.length) {
            return false;
        }
        for (int i = 0; i < declared.length; i++) {
            if (!declared[i].isAssignableFrom(available[i])) {
                return false;
            }
        }
        return true;
    }

    private static void invoke(Object handler, Method method, Object... args) {
        // This stub passes only as many of the listener's arguments as the method declares, so a
        // handler may take fewer or none; xUtils 2 passes all of them, so there the method must
        // declare the listener's full parameter list.
        Object[] declaredArgs = new Object[method.getParameterTypes().length];
        System.arraycopy(args, 0, declaredArgs, 0, declaredArgs.length);
        try {
            method.setAccessible(true);
            method.invoke(handler, declaredArgs);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
