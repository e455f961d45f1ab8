// Stand-in for the Cocos2d-x engine's Lua bridge, doing the Lua VM's part: a table of Lua function
// handles with reference counts. A function lives from newLuaFunction until its count, raised by
// retain, falls back to zero on release.
package org.cocos2dx.lib;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class Cocos2dxLuaJavaBridge {
    private static final Map<Integer, Consumer<String>> functions = new HashMap<>();
    private static final Map<Integer, Integer> counts = new HashMap<>();
    private static int lastId = 0;

    /** The Lua side's part: makes a handle for a function, as Lua passes one to Java. */
    public static synchronized int newLuaFunction(Consumer<String> function) {
        functions.put(++lastId, function);
        counts.put(lastId, 0);
        return lastId;
    }

    /** Returns the new count, or -1 for an unknown handle. */
    public static synchronized int retainLuaFunction(int luaFunctionId) {
        if (!functions.containsKey(luaFunctionId)) {
            return -1;
        }
        return counts.merge(luaFunctionId, 1, Integer::sum);
    }

    /** Returns the new count, or -1 for an unknown handle. At zero the function is gone. */
    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        if (!functions.containsKey(luaFunctionId)) {
            return -1;
        }
        int count = counts.merge(luaFunctionId, -1, Integer::sum);
        if (count <= 0) {
            functions.remove(luaFunctionId);
            counts.remove(luaFunctionId);
            return 0;
        }
        return count;
    }

    /** Returns 0 when the function got the string, -1 when the handle is released or unknown. */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Consumer<String> function;
        synchronized (Cocos2dxLuaJavaBridge.class) {
            function = functions.get(luaFunctionId);
        }
        if (function == null) {
            return -1;
        }
        // Runs the function on the calling thread, while the engine's native call is meant for the
        // GL thread.
        function.accept(value);
        return 0;
    }
}
