/*
 * Declares an empty singleton object with no members.
 */
package com.obnovo.menu.data.prefs

object PrefKeys
