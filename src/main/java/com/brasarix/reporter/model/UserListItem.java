/*
 * Declares an empty model type with no fields or methods.
 */
package com.brasarix.reporter.model;

public class UserListItem {
}
