/*
 * Thin wrappers around the shared SnappyDB store returned by AppController.getSnappyInstance().
 * Each call fetches the store anew and treats a null store as unavailable. Store exceptions never
 * escape: readers return null, savers return false or do nothing, and saving null deletes the key.
 */
package com.torvovo.fittogether.utilities;

import com.torvovo.fittogether.AppController;
import com.snappydb.DB;
import com.snappydb.SnappydbException;

import java.util.ArrayList;
import java.util.List;

public class SnappyDBUtil {

    /**
     * A null key does nothing. Any failure is ignored, including a null store, since every
     * exception is caught.
     */
    public static void deleteObjectOrList(String key) {

        DB snappyDB = AppController.getSnappyInstance();

        if (key != null) {

            try {

                snappyDB.del(key);
            } catch (Exception ignored) {

            }

        }

    }

    /**
     * Reads the value as an ArrayList and casts it unchecked, so element types are not checked
     * here. The result is null when the store is unavailable or the read throws.
     */
    public static <T> ArrayList<T> getList(String key, Class<T> clazz) {

        DB snappyDB = AppController.getSnappyInstance();

        ArrayList<T> list = null;
        if (snappyDB != null) {
            try {
                list = (ArrayList<T>) snappyDB.getObject(key, ArrayList.class);
            } catch (Exception ignored) {

            }
        }

        return list;
    }

    public static <T> List<T> getListData(String key, Class<T> clazz) {

        DB snappyDB = AppController.getSnappyInstance();

        List<T> list = null;
        if (snappyDB != null) {
            try {

                list = (List<T>) snappyDB.getObject(key, ArrayList.class);
            } catch (Exception ignored) {

            }
        }

        return list;
    }

    /**
     * The exists check lets a missing key return null without relying on an exception. Only
     * SnappydbException is caught, so other runtime errors propagate.
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        T object = null;
        try {
            DB snappyDB = AppController.getSnappyInstance();
            if (snappyDB != null) {
                if (snappyDB.exists(key)) {
                    object = snappyDB.getObject(key, clazz);
                }
            }
        } catch (SnappydbException ex) {

        }

        return object;
    }


    /**
     * Saving null deletes the key. Returns false when the store is unavailable or the store throws.
     */
    public static <T> boolean saveList(String key, ArrayList<T> list) {

        DB snappyDB = AppController.getSnappyInstance();

        try {

            if (snappyDB == null) {

                return false;
            } else if (list != null) {

                snappyDB.put(key, list);

            } else {

                snappyDB.del(key);

            }

            return true;
        } catch (Exception e) {

            return false;
        }
    }

    /**
     * Same contract as saveList, but accepts any List implementation.
     */
    public static <T> boolean saveListData(String key, List<T> list) {

        DB snappyDB = AppController.getSnappyInstance();

        try {

            if (snappyDB == null) {

                return false;
            } else if (list != null) {

                snappyDB.put(key, list);
            } else {

                snappyDB.del(key);
            }

            return true;
        } catch (Exception e) {

            return false;
        }
    }

    /**
     * Returns nothing, so callers cannot tell whether the save worked. When the store is
     * unavailable it does nothing, and a null object deletes the key.
     */
    public static <T> void saveObject(String key, T object) {
        try {

            DB snappyDB = AppController.getSnappyInstance();
            if (snappyDB != null) {
                if (object != null) {
                    snappyDB.put(key, object);
                } else {
                    snappyDB.del(key);
                }
            }
        } catch (SnappydbException ex) {

        }
    }


}
