/*
 * Reads and holds the phone number argument for the SMS code verification screen. fromBundle
 * copies the value from an incoming Bundle into a string-keyed map. It falls back to a fixed
 * default string when the key is absent, and it throws when the key is present but holds null.
 * Builder starts empty or from a copy of an existing instance and lets a caller replace the number
 * under the same non-null rule. equals, hashCode and toString all read the map, so instances
 * parsed from Bundles holding the same number compare equal.
 */
package com.obnovo.menu.ui.voucher.fragment;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class VoucherVerifyReceivedSmsCodeFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  private VoucherVerifyReceivedSmsCodeFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static VoucherVerifyReceivedSmsCodeFragmentArgs fromBundle(Bundle bundle) {
    VoucherVerifyReceivedSmsCodeFragmentArgs __result = new VoucherVerifyReceivedSmsCodeFragmentArgs();
    // Gives the Bundle this app's class loader before any read, so parcelled values in it can be
    // resolved when it is unpacked.
    bundle.setClassLoader(VoucherVerifyReceivedSmsCodeFragmentArgs.class.getClassLoader());
    // Three cases: a missing key takes the default, and a non-null string is stored. A null value
    // throws, and so does a value of another type, because Bundle.getString returns null for it.
    if (bundle.containsKey("argPhoneNumber")) {
      String argPhoneNumber;
      argPhoneNumber = bundle.getString("argPhoneNumber");
      if (argPhoneNumber == null) {
        throw new IllegalArgumentException("Argument \"argPhoneNumber\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("argPhoneNumber", argPhoneNumber);
    } else {
      // After either branch the map holds a non-null number, so getArgPhoneNumber on a parsed
      // instance is non-null unless the public map is changed.
      __result.arguments.put("argPhoneNumber", "+886912345678");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getArgPhoneNumber() {
    return (String) arguments.get("argPhoneNumber");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    VoucherVerifyReceivedSmsCodeFragmentArgs that = (VoucherVerifyReceivedSmsCodeFragmentArgs) object;
    if (arguments.containsKey("argPhoneNumber") != that.arguments.containsKey("argPhoneNumber")) {
      return false;
    }
    if (getArgPhoneNumber() != null ? !getArgPhoneNumber().equals(that.getArgPhoneNumber()) : that.getArgPhoneNumber() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For number s the result is 31*1 + s.hashCode(); a missing number adds 0 and gives 31.
    result = 31 * result + (getArgPhoneNumber() != null ? getArgPhoneNumber().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "VoucherVerifyReceivedSmsCodeFragmentArgs{"
        + "argPhoneNumber=" + getArgPhoneNumber()
        + "}";
  }

  public static final class Builder {
    public final HashMap arguments = new HashMap();

    /**
     * Copies the entries, so later setArgPhoneNumber calls on the builder leave the original's map
     * unchanged.
     */
    public Builder(VoucherVerifyReceivedSmsCodeFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * An empty builder holds no number, and its getArgPhoneNumber returns null until one is set.
     */
    public Builder() {
    }

    public Builder setArgPhoneNumber(String argPhoneNumber) {
      if (argPhoneNumber == null) {
        throw new IllegalArgumentException("Argument \"argPhoneNumber\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("argPhoneNumber", argPhoneNumber);
      return this;
    }

    @SuppressWarnings("unchecked")
    public String getArgPhoneNumber() {
      return (String) arguments.get("argPhoneNumber");
    }
  }
}
