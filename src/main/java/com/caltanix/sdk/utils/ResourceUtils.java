package com.caltanix.sdk.utils;

import android.content.Context;

/**
 * The app's resources looked up by name; an id of 0 means "not found".
 */
public class ResourceUtils {

    public static String getString(Context context, String name) {
        int id = getId(context, name, "string");
        return id > 0 ? context.getString(id) : "";
    }

    public static int getXmlId(Context context, String name) {
        return getId(context, name, "xml");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
