/*
 * Declares an empty singleton object that has no members.
 */
package com.obnovo.menu.data.remote.parse.values

object MenuQueryKey
