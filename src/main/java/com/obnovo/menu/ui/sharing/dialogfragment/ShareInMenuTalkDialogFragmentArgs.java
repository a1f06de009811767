/*
 * Holds the three arguments a share-in-menu-talk dialog receives (argMessage, argSharingType and
 * argSharingData) in one HashMap keyed by argument name. fromBundle is the way to get an instance:
 * it copies each key out of a Bundle and throws if a key is missing or if a non-null value is
 * null. An instance from fromBundle therefore always holds all three keys. The typed getters cast
 * map values back, and equals, hashCode and toString all read through those getters. The nested
 * Builder keeps its own map with the same keys and the same null checks.
 */
package com.obnovo.menu.ui.sharing.dialogfragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.obnovo.menu.ui.sharing.SharingData;

import java.io.Serializable;
import java.util.HashMap;

public class ShareInMenuTalkDialogFragmentArgs implements NavArgs {
  /**
   * Keys are argument names and values are a String, a boxed Integer or a SharingData. The map is
   * public and raw, so any value can be put in, and a getter then throws ClassCastException on a
   * wrong type.
   */
  public final HashMap arguments = new HashMap();

  /**
   * Private, so outside code can only get an instance through fromBundle, which fills every key or
   * throws.
   */
  private ShareInMenuTalkDialogFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static ShareInMenuTalkDialogFragmentArgs fromBundle(Bundle bundle) {
    ShareInMenuTalkDialogFragmentArgs __result = new ShareInMenuTalkDialogFragmentArgs();
    // Setting this class's loader first lets the Bundle find the app's own classes when it
    // unparcels the SharingData value below.
    bundle.setClassLoader(ShareInMenuTalkDialogFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("argMessage")) {
      String argMessage;
      argMessage = bundle.getString("argMessage");
      // A key that is present but holds null fails just like a missing key, so the stored message
      // is never null.
      if (argMessage == null) {
        throw new IllegalArgumentException("Argument \"argMessage\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("argMessage", argMessage);
    } else {
      throw new IllegalArgumentException("Required argument \"argMessage\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("argSharingType")) {
      int argSharingType;
      // containsKey only proves the key exists; getInt returns 0 when the stored value is not an
      // int.
      argSharingType = bundle.getInt("argSharingType");
      __result.arguments.put("argSharingType", argSharingType);
    } else {
      throw new IllegalArgumentException("Required argument \"argSharingType\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("argSharingData")) {
      SharingData argSharingData;
      // The test looks at the SharingData class, not at the value, so it gives the same answer on
      // every call. When it passes, bundle.get returns whatever was stored, and the cast throws
      // ClassCastException if that is some other type.
      if (Parcelable.class.isAssignableFrom(SharingData.class) || Serializable.class.isAssignableFrom(SharingData.class)) {
        argSharingData = (SharingData) bundle.get("argSharingData");
      } else {
        throw new UnsupportedOperationException(SharingData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      if (argSharingData == null) {
        throw new IllegalArgumentException("Argument \"argSharingData\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("argSharingData", argSharingData);
    } else {
      throw new IllegalArgumentException("Required argument \"argSharingData\" is missing and does not have an android:defaultValue");
    }
    // Reaching this point means all three keys are in the map, with non-null String and
    // SharingData values.
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getArgMessage() {
    return (String) arguments.get("argMessage");
  }

  @SuppressWarnings("unchecked")
  public int getArgSharingType() {
    // Unboxes the stored Integer, so it throws NullPointerException if the public map has lost
    // this key.
    return (int) arguments.get("argSharingType");
  }

  @SuppressWarnings("unchecked")
  public SharingData getArgSharingData() {
    return (SharingData) arguments.get("argSharingData");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ShareInMenuTalkDialogFragmentArgs that = (ShareInMenuTalkDialogFragmentArgs) object;
    // For each argument, key presence is compared first and then the value. Two instances whose
    // keys and values all match are equal, however they were made.
    if (arguments.containsKey("argMessage") != that.arguments.containsKey("argMessage")) {
      return false;
    }
    if (getArgMessage() != null ? !getArgMessage().equals(that.getArgMessage()) : that.getArgMessage() != null) {
      return false;
    }
    if (arguments.containsKey("argSharingType") != that.arguments.containsKey("argSharingType")) {
      return false;
    }
    // The presence check above lets two maps that both lack the key get this far, and then the
    // unboxing throws NullPointerException.
    if (getArgSharingType() != that.getArgSharingType()) {
      return false;
    }
    if (arguments.containsKey("argSharingData") != that.arguments.containsKey("argSharingData")) {
      return false;
    }
    if (getArgSharingData() != null ? !getArgSharingData().equals(that.getArgSharingData()) : that.getArgSharingData() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the values with multiplier 31. For message "a" (hash 97), type 2 and null data:
    // 31+97=128, 128*31+2=3970, 3970*31+0=123070.
    result = 31 * result + (getArgMessage() != null ? getArgMessage().hashCode() : 0);
    result = 31 * result + getArgSharingType();
    result = 31 * result + (getArgSharingData() != null ? getArgSharingData().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ShareInMenuTalkDialogFragmentArgs{"
        + "argMessage=" + getArgMessage()
        + ", argSharingType=" + getArgSharingType()
        + ", argSharingData=" + getArgSharingData()
        + "}";
  }

  /**
   * Collects the same three keys in a separate map. The copy constructor copies the entries, so
   * later setter calls never change the instance it copied from.
   */
  public static final class Builder {
    public final HashMap arguments = new HashMap();

    public Builder(ShareInMenuTalkDialogFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(String argMessage, int argSharingType, SharingData argSharingData) {
      if (argMessage == null) {
        throw new IllegalArgumentException("Argument \"argMessage\" is marked as non-null but was passed a null value.");
      }
      // The message is stored before the data is checked, but if the data is null the exception
      // leaves the constructor, so the half-filled map is never reachable.
      this.arguments.put("argMessage", argMessage);
      this.arguments.put("argSharingType", argSharingType);
      if (argSharingData == null) {
        throw new IllegalArgumentException("Argument \"argSharingData\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argSharingData", argSharingData);
    }

    @NonNull
    public Builder setArgMessage(@NonNull String argMessage) {
      if (argMessage == null) {
        throw new IllegalArgumentException("Argument \"argMessage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argMessage", argMessage);
      return this;
    }

    @NonNull
    public Builder setArgSharingType(int argSharingType) {
      // Any int is accepted; there is no range check.
      this.arguments.put("argSharingType", argSharingType);
      return this;
    }

    @NonNull
    public Builder setArgSharingData(@NonNull SharingData argSharingData) {
      if (argSharingData == null) {
        throw new IllegalArgumentException("Argument \"argSharingData\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argSharingData", argSharingData);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getArgMessage() {
      return (String) arguments.get("argMessage");
    }

    @SuppressWarnings("unchecked")
    public int getArgSharingType() {
      return (int) arguments.get("argSharingType");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SharingData getArgSharingData() {
      return (SharingData) arguments.get("argSharingData");
    }
  }
}
