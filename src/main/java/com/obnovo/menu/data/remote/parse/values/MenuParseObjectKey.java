/*
 * An empty final class with no fields, constants or methods.
 */
package com.obnovo.menu.data.remote.parse.values;

public final class MenuParseObjectKey {}
