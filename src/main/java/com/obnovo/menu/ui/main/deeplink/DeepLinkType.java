/*
 * Declares an empty class that has only a public no-argument constructor.
 */
package com.obnovo.menu.ui.main.deeplink;

public class DeepLinkType {

    public DeepLinkType() {}

}
