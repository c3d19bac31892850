/*
 * Static emptiness checks. checkObject treats null, zero-length text, zero-length arrays, and
 * empty collections, maps or Android sparse containers as empty, and reports every other value as
 * not empty. checkText covers only strings. The checkNullBack overloads run checkObject, and the
 * two-argument form logs the given message under the tag LogUtils when the value is empty.
 */
package com.braletor.ads.util;

import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 *
 * 对象（Object/String/集合/数组/Map)是否为空工具类
 */

public class EmptyUtils {

    /**
     * 检查对象是否为空.
     *
     * @param object 对象
     * @return {@code true}: 空<br> {@code false}: 不为空
     */
    public static boolean checkObject(Object object) {

        if (object == null) {
            return true;
        }

        // Tests run in order and the first match returns. Arrays are measured through reflection,
        // so new int[0] and new String[0] are both empty. The text test uses toString().length(),
        // so " " counts as not empty.
        if (object instanceof CharSequence && object.toString().length() == 0) {
            return true;
        }

        //检查数组是否为空.
        if (object.getClass().isArray() && Array.getLength(object) == 0) {
            return true;
        }

        //检查集合是否为空.
        if (object instanceof Collection && ((Collection) object).isEmpty()) {
            return true;
        }

        //检查Map是否为空.
        if (object instanceof Map && ((Map) object).isEmpty()) {
            return true;
        }

        //检查SparseArray是否为空.
        if (object instanceof SparseArray && ((SparseArray) object).size() == 0) {
            return true;
        }

        //检查SparseBooleanArray是否为空.
        if (object instanceof SparseBooleanArray && ((SparseBooleanArray) object).size() == 0) {
            return true;
        }

        //检查SparseIntArray是否为空.
        if (object instanceof SparseIntArray && ((SparseIntArray) object).size() == 0) {
            return true;
        }

        //检查SparseLongArray是否为空.
        if (object instanceof SparseLongArray && ((SparseLongArray) object).size() == 0) {
            return true;
        }

        //检查LongSparseArray是否为空.
        if (object instanceof LongSparseArray && ((LongSparseArray) object).size() == 0) {
            return true;
        }

        // Any other value lands here and returns false, such as Integer 0, Boolean false, or a
        // list holding one null element.
        return false;
    }

    /**
     * 检查文字是否为空
     *
     * @param msg 文字
     * @return true 为空 false 不为空
     */
    public static boolean checkText(String msg) {
        // Whitespace counts as text, so " " returns false.
        if (msg == null || msg.length() == 0) {
            return true;
        }
        return false;
    }
    public static void checkNullBack(Object data){
        boolean isNull = EmptyUtils.checkObject(data);
        if(isNull){
            return ;
        }
    }
    public static void checkNullBack(Object data,String msg){
        boolean isNull = EmptyUtils.checkObject(data);
        if (isNull) {
            Log.i("LogUtils", msg);
            return;
        }
    }
}
