/*
 * Unit of work that builds a result and may throw JSON or IO errors.
 */
package com.brasarix.reporter.listener;

import java.io.IOException;

import org.json.JSONException;

public interface CommandListener<T> {
    T execute() throws JSONException, IOException;
}
