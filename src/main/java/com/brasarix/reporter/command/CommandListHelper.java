/*
 * Returns the given response object itself, with no parsing or changes.
 */
package com.brasarix.reporter.command;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandListHelper {

    public static JSONObject parseGetIDCheck(JSONObject responseObj) throws JSONException {
        return responseObj;
    }
}
