/*
 * Carries a sharing-selector dialog's arguments, a message, a message type, a SharingData and a
 * sharing link, in a HashMap keyed by name. fromBundle requires only argSharingData and fills a
 * missing message, message type or link with an empty string, 0 and an empty string. toBundle
 * writes the values back using the same defaults, so fromBundle(toBundle()) always sees four keys.
 * The Builder starts from a SharingData or from an existing instance, its setters replace values,
 * and build copies its map into a new instance.
 */
package com.obnovo.menu.ui.sharing.dialogfragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.obnovo.menu.ui.sharing.SharingData;

import java.io.Serializable;
import java.util.HashMap;

public class SharingSelectorDialogFragmentArgs implements NavArgs {
  /**
   * Keys are argument names and values are a String, a boxed Integer or a SharingData; each getter
   * casts on the way out.
   */
  public final HashMap arguments = new HashMap();

  private SharingSelectorDialogFragmentArgs() {
  }

  private SharingSelectorDialogFragmentArgs(HashMap argumentsMap) {
    // Copies the entries instead of keeping the given map, so a Builder can go on changing its own
    // map without affecting instances it has already built.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static SharingSelectorDialogFragmentArgs fromBundle(Bundle bundle) {
    SharingSelectorDialogFragmentArgs __result = new SharingSelectorDialogFragmentArgs();
    // Setting this class's loader first lets the Bundle find the app's classes when it unparcels
    // SharingData.
    bundle.setClassLoader(SharingSelectorDialogFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("argMessage")) {
      String argMessage;
      argMessage = bundle.getString("argMessage");
      if (argMessage == null) {
        throw new IllegalArgumentException("Argument \"argMessage\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("argMessage", argMessage);
    } else {
      // A missing message gets the empty-string default, but a key holding null throws. A caller
      // who wants no message must leave the key out rather than store null.
      __result.arguments.put("argMessage", "");
    }
    if (bundle.containsKey("argMessageType")) {
      int argMessageType;
      argMessageType = bundle.getInt("argMessageType");
      __result.arguments.put("argMessageType", argMessageType);
    } else {
      // A missing key and a non-int value both come out as 0, because getInt also returns 0 on a
      // type mismatch.
      __result.arguments.put("argMessageType", 0);
    }
    if (bundle.containsKey("argSharingData")) {
      SharingData argSharingData;
      // The test depends only on the SharingData class, so it gives the same result on every call;
      // a stored value of another type fails at the cast.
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
      // argSharingData is the only required argument; a Bundle without it is rejected.
      throw new IllegalArgumentException("Required argument \"argSharingData\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("argSharingLink")) {
      String argSharingLink;
      argSharingLink = bundle.getString("argSharingLink");
      if (argSharingLink == null) {
        throw new IllegalArgumentException("Argument \"argSharingLink\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("argSharingLink", argSharingLink);
    } else {
      __result.arguments.put("argSharingLink", "");
    }
    // Every key is present on an instance made here, so no getter finds a missing key.
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getArgMessage() {
    return (String) arguments.get("argMessage");
  }

  @SuppressWarnings("unchecked")
  public int getArgMessageType() {
    // Unboxes the stored Integer. An instance from Builder.build where setArgMessageType was never
    // called has no such key, so this throws NullPointerException.
    return (int) arguments.get("argMessageType");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SharingData getArgSharingData() {
    return (SharingData) arguments.get("argSharingData");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getArgSharingLink() {
    return (String) arguments.get("argSharingLink");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Each optional key falls back to the same default fromBundle uses, so a Builder-made instance
    // that lacks some keys still produces a full Bundle.
    if (arguments.containsKey("argMessage")) {
      String argMessage = (String) arguments.get("argMessage");
      __result.putString("argMessage", argMessage);
    } else {
      __result.putString("argMessage", "");
    }
    if (arguments.containsKey("argMessageType")) {
      int argMessageType = (int) arguments.get("argMessageType");
      __result.putInt("argMessageType", argMessageType);
    } else {
      __result.putInt("argMessageType", 0);
    }
    // argSharingData has no default: if the map lacks it, the key is left out, and fromBundle on
    // the result throws.
    if (arguments.containsKey("argSharingData")) {
      SharingData argSharingData = (SharingData) arguments.get("argSharingData");
      // A null value takes the first branch because of the null test, and
      // Parcelable.class.cast(null) returns null, so null is stored under the key. Otherwise the
      // class decides whether the value is written as a Parcelable or as a Serializable.
      if (Parcelable.class.isAssignableFrom(SharingData.class) || argSharingData == null) {
        __result.putParcelable("argSharingData", (Parcelable) Parcelable.class.cast(argSharingData));
      } else if (Serializable.class.isAssignableFrom(SharingData.class)) {
        __result.putSerializable("argSharingData", Serializable.class.cast(argSharingData));
      } else {
        throw new UnsupportedOperationException(SharingData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (arguments.containsKey("argSharingLink")) {
      String argSharingLink = (String) arguments.get("argSharingLink");
      __result.putString("argSharingLink", argSharingLink);
    } else {
      __result.putString("argSharingLink", "");
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    SharingSelectorDialogFragmentArgs that = (SharingSelectorDialogFragmentArgs) object;
    // Key presence is compared before each value. Because of this, an instance missing
    // argSharingLink differs from one holding an empty link, even though toBundle writes both the
    // same way.
    if (arguments.containsKey("argMessage") != that.arguments.containsKey("argMessage")) {
      return false;
    }
    if (getArgMessage() != null ? !getArgMessage().equals(that.getArgMessage()) : that.getArgMessage() != null) {
      return false;
    }
    if (arguments.containsKey("argMessageType") != that.arguments.containsKey("argMessageType")) {
      return false;
    }
    // If both maps lack the key, the presence check passes and this unboxing throws
    // NullPointerException.
    if (getArgMessageType() != that.getArgMessageType()) {
      return false;
    }
    if (arguments.containsKey("argSharingData") != that.arguments.containsKey("argSharingData")) {
      return false;
    }
    if (getArgSharingData() != null ? !getArgSharingData().equals(that.getArgSharingData()) : that.getArgSharingData() != null) {
      return false;
    }
    if (arguments.containsKey("argSharingLink") != that.arguments.containsKey("argSharingLink")) {
      return false;
    }
    if (getArgSharingLink() != null ? !getArgSharingLink().equals(that.getArgSharingLink()) : that.getArgSharingLink() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the values with multiplier 31. With an empty message (hash 0), type 0, data hash h and
    // an empty link: 31, then 961, then 29791+h, then 923521+31h.
    result = 31 * result + (getArgMessage() != null ? getArgMessage().hashCode() : 0);
    result = 31 * result + getArgMessageType();
    result = 31 * result + (getArgSharingData() != null ? getArgSharingData().hashCode() : 0);
    result = 31 * result + (getArgSharingLink() != null ? getArgSharingLink().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SharingSelectorDialogFragmentArgs{"
        + "argMessage=" + getArgMessage()
        + ", argMessageType=" + getArgMessageType()
        + ", argSharingData=" + getArgSharingData()
        + ", argSharingLink=" + getArgSharingLink()
        + "}";
  }

  public static final class Builder {
    /**
     * Starts with only argSharingData. Other keys appear only after their setters are called, so
     * build can produce an instance that lacks them.
     */
    public final HashMap arguments = new HashMap();

    public Builder(@NonNull SharingData argSharingData) {
      if (argSharingData == null) {
        throw new IllegalArgumentException("Argument \"argSharingData\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argSharingData", argSharingData);
    }

    public Builder(@NonNull SharingSelectorDialogFragmentArgs original) {
      // Copies every entry of the given instance, including any missing-key state, into this
      // Builder's own map.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public SharingSelectorDialogFragmentArgs build() {
      // The new instance copies this map, so setter calls made after build leave earlier results
      // unchanged.
      SharingSelectorDialogFragmentArgs result = new SharingSelectorDialogFragmentArgs(arguments);
      return result;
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
    public Builder setArgMessageType(int argMessageType) {
      // Any int is accepted; there is no range check.
      this.arguments.put("argMessageType", argMessageType);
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

    @NonNull
    public Builder setArgSharingLink(@NonNull String argSharingLink) {
      // Null is rejected here, so the only way to get the empty default is to never set the link.
      if (argSharingLink == null) {
        throw new IllegalArgumentException("Argument \"argSharingLink\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argSharingLink", argSharingLink);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getArgMessage() {
      return (String) arguments.get("argMessage");
    }

    @SuppressWarnings("unchecked")
    public int getArgMessageType() {
      // Throws NullPointerException when unboxing if setArgMessageType was never called on a
      // Builder made from a SharingData.
      return (int) arguments.get("argMessageType");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SharingData getArgSharingData() {
      return (SharingData) arguments.get("argSharingData");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getArgSharingLink() {
      return (String) arguments.get("argSharingLink");
    }
  }
}
