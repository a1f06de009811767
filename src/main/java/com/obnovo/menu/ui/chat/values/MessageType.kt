/*
 * Empty singleton object that declares no message type constants.
 */
package com.obnovo.menu.ui.chat.values

object MessageType {
}
