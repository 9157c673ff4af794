/*
 * Keeps one process-wide map from an Integer id to its DisablebleButton, created on the first
 * getInstance call. The map is a ConcurrentHashMap, which throws NullPointerException on a null id
 * or button.
 */
package org.galvotec.insanescanner.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Buttons {
    private static Buttons _buttons;
    private final Map<Integer, DisablebleButton> buttonMap = new ConcurrentHashMap<Integer, DisablebleButton>(); //thread safe

    public static Buttons getInstance() {
        if (_buttons == null) {
            _buttons = new Buttons();
        }
        return _buttons;
    }


    public DisablebleButton put(Integer id, DisablebleButton button) {
        // Returns the button previously stored under this id, or null if there was none.
        return buttonMap.put(id, button);
    }

    public DisablebleButton get(Integer id) {
        return buttonMap.get(id);
    }

}
